/*
 * Plain data holder with an id, a serialized string payload and a nullable lastModified value. It
 * has only constructors and accessors. The one-argument constructor sets just the id, so the
 * payload and timestamp stay null until a setter fills them.
 */
package com.dallero;

public class TimeLineDetailDb {

    private String id;
    private String serializableString;
    private Long lastModified;

    public TimeLineDetailDb() {
    }

    public TimeLineDetailDb(String id) {
        this.id = id;
    }

    public TimeLineDetailDb(String id, String serializableString, Long lastModified) {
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
