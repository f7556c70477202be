/*
 * Uploads JPEG bytes and a category as a multipart POST and returns the "identity" string from the
 * JSON reply. Local storage is switched off here: local returns null, store does nothing, and BOTH
 * always takes the network path.
 */
package com.model.dallero.request;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadImageLoader extends BaseRequest<String> {

	private String url = Consts.API + "/ios/upload";
	private String category;
	private byte[] bytes;

	public UpLoadImageLoader(String category, byte[] bytes) {
		this.category = category;
		this.bytes = bytes;
	}

	@Override
	protected String convertJsonStr(String entity) throws JSONException {
		JSONObject json = new JSONObject(entity);
		// A missing "identity" key makes getString throw JSONException, which BaseRequest turns
		// into a null result.
		return json.getString("identity");
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost httpPost = new HttpPost(url);
		final MultipartEntity multipartEntity = new MultipartEntity();
		// One timestamp serves as both the file name and the "random" field; for example
		// 1400000000000 gives the file name "1400000000000.jpg".
		String random = String.valueOf(System.currentTimeMillis());
		multipartEntity.addPart("uploadfile", new ByteArrayBody(bytes,
				"image/jpeg", random + ".jpg"));
		try {
			multipartEntity.addPart("random", new StringBody(random));
			multipartEntity.addPart("category", new StringBody(category));
		} catch (UnsupportedEncodingException e) {
		}
		httpPost.setEntity(multipartEntity);
		return httpPost;
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}
	
	@Override
	public void store(String t) {
	}

	@Override
	public String local() {
		return null;
	}

}
