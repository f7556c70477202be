/*
 * Builds a URL-encoded POST that sends a text reply message to one receiver, authenticated by the
 * token held in the OauthInfo. All the logic is in getRequest: convertJsonStr returns null without
 * reading the reply, and nothing is stored or loaded locally.
 */
package com.model.dallero.request.setting;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.account.OauthInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 微博私信
 */

public class SendWeixinMessageRequest extends BaseRequest<Boolean> {

	private String URL = "https://m.api.weibo.com/2/messages/reply.json";

	/**
	 * Only its token is read, in getRequest; a null OauthInfo makes that method throw
	 * NullPointerException.
	 */
	private OauthInfo oauthInfo;
	private String id;
	private String content;

	public SendWeixinMessageRequest(OauthInfo oauthInfo, String id, String content) {
		this.oauthInfo = oauthInfo;
		this.id = id;
		this.content = content;
	}

	@Override
	protected Boolean convertJsonStr(String jsonStr) throws JSONException {
		return null;
	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost httprequest = new HttpPost(URL);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("access_token", oauthInfo.token));
		// The message type is fixed to text. The content travels in the data field, and id names
		// the receiver.
		params.add(new BasicNameValuePair("type", "text"));
		params.add(new BasicNameValuePair("data", content));
		params.add(new BasicNameValuePair("receiver_id", id));
		try {
			httprequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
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
