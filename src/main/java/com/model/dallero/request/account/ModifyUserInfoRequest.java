/*
 * Sends a new username and description as a UTF-8 multipart POST and reports whether the reply
 * looks successful. No local copy is kept.
 */
package com.model.dallero.request.account;

import com.model.dallero.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoRequest extends BaseRequest<Boolean> {

	private String URL = "http://api.ifpet.com/ios/user/info/edit";

	private String userName;
	private String userDesc;
	
	public ModifyUserInfoRequest(String userName, String userDesc) {
		this.userDesc = userDesc;
		this.userName = userName;
	}
	
	@Override
	protected Boolean convertJsonStr(String str) throws JSONException {
		// Any reply that parses and has a top-level message key counts as success. Unparseable
		// text or a missing key gives false, because the catch swallows every exception, so no
		// JSONException leaves this method.
		try {
			JSONObject data = new JSONObject(str);
			if (data.has("message"))
				return true;
		} catch (Exception e) {
		}
		
		return false;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost post = new HttpPost(URL);
		MultipartEntity entity = new MultipartEntity();
		try {
			// Explicit UTF-8 keeps non-ASCII names and descriptions intact in the multipart parts.
			entity.addPart("username", new StringBody(userName, Charset.forName("UTF-8")));
			entity.addPart("description", new StringBody(userDesc, Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
		}
		post.setEntity(entity);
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
