/*
 * Plain record holding an id, a serialized string and a lastModified value. lastModified is a
 * boxed Long, so it stays null when the record is built by the empty or id-only constructor and is
 * never set; the accessors store whatever they are given without checks.
 */
package com.dallero;

public class MarketDetailDb {

    private String id;
    private String serializableString;

    private Long lastModified;

    public MarketDetailDb() {
    }

    public MarketDetailDb(String id) {
        this.id = id;
    }

    public MarketDetailDb(String id, String serializableString, Long lastModified) {
        this.id = id;
        this.serializableString = serializableString;
        this.lastModified = lastModified;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerializableString() {
        return serializableString;
    }

    public void setSerializableString(String serializableString) {
        this.serializableString = serializableString;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }
}
