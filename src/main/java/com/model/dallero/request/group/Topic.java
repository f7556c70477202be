/*
 * Holds one group topic parsed from the API; image is set only by the home-page parser, and only
 * when the item has one.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.account.User;
import com.model.dallero.request.timeline.ImageInfo;

public class Topic {

    public String title;
    public String content;
    public String identity;
	public ImageInfo image;

    public User user;
    public long created;
    public long updated;
    public String self_link;

}
