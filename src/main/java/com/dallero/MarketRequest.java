/*
 * Entity that MarketRequestDao stores in the market_request table: uriKey is the primary key, ids
 * and extras are free text, and lastModified is an optional number. The class only holds values;
 * since the URI_KEY column is NOT NULL, an entity with a null uriKey cannot be written as a row.
 */
package com.dallero;

public class MarketRequest {

    private String uriKey;
    private String ids;
    private String extras;
    private Long lastModified;

    public MarketRequest() {
    }

    public MarketRequest(String uriKey) {
        this.uriKey = uriKey;
    }

    public MarketRequest(String uriKey, String ids, String extras, Long lastModified) {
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
