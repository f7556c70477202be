/*
 * Holds one comment and defines equality over its seven public fields. The private reply count and
 * rating are left out of both equals and hashCode, so two comments that differ only in those
 * compare equal and hash alike.
 */
package com.model.dallero.request.timeline;

import java.io.Serializable;

public class Comment implements Serializable {
    public String text;
    public String id;
    public long created;
    public ImageInfo userImageInfo;
    public String userId;
    public String userName;
    public String feedId;
    private int replyCount;
    private double rating;

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Comment comment = (Comment) o;
        // Each reference field is compared null-safely: two nulls match, but a null and a non-null
        // never do. userImageInfo relies on ImageInfo.equals, which ImageInfo does not override,
        // so two separate ImageInfo objects holding the same values compare unequal.
        return created == comment.created && (feedId != null ? feedId.equals(comment.feedId) : comment.feedId == null) && (id != null ? id.equals(comment.id) : comment.id == null) && (text != null ? text.equals(comment.text) : comment.text == null) && (userId != null ? userId.equals(comment.userId) : comment.userId == null) && (userImageInfo != null ? userImageInfo
                .equals(comment.userImageInfo) : comment.userImageInfo == null) && (userName != null ? userName.equals(comment.userName) : comment.userName == null);

    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        // Folds the 64-bit created value into 32 bits by XORing its high and low halves. For
        // example, created = 2^32 + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (created ^ (created >>> 32));
        result = 31 * result + (userImageInfo != null ? userImageInfo.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (feedId != null ? feedId.hashCode() : 0);
        return result;
    }
}
