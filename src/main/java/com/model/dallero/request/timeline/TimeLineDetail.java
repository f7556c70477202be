/*
 * Full view of one post, filled by TimeLineDetailRequest and cached as Gson JSON. Both lists start
 * out empty, so a reply with no likes or comments leaves empty lists rather than null.
 */
package com.model.dallero.request.timeline;

import java.util.ArrayList;
import java.util.List;

public class TimeLineDetail {
	public long created;
	public String identity;
	public String text;
	public int likeCount;
	public String eventId;
	public String eventName;
	public boolean isLiked;
	public ImageInfo petImageInfo;
	public String petId;
	public String petName;
	public ImageInfo userImageInfo;
	public String userId;
	public String userName;

	public ImageInfo entityImageInfo;

	public List<Comment> commentList = new ArrayList<>();

	public List<LikeInfo> likeInfos = new ArrayList<>();

}
