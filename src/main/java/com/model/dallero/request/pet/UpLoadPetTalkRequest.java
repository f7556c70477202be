/*
 * Posts a text status for a pet as a multipart form and reports whether the server's reply
 * mentions a talk. The constructor captures all four values, getRequest turns them into form
 * parts, and convertJsonStr inspects the raw reply. No result is kept locally.
 */
package com.model.dallero.request.pet;

import com.model.dallero.request.BaseRequest;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadPetTalkRequest extends BaseRequest<Boolean> {

	private String url = "http://api.ifpet.com/ios/talk/create";

	private String repoId;
	private String petId;
	private String text;
	/**
	 * Sent as its decimal text in the sns part.
	 */
	private int sns;

	public UpLoadPetTalkRequest(String petId, String repoId, String text, int sns) {
		this.petId = petId;
		this.repoId = repoId;
		this.text = text;
		this.sns = sns;
	}

	@Override
	protected Boolean convertJsonStr(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		// Success is decided by a plain substring search for talk anywhere in the raw reply, not
		// by reading a field. Parsing into a JSONObject only checks that the text is valid JSON,
		// and invalid JSON throws JSONException instead of returning false.
		if (jsonObject != null && jsonStr != null && jsonStr.contains("talk")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost httprequest = new HttpPost(url);
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			mpEntity.addPart("text", new StringBody(text, Charset.forName("UTF-8")));
			mpEntity.addPart("repo_id", new StringBody(repoId));
			mpEntity.addPart("pet_id", new StringBody(petId));
			mpEntity.addPart("sns", new StringBody(String.valueOf(sns)));
		} catch (UnsupportedEncodingException e) {

		}
		httprequest.setEntity(mpEntity);
		return httprequest;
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
