/*
 * Sends a new pet's details as a multipart POST and turns the server's reply into a Pet. The
 * caller fills an AddPetParams, getRequest reads it to build the form parts, and convertJsonStr
 * maps the nested data.pet object onto Pet fields. Nothing is kept locally: store does nothing,
 * isLocalValid reports no local copy and local returns null.
 */
package com.model.dallero.request.pet;

import android.text.TextUtils;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadPetImageRequest extends BaseRequest<Pet> {

	private String URL = "http://api.ifpet.com/ios/pet/add";
	/**
	 * Read only in getRequest; if it is null, that method throws NullPointerException as soon as
	 * it reads date.
	 */
	AddPetParams petParams;

	public UpLoadPetImageRequest(AddPetParams petParams) {
		this.petParams = petParams;
	}

	@Override
	protected Pet convertJsonStr(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		// The pet sits under data.pet, and every field read below is required, so a missing key
		// anywhere makes getJSONObject or getString throw JSONException and no Pet is returned.
		JSONObject petJsonObject = jsonObject.getJSONObject("data").getJSONObject("pet");
		Pet pet = new Pet();
		pet.type = petJsonObject.getString("type");
		pet.gender = petJsonObject.getString("gender");
		pet.birthday = petJsonObject.getLong("birth_date");
		pet.created = petJsonObject.getLong("created");
		pet.id = petJsonObject.getString("identity");
		pet.name = petJsonObject.getString("nickname");
		pet.desc = petJsonObject.getString("description");
		pet.imageInfo = TimeLineUtils.getImageInfo(petJsonObject.getJSONObject("avatar"));
		pet.userId = petJsonObject.getJSONObject("user").getString("identity");
		pet.userName = petJsonObject.getJSONObject("user").getString("username");
		pet.followed = petJsonObject.getBoolean("followed");
		return pet;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost httprequest = new HttpPost(URL);
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			// The date goes out as its decimal text with no charset given, while the free-text
			// parts below name UTF-8 explicitly.
			mpEntity.addPart("birth_date", new StringBody(String.valueOf(petParams.date)));
			mpEntity.addPart("gender", new StringBody(petParams.gender,Charset.forName("UTF-8")));
			mpEntity.addPart("name", new StringBody(petParams.name,Charset.forName("UTF-8")));
			mpEntity.addPart("repo_id", new StringBody(petParams.repoId));
			mpEntity.addPart("type", new StringBody(petParams.type,Charset.forName("UTF-8")));
			// The description is sent under the field name intro, and only when it is non-null and
			// non-empty, so an empty description adds no part at all.
			if (!TextUtils.isEmpty(petParams.desc)) {
				mpEntity.addPart("intro", new StringBody(petParams.desc,Charset.forName("UTF-8")));
			}

		} catch (UnsupportedEncodingException e) {

		}
		httprequest.setEntity(mpEntity);
		return httprequest;
	}

	@Override
	public void store(Pet data) {
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public Pet local() {
		return null;
	}

}
