/*
 * Plain data holder for one parsed notification: sender, optional pet, the referenced item's id
 * and type, creation time and read flag.
 */
package com.model.dallero.request.message;

import com.model.dallero.request.timeline.ImageInfo;

public class Notification {
    public String id;
    public String userId;
    public String userName;
    public ImageInfo userImage;//发送者头像

    public String petId;
    public String petName;
    public ImageInfo petImage;

    public String typeId;
    public String type;
    public String created;

    /**
     * True when the server's unread flag was false.
     */
    public boolean read;
}
