/*
 * Entity holding a string id and a serialized string payload; it can be created empty, with only
 * the id, or with both.
 */
package com.dallero;

public class FollowUserDb {

    private String id;

    /**
     * Stored as plain text; this class neither parses nor checks it.
     */
    private String serializableString;

    public FollowUserDb() {
    }

    public FollowUserDb(String id) {
        this.id = id;
    }

    public FollowUserDb(String id, String serializableString) {
        this.id = id;
        this.serializableString = serializableString;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerializableString() {
        return this.serializableString;
    }

    public void setSerializableString(String serializableString) {
        this.serializableString = serializableString;
    }

}
