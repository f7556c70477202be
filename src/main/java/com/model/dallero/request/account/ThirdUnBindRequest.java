/*
 * Unbinds one social provider with a form POST that carries only the provider's name. The reply is
 * judged as plain text rather than JSON, and no local copy is kept.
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

public class ThirdUnBindRequest extends BaseRequest<Boolean> {

	private String URL = "http://api.ifpet.com/ios/social/unbind";
	
	private String provider;
	
	public ThirdUnBindRequest(String provider) {
		this.provider = provider;
	}
	
	@Override
	protected Boolean convertJsonStr(String str) throws JSONException {
		// Any occurrence of the substring "error" anywhere in the body gives false, including
		// inside a value or within "errors". The body is not parsed, so a non-JSON reply without
		// that word counts as success.
		if (str.contains("error"))
			return false;
		else
			return true;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(URL);
		List<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
		values.add(new BasicNameValuePair("provider", provider));
		try { 
			// No charset is given here, so the library's default charset applies.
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
