/*
 * Holds one user who liked a post: name, avatar and identity.
 */
package com.model.dallero.request.timeline;

public class LikeInfo {
	public String userName;
	public ImageInfo imageInfo;
	public String id;
}
