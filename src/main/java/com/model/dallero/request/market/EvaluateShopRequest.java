/*
 * Posts a rating and review text for one business, then parses the created review from the reply
 * into a Comment. The constructor's id fills the %s in URL, and content and rating travel as a
 * UTF-8 form.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.Comment;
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

public class EvaluateShopRequest extends BaseRequest<Comment>{
	private static final String API_HOST = "http://api.service.example/";
	private static final String JSON_PARM_DATA = "data";
	private static final String JSON_PARM_DALLERO_RATING = "rating";
	private static final String JSON_PARM_REVIEW = "review";
	private static final String JSON_PARM_CREATED = "created";
	private static final String PARM_RATING = "rating";
	private static final String PARM_CONTENT = "content";
	private static final String URL =  API_HOST + "api/business/%s/review";

	private String id;
    private String content;
    /**
     * Kept as a string and sent verbatim as the form value; no numeric check happens here.
     */
    private String rating;

	@Override
	protected Comment convertJsonStr(String str) throws JSONException {
		JSONObject jsonObject = new JSONObject(str);
		// The reply must hold data.review. The review's user supplies name, identity and avatar.
		// text, created, identity and rating are all required, so any missing key throws
		// JSONException.
		JSONObject data = jsonObject.getJSONObject(JSON_PARM_DATA)
				.getJSONObject(JSON_PARM_REVIEW);
		Comment comment = new Comment();
		comment.text = data.getString("text");
		comment.userName = data.getJSONObject("user").getString("username");
		comment.userId = data.getJSONObject("user").getString("identity");
		comment.userImageInfo = TimeLineUtils.getImageInfo(data.getJSONObject("user").getJSONObject("avatar"));
		comment.created = data.getLong("created");
		comment.id = data.getString("identity");
		// Read as a double, so an integer rating such as 4 comes back as 4.0.
		comment.setRating(data.getDouble("rating"));
		return comment;
	}

	public EvaluateShopRequest(String id,String content,String rating){
		this.id = id;
		this.content = content;
		this.rating = rating;

	}

	@Override
	public HttpUriRequest getRequest() {
		HttpPost request = new HttpPost(String.format(URL, id));
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(PARM_CONTENT,content));
		params.add(new BasicNameValuePair(PARM_RATING,rating));
		// UTF-8 is mandatory on every Java platform; the catch only satisfies the checked
		// exception.
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}

		return request;
	}
}
