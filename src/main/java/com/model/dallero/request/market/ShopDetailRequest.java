/*
 * Loads one shop's detail and parses it into a ShopDetail. convertJsonStr fills it in this order:
 * the app's own reviews and their count, the business record with rating, contact and check-in
 * data, opening hours and photo count, map coordinates, then the reviews listed under
 * dianping_reviews. A missing required key at any step throws JSONException, and no partial
 * ShopDetail is returned.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.Comment;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailRequest extends BaseRequest<ShopDetail> {
	private final String APIHOST = "http://api.shopfinder.example";
	private String shopId;
	private static final String JSON_PARM_DATA = "data";
	private static final String JSON_PARM_REVIEWS = "reviews";
	private static final String JSON_PARM_COUNT = "count";
	private static final String JSON_PARM_BUSINESSES = "business";
	private static final String JSON_PARM_RATING = "avg_rating";
	private static final String JSON_PARM_DIANPING_REVIEWS_COUNT = "dianping_reviews_count";
	private static final String JSON_PARM_ADDRESS = "address";
	private static final String JSON_PARM_IMAGE_URL = "image_uri";
	private static final String JSON_PARM_PHONE = "phone";
	private static final String JSON_PARM_NAME = "name";
	private static final String JSON_PARM_DIANPING_ID = "dianping_id";
	private static final String JSON_PARM_IS_LIKED = "is_liked";
	private static final String JSON_PARM_IS_CHECKED_IN = "is_checked_in";
	private static final String JSON_PARM_CHECKINS = "checkins";
	private static final String JSON_PARM_DIANPING_INFO = "dianping_info";
	private static final String JSON_PARM_HOURS = "hours";
	private static final String JSON_PARM_PHOTO_COUNT = "photo_count";
	private static final String JSON_PARM_CREATED = "created";
	private static final String JSON_PARM_DIANPING_REVIEWS = "dianping_reviews";
	private static final String JSON_PARM_CREATED_TIME = "created_time";
	private static final String JSON_PARM_DALLERO_RATING = "rating";
	private static final String JSON_PARM_REVIEW_RATING = "review_rating";
	
	/**
	 * shopId goes into the path unencoded, so an id of "42" requests /api/business/42/reviews.
	 */
	public ShopDetailRequest(String shopId) {
		super();
		this.shopId = shopId;
	}
	
	@Override
	protected ShopDetail convertJsonStr(String str) throws JSONException {
		System.out.println("detailstr = " + str);
		JSONObject jsonObj = new JSONObject(str);
		JSONObject jsonObject = jsonObj.getJSONObject(JSON_PARM_DATA);
		//ermiao的评论列表
		JSONArray comments = jsonObject.getJSONArray(JSON_PARM_REVIEWS);
		//用户评论的个数
		int count = jsonObject.getInt(JSON_PARM_COUNT);
		ShopDetail shopDetail = new ShopDetail();
		// userComments stays unset when the reviews array is empty. Each entry must carry text, a
		// user with username, identity and avatar, created, rating, identity and comments.count,
		// or the parse fails.
		if(comments != null && comments.length() > 0){
			List<Comment> userComments = new ArrayList<Comment>();
			for(int i = 0; i < comments.length(); i++){
				Comment comment = new Comment();
				JSONObject commentJsonObject = comments.getJSONObject(i);
				comment.text = commentJsonObject.getString("text");
				comment.userName = commentJsonObject.getJSONObject("user").getString("username");
				comment.userId = commentJsonObject.getJSONObject("user").getString("identity");
				comment.userImageInfo = TimeLineUtils.getImageInfo(commentJsonObject.getJSONObject("user").getJSONObject("avatar"));
				comment.created = commentJsonObject.getLong(JSON_PARM_CREATED);
				comment.setRating(commentJsonObject.getDouble(JSON_PARM_DALLERO_RATING));
				comment.id = commentJsonObject.getString("identity");
				// Only the reply count is kept here; UnfoldReplyRequest can load the replies
				// themselves using comment.id.
				comment.setReplyCount(commentJsonObject.getJSONObject("comments").getInt("count"));
				userComments.add(comment);
				shopDetail.setUserComments(userComments);
			}
		}
		//商店的封面，描述，地址等
		shopDetail.setUserCommentCount(count);
		// 获得business对象
		JSONObject businessesObject = jsonObject.getJSONObject(JSON_PARM_BUSINESSES);
		if(businessesObject != null){
			shopDetail.setShopName(businessesObject.getString(JSON_PARM_NAME));
			// Rating, review count, address, image and phone use opt getters, so a missing one
			// yields a default (NaN for the rating, 0 for the count) instead of an exception.
			// Name, dianping_id, the two flags and checkins.count are required.
			shopDetail.setRating(businessesObject.optDouble(JSON_PARM_RATING));
			shopDetail.setDianPingCommentCount(businessesObject.optInt(JSON_PARM_DIANPING_REVIEWS_COUNT));
			shopDetail.setAddress(businessesObject.optString(JSON_PARM_ADDRESS));
			shopDetail.setPhotoUrl(businessesObject.optString(JSON_PARM_IMAGE_URL));
			shopDetail.setPhoneNumber(businessesObject.optString(JSON_PARM_PHONE));
			// The id stored is dianping_id from the reply, not the shopId used to build the
			// request.
			shopDetail.setId(businessesObject.getString(JSON_PARM_DIANPING_ID));
			shopDetail.setLiked(businessesObject.getBoolean(JSON_PARM_IS_LIKED));
			shopDetail.setCheckIn(businessesObject.getBoolean(JSON_PARM_IS_CHECKED_IN));
			shopDetail.setCheckinsCount(businessesObject.getJSONObject(JSON_PARM_CHECKINS).getInt(JSON_PARM_COUNT));
			// 获得dianping_info对象
			JSONObject dianpingInfo = businessesObject.getJSONObject(JSON_PARM_DIANPING_INFO);
			if(dianpingInfo != null){
				// Once dianping_info is present, both hours and photo_count are required.
				shopDetail.setHours(dianpingInfo.getString(JSON_PARM_HOURS));
				shopDetail.setPhotoCount(dianpingInfo.getInt(JSON_PARM_PHOTO_COUNT));
			}
			// 获得geo对象
			JSONObject geoPoint = businessesObject.getJSONObject("geo");
			if(geoPoint != null){
				JSONArray coordinates = geoPoint.getJSONArray("coordinates");
				if(coordinates != null && coordinates.length() > 0){
					// Coordinates are copied as doubles in array order, so [121.47, 31.23] becomes
					// a two-element list in that order. An empty array leaves setCoordinates
					// uncalled.
					List<Double> list = new ArrayList<Double>();
					for(int j =0; j < coordinates.length(); j++){
						list.add(coordinates.getDouble(j));
						shopDetail.setCoordinates(list);
					}
				}
			}
			// 获取点评网的评论
			JSONArray dianPingReviews = businessesObject.getJSONArray(JSON_PARM_DIANPING_REVIEWS);
			if(dianPingReviews != null && dianPingReviews.length() > 0){
				List<Comment> dianPingComments = new ArrayList<Comment>();
				for(int k = 0; k < dianPingReviews.length(); k++){
					Comment comment = new Comment();
					JSONObject comObj = dianPingReviews.getJSONObject(k);
					// These reviews use different keys (text_excerpt, user_nickname, created_time,
					// review_rating) and get no user id, avatar, comment id or reply count.
					comment.text = comObj.getString("text_excerpt");
					comment.userName = comObj.getString("user_nickname");
					comment.created =  comObj.getLong(JSON_PARM_CREATED_TIME);
					comment.setRating(comObj.getDouble(JSON_PARM_REVIEW_RATING));
					dianPingComments.add(comment);
					shopDetail.setDianpingComments(dianPingComments);
				}
			}
		}
		return shopDetail;
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(APIHOST+"/api/business/"+shopId+"/reviews");
	}
	
}
