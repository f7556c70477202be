/*
 * Binds an email address and a new password to the account with a form-encoded POST. It reads the
 * reply's data.message to report success as a Boolean. The single password is sent as both
 * password1 and password2, so the two fields always agree. store keeps nothing and local yields
 * null, so this request has no local copy.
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

public class BindEmailRequest extends BaseRequest<Boolean>{
	private String URL = "https://api.ifpet.com/ios/email/bind";

	private String email;
	private String pwdNew;
	
	public BindEmailRequest(String email, String pwdNew){
		this.email = email;
		this.pwdNew = pwdNew;
	}
	
	@Override
	protected Boolean convertJsonStr(String str) throws JSONException {
		JSONObject data = new JSONObject(str);
		// Throws JSONException if data or message is missing. Only the exact text "success" gives
		// true; any other message gives false.
		String msg = data.getJSONObject("data").getString("message");
		if("success".equals(msg))
			return true;
		else
			return false;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(URL);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("email", email));
		values.add(new BasicNameValuePair("password1", pwdNew));
		values.add(new BasicNameValuePair("password2", pwdNew));
		try {
			// UrlEncodedFormEntity without a charset argument uses the library's default charset.
			// If it throws, the post is still returned, just without a body.
			post.setEntity(new UrlEncodedFormEntity(values));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return post;
	}


	@Override
	public void store(Boolean data) {

	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public Boolean local() {
		return null;
	}
}
