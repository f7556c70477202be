/*
 * A contest, as a plain bean. Because it is Serializable for Intent extras, the ImageInfo it holds
 * must be serializable as well, or putting it in an Intent fails. Gson reads and writes the fields
 * by name, so renaming a field changes the cached key.
 */
package com.model.dallero.request.match;

import com.model.dallero.request.timeline.ImageInfo;

import java.io.Serializable;

/**
 * A contest (event). Passed between screens as an Intent extra and cached with Gson.
 */
public class Event implements Serializable {
    private ImageInfo imageInfo;
    private String title;
    private String description;
    private int counts;
    private int likes;
    private String identity;
    /**
     * Only settable here; its JSON key under Gson is isliked.
     */
    private boolean isliked;
    /**
     * Can be set but is not read back by this class.
     */
    private int shares;

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIsliked(boolean isliked) {
        this.isliked = isliked;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }
}
