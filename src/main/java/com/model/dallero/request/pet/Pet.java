/*
 * Serializable data holder for a pet's profile, filled by PetRequest from the pet JSON. Most
 * fields are public. followersCount and activeIndex are private and reached only through their
 * getters and setters.
 */
package com.model.dallero.request.pet;

import com.model.dallero.request.timeline.ImageInfo;

import java.io.Serializable;

public class Pet implements Serializable {
    
    public String userId;
    public String type;
    public String gender;
    /**
     * birthday and created hold the numeric birth_date and created values from the response as
     * given.
     */
    public long birthday;
    public long created;
    public String id;
    public boolean canReName;
    public String desc;
    public String name;
    public ImageInfo imageInfo;
    public String userName;
    public boolean followed;
    //被关注的数量
    private int followersCount;
    /**
     * Set from active_index.index in the pet JSON.
     */
    private int activeIndex;

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

}
