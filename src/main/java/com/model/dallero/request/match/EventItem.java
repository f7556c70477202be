/*
 * Plain data record for one feed entry with public mutable fields, filled from JSON and
 * round-tripped through Gson for caching; fields never set stay null or zero.
 */
package com.model.dallero.request.match;

import com.model.dallero.request.timeline.ImageInfo;

public class EventItem {
    public String channel;
    public int commentCount;
    public long created;
    public String id;
    public ImageInfo imageInfo;
    public int likeCount;
    public String petId;
    public ImageInfo petImage;
    public String petName;
    public String place;
    public String text;
    public String type;
    public String userId;
    public ImageInfo userImage;
    public String userName;
}
