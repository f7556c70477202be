package com.model.dallero.request.account;

import android.net.Uri;
import android.text.TextUtils;

import com.dallero.FollowUserDb;
import com.dallero.FollowUserRequestDb;
import com.google.gson.Gson;
import com.model.dallero.request.BaseRequest;
import com.model.dallero.request.timeline.TimeLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowListRequest extends BaseRequest<List<User>> {

	private int page;
	private String url;

	public UserFollowListRequest(String url, int page) {
		this.page = page;
		this.url = url;
	}

	@Override
	protected List<User> convertJsonStr(String responseBody)
			throws JSONException {
		JSONObject json = new JSONObject(responseBody);
		JSONArray ids = json.getJSONObject("data").getJSONArray("follows");
		List<User> users = new ArrayList<User>();
		if (ids != null && ids.length() > 0) {
			for (int i = 0; i < ids.length(); i++) {
				JSONObject temp = ids.getJSONObject(i);
				User user = new User();
				user.userName = temp.getString("nickname");
				user.uid = temp.getString("identity");
				user.imageInfo = TimeLineUtils.getImageInfo(temp.getJSONObject("avatar"));
				users.add(user);
			}
		}
		return users;
	}
	
	private String getUrl(){
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		builder.appendQueryParameter("page", String.valueOf(page + 1));
		builder.appendQueryParameter("pagination", "20");
		return builder.toString();
	}

	@Override
	public HttpUriRequest getRequest() {
		return new HttpGet(getUrl());
	}

	@Override
	public void store(List<User> data) {
		if(data == null){
			return;
		}
		FollowUserRequestDb timeLineRequest = new FollowUserRequestDb();
		timeLineRequest.setIds(joinIds(data));
		timeLineRequest.setLastModified(System.currentTimeMillis());
		timeLineRequest.setUriKey(makeKey(getUrl()));

		daoSession.getFollowUserRequestDbDao().insertOrReplace(
				timeLineRequest);

		List<FollowUserDb> daoList = new ArrayList<FollowUserDb>();
		for (User timeLine : data) {
			FollowUserDb dao = new FollowUserDb();
			dao.setId(timeLine.uid);
			dao.setSerializableString(new Gson().toJson(timeLine));
			daoList.add(dao);
		}
		daoSession.getFollowUserDbDao().insertOrReplaceInTx(daoList);
	}
	
	private String makeKey(String url){
		return url;
	}
	
	private String joinIds(List<User> data) {
		StringBuilder sb = new StringBuilder();
		for (User timeLine : data) {
			sb.append(timeLine.uid).append(",");
		}
		return sb.toString();
	}

	@Override
	public boolean isLocalValid() {
		return false;
	}

	@Override
	public List<User> local() {
		String urlKye = makeKey(getUrl());
		FollowUserRequestDb timeLineRequest = daoSession
				.getFollowUserRequestDbDao().load(urlKye);

		if (timeLineRequest != null) {
			String idStrings = timeLineRequest.getIds();
			if (!TextUtils.isEmpty(idStrings)) {
				String[] ids = idStrings.split(",");
				// find users by ids
				List<User> list = new ArrayList<User>();
				for (String id : ids) {
					FollowUserDb dao = daoSession.getFollowUserDbDao()
							.load(id);

					String serializableString = dao.getSerializableString();
					list.add(new Gson().fromJson(serializableString,
							User.class));
				}
				return list;
			}
		}
		return null;
	}

}
