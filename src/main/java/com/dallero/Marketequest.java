/*
 * Entity that MarketequestDao stores in the market_request table, with the same four fields as
 * MarketRequest: uriKey as primary key, ids and extras as text, and an optional Long lastModified.
 * It only holds values; a null uriKey cannot be stored because that column is NOT NULL.
 */
package com.dallero;

public class Marketequest {

    private String uriKey;
    private String ids;
    private String extras;
    private Long lastModified;

    public Marketequest() {
    }

    public Marketequest(String uriKey) {
        this.uriKey = uriKey;
    }

    public Marketequest(String uriKey, String ids, String extras, Long lastModified) {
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
