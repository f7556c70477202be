/*
 * Sends a delete POST for one item, choosing the endpoint path from type and putting typeId into
 * it. Any response that is non-empty and lacks the text "error" counts as success. Nothing is
 * cached: local returns null and store does nothing.
 */
package com.model.dallero.request.del;

import android.text.TextUtils;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

public class DelRequest extends BaseRequest<Boolean> {

	/**
	 * Must be one of the listed values; any other value makes getRequest return null.
	 */
	private String type;//event, event_comment, talk, talk_comment, market, market_comment
	private String typeId;
	public DelRequest(String type, String typeId){
		this.type = type;
		this.typeId = typeId;
	}
	
	@Override
	protected Boolean convertJsonStr(String responseBody) throws JSONException {
		// A plain substring test, so "error" anywhere in the body, even inside another word or
		// value, counts as failure.
		if(TextUtils.isEmpty(responseBody) || responseBody.contains("error")){
			return false;
		}
		return true;
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public Boolean local() {
		return null;
	}

	@Override
	public void store(Boolean data) {
	}

	@Override
	public HttpUriRequest getRequest() {
		// type.equals throws NullPointerException when type is null; an unknown type falls through
		// to null instead of a request.
		if(type.equals("event")){
			return new HttpPost(String.format("http://api.backend.example/ios/event/entry/%s/delete", typeId));
		}else if(type.equals("event_comment")){
			return new HttpPost(String.format("http://api.backend.example/ios/event/entry/comment/%s/delete", typeId));
		}else if(type.equals("talk")){
			return new HttpPost(String.format("http://api.backend.example/ios/talk/status/%s/delete", typeId));
		}else if(type.equals("talk_comment")){
			return new HttpPost(String.format("http://api.backend.example/ios/talk/comment/%s/delete", typeId));
		}else if(type.equals("market")){
			return new HttpPost(String.format("http://api.backend.example/ios/sharing/%s/delete", typeId));
		}else if(type.equals("market_comment")){
			return new HttpPost(String.format("http://api.backend.example/ios/sharing/comment/%s/delete", typeId));
		}
		return null;
	}

}
