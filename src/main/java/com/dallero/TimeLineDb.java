/*
 * Plain holder of an id and a serialized string payload, with constructors and accessors only.
 * Fields that are not passed to a constructor stay null. It has no lastModified field.
 */
package com.dallero;

public class TimeLineDb {

    private String id;
    private String serializableString;

    public TimeLineDb() {
    }

    public TimeLineDb(String id) {
        this.id = id;
    }

    public TimeLineDb(String id, String serializableString) {
        this.id = id;
        this.serializableString = serializableString;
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

}
