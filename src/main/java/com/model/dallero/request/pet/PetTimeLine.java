/*
 * Plain data holder for one entry of a pet's feed; Gson also writes and reads this shape for the
 * local cache. eventId, eventName and userName stay null when the entry lacks those objects.
 */
package com.model.dallero.request.pet;

import com.model.dallero.request.timeline.ImageInfo;

public class PetTimeLine {

    public String channle;
    public int commenCount;//评论数量
    public String eventId;
    public long created;
    public String eventName;
    public String id;
    public int likeCount;
    public String text;
    public String type;
    public ImageInfo imageInfo;
    public String userName;

}
