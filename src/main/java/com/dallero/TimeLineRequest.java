/*
 * Data holder for one cached request row, matching the four columns that TimeLineRequestDao maps:
 * uriKey as the primary key, ids and extras as text, and a nullable lastModified. The DAO fills it
 * through the four-argument constructor or the setters. A null uriKey cannot be stored, because
 * that column is NOT NULL.
 */
package com.dallero;

public class TimeLineRequest {

    private String uriKey;
    private String ids;
    private String extras;
    private Long lastModified;

    public TimeLineRequest() {
    }

    public TimeLineRequest(String uriKey) {
        this.uriKey = uriKey;
    }

    public TimeLineRequest(String uriKey, String ids, String extras, Long lastModified) {
        this.uriKey = uriKey;
        this.ids = ids;
        this.extras = extras;
        this.lastModified = lastModified;
    }

    public String getUriKey() {
        return uriKey;
    }

    public void setUriKey(String uriKey) {
        this.uriKey = uriKey;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

}
