/*
 * Binds a social provider's access token to a user through a UTF-8 form POST that carries the
 * provider, the token and the user's name. The reply counts as success unless it has a top-level
 * errors key. No local copy is kept.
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

public class ThirdBindRequest extends BaseRequest<Boolean> {
	
	private String URL = "http://api.ifpet.com/ios/social/bind";
	
	private User user;
	private String token;
	private String provider;
	
	/**
	 * Only user.userName is used from the User, and it is read when getRequest runs, not here.
	 */
	public ThirdBindRequest(User user, String provider, String token) {
		this.user =user;
		this.token = token;
		this.provider = provider;
	}
	
	@Override
	protected Boolean convertJsonStr(String str) throws JSONException {
		JSONObject data = new JSONObject(str);
		// Text that is not JSON throws JSONException rather than giving false.
		if (data.has("errors"))
			return false;
		return true;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(URL);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("provider", provider));
		values.add(new BasicNameValuePair("access_token", token));
		values.add(new BasicNameValuePair("username", user.userName));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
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
