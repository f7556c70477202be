/*
 * Deletes one business review by id with a POST that has no body, and returns a message for the
 * user.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.BaseRequest;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCommentRequest extends BaseRequest<String> {
	private static final String API_HOST = "http://api.service.example/";
	private static final String URL = API_HOST + "api/business/review/%s/delete";
	private String id;

	public  DeleteCommentRequest(String id){
		this.id = id;
	}

	@Override
	protected String convertJsonStr(String str) throws JSONException {
		String message = "";
		JSONObject jsonObject = new JSONObject(str);
		// A data object means success, and its message is returned. Otherwise the first entry of
		// errors is used. If errors is absent or empty, the fallback text set just above is kept.
		if(jsonObject.has("data")){
			message = jsonObject.getJSONObject("data").getString("message");
		}else{
			message = "失败了！";
			try{
				message = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
			}catch (Exception e){

			}

		}
		return message;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpPost(String.format(URL,id));
	}


}
