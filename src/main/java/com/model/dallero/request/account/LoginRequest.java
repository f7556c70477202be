/*
 * Logs in with email and password by form POST and parses the reply into a User. The constructor
 * writes both credentials into the given SharedPreferences before any request is built. A reply
 * with an errors object yields an otherwise empty User whose mgs holds a message. Any other reply
 * is filled in by LoginParseUtils.
 */
package com.model.dallero.request.account;

import android.content.SharedPreferences;

import com.model.dallero.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest<User> {
	private String email;
	private String pwd;
	private static final String URL = "https://api.ifpet.com/ios/login";
	
	/**
	 * Takes the password first and the email second. Each put is committed through its own edit,
	 * under the keys "pwd" and "email".
	 */
	public LoginRequest(String pwd, String email,SharedPreferences preferences) {
		this.email = email;
		this.pwd = pwd;
		preferences.edit().putString("pwd", pwd).commit();
		preferences.edit().putString("email", email).commit();
	}
	
	@Override
	public HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(URL);
		
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("email", email));
		values.add(new BasicNameValuePair("password", pwd));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(values));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return post;
	}

	@Override
	public void store(User data) {
		
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public User local() {
		return null;
	}

	@Override
	protected User convertJsonStr(String str) throws JSONException {
		User user = new User();
		
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("errors")) { 
			// Code "401" maps to the wrong-username-or-password text and any other code to a
			// generic login-failed text. A missing code field throws JSONException.
			if ("401".equals(jsonObject.getJSONObject("errors").getString("code")))	// 账号或者密码错误
				user.mgs = "用户名或密码错误";
			else
				user.mgs = "登录失败";
			return user;
		}
		user = LoginParseUtils.getUser(jsonObject);
		return user;
	}

}
