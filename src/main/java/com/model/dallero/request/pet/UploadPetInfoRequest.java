/*
 * Edits a pet's name and description with a URL-encoded POST to a per-pet path, then parses the
 * updated pet from the reply. The pet id given to the constructor is put into the URL template
 * when getRequest runs. convertJsonStr expects the pet object at the top level of the reply rather
 * than under data. Nothing is stored or read locally.
 */
package com.model.dallero.request.pet;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPetInfoRequest extends BaseRequest<Pet> {

	/**
	 * String.format fills the %s with petId; a null id puts the literal text null into the path.
	 */
	private String URL = "http://api.ifpet.com/ios/pet/%s/info/edit";

	private String name;
	private String desc;
	private String petId;

	public UploadPetInfoRequest(String id, String name, String desc) {
		this.name = name;
		this.desc = desc;
		this.petId = id;
	}

	@Override
	protected Pet convertJsonStr(String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		// The pet is read straight from the root object, and any missing field below throws
		// JSONException.
		JSONObject petJsonObject = jsonObject.getJSONObject("pet");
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
		HttpPost httprequest = new HttpPost(String.format(URL, petId));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		// Both fields are always added, unlike the add request, which leaves out an empty
		// description.
		params.add(new BasicNameValuePair("description", desc));
		try {
			httprequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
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
