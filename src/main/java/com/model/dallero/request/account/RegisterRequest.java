/*
 * Registers an account with email, username and password through a UTF-8 form POST, sending the
 * password twice as password1 and password2. A reply with errors gives a User holding only a
 * message; otherwise LoginParseUtils builds the User. No local copy is kept.
 */
package com.model.dallero.request.account;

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

public class RegisterRequest extends BaseRequest<User> {
	private String pwd;
	private String userName;
	private String email;
	private static final String URL = "https://api.ifpet.com/ios/register";

	/**
	 * Takes email, then username, then password, which is a different order from LoginRequest.
	 */
	public RegisterRequest(String email, String userName, String pwd) {
		this.email = email;
		this.userName = userName;
		this.pwd = pwd;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(URL);
		
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("email", email));
		values.add(new BasicNameValuePair("password1", pwd));
		values.add(new BasicNameValuePair("password2", pwd));
		values.add(new BasicNameValuePair("username", userName));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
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
			try {
				// Here errors is read as an array and the first entry's message is shown. If
				// errors is an object or an empty array, or the entry lacks message, the catch
				// falls back to a generic registration-failed text.
				user.mgs = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
			} catch (Exception e) {
				user.mgs = "注册失败";
			}
		}
		else
			user = LoginParseUtils.getUser(jsonObject);
		
		return user;
	}

}
