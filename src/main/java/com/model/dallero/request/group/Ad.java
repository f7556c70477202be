/*
 * Holds one slide advertisement parsed by HotGroupListRequest: image, link target, name and order.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.timeline.ImageInfo;

public class Ad {

	public long created;
	public ImageInfo image;
	public String link_type;
	public String link_uri;
	public String name;
	public int order;
}
