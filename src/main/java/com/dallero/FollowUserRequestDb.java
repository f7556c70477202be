/*
 * Entity row for the follow_user_request table, keyed by uriKey, with ids and extras as text and
 * lastModified as a nullable Long; FollowUserRequestDbDao reads and writes its fields column by
 * column in this order.
 */
package com.dallero;

public class FollowUserRequestDb {

    private String uriKey;

    private String ids;

    private String extras;

    /**
     * Long rather than long, so a NULL column can come back as null instead of 0.
     */
    private Long lastModified;

    public FollowUserRequestDb() {
    }

    public FollowUserRequestDb(String uriKey) {
        this.uriKey = uriKey;
    }

    public FollowUserRequestDb(String uriKey, String ids, String extras, Long lastModified) {
        this.uriKey = uriKey;
        this.ids = ids;
        this.extras = extras;
        this.lastModified = lastModified;
    }

    public String getUriKey() {
        return this.uriKey;
    }

    public void setUriKey(String uriKey) {
        this.uriKey = uriKey;
    }

    public String getIds() {
        return this.ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getExtras() {
        return this.extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Long getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

}
