/*
 * Gson target for one listed user; the JSON keys screen_name and profile_image_url map onto name
 * and imageUrl.
 */
package com.model.dallero.request.setting;

import com.google.gson.annotations.SerializedName;

/**
 * 微博关注列表
 */

public class WeiboFriend {

	@SerializedName("screen_name") public String name;
	@SerializedName("profile_image_url") public String imageUrl;
	public long id;

}
