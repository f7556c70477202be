/*
 * Serializable record for one timeline entry, holding the post's counts and text together with its
 * pet, user, event and a channel string.
 */
package com.model.dallero.request.timeline;

import java.io.Serializable;

public class TimeLine implements Serializable {

	public long created;

	public String type;

	public int likeCount;

	public String text;

	public int commentCount;

	public String id;

	public ImageInfo imageInfo;

	public String eventId;

	public String eventName;

	public String petId;

	public String petName;

	public ImageInfo petImage;

	public String userName;

	public String userId;

	public ImageInfo userAvatar;

	public String channel;

}
