/*
 * Plain record with the same four fields as MarketRequest: a uriKey, ids and extras strings, and a
 * nullable Long lastModified. It carries no logic; the three constructors leave unset fields null,
 * and the accessors read and write each field as given.
 */
package com.dallero;

public class MatchDetailListDbRequest {

    private String uriKey;
    private String ids;
    private String extras;
    private Long lastModified;

    public MatchDetailListDbRequest() {
    }

    public MatchDetailListDbRequest(String uriKey) {
        this.uriKey = uriKey;
    }

    public MatchDetailListDbRequest(String uriKey, String ids, String extras, Long lastModified) {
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
