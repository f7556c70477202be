/*
 * Logs in through a social provider by sending the fields of an OauthInfo as a multipart POST. The
 * reply is parsed into a User the same way LoginRequest does it. The constructor saves name,
 * provider, uid and token into SharedPreferences, each under its own key and with one committed
 * edit apiece; imageUrl is not saved. A reply with an errors object gives a User with only mgs
 * set.
 */
package com.model.dallero.request.account;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.model.dallero.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class OauthRequest extends BaseRequest<User> {
	private static final String URL = "http://api.ifpet.com/ios/social/login";
	private OauthInfo info;

	public OauthRequest(OauthInfo info, SharedPreferences preferences) {
		this.info = info;
		preferences.edit().putString("name", info.name).commit();
		preferences.edit().putString("provider", info.provider).commit();
		preferences.edit().putString("uid", info.uid).commit();
		preferences.edit().putString("access_token", info.token).commit();
	}

	@Override
	protected User convertJsonStr(String str) throws JSONException {
		User user = new User();
		
		JSONObject jsonObject = new JSONObject(str);
		if (jsonObject.has("errors")) { 
			// Same mapping as the login request: "401" gives the wrong-username-or-password text,
			// and any other code gives the login-failed text.
			if ("401".equals(jsonObject.getJSONObject("errors").getString("code")))	// 账号或者密码错误
				user.mgs = "用户名或密码错误";
			else
				user.mgs = "登录失败";
			return user;
		}
		user = LoginParseUtils.getUser(jsonObject);
		return user;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(URL);
		MultipartEntity values = new MultipartEntity();
		try {
			// Only the username part gets an explicit UTF-8 charset; provider, uid, avatar and
			// access_token use StringBody's default charset.
			values.addPart("username", new StringBody(info.name, Charset.forName("UTF-8")));
			values.addPart("provider", new StringBody(info.provider));	
			values.addPart("uid", new StringBody(info.uid));
			// The avatar part is left out when imageUrl is null or empty, since TextUtils.isEmpty
			// covers both cases.
			if (!TextUtils.isEmpty(info.imageUrl))
				values.addPart("avatar", new StringBody(info.imageUrl));			
			values.addPart("access_token", new StringBody(info.token));
		} catch (UnsupportedEncodingException e) {
			
		}
		
		post.setEntity(values);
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

}
