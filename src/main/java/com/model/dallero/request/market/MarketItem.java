/*
 * Holds the summary of one market listing in a list.
 */
package com.model.dallero.request.market;

import com.model.dallero.request.timeline.ImageInfo;

public class MarketItem {
	public String identity;
	public long created;
	public ImageInfo imageInfo;
	public String name;
	public int likeCount;

	
}
