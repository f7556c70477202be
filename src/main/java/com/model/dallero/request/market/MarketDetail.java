/*
 * Holds one shared market item with its owner, price and comments. MarketDetailRequest fills it
 * and caches it as Gson JSON, so the field names become the stored keys.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.timeline.Comment;
import com.model.dallero.request.timeline.ImageInfo;

import java.util.List;

public class MarketDetail {

	public String  name;
	public int  likeCounts;
	public ImageInfo imageInfo;
	public String userId;
	public String userName;
    public float price;
    public boolean  isLiked;
	public String desc;
	public String id;
	public long created;
	public String originalUrl;
    public List<Comment> commentList;
	
}
