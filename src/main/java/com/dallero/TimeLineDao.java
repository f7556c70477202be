/*
 * Plain holder of an id and a serialized string, with only constructors and accessors. Despite its
 * name it performs no database access, and a field that is not passed to a constructor stays null.
 */
package com.dallero;

public class TimeLineDao {

    private String id;
    private String serializableString;

    public TimeLineDao() {
    }

    public TimeLineDao(String id) {
        this.id = id;
    }

    public TimeLineDao(String id, String serializableString) {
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
