/*
 * Plain record of an id and a serialized string, the same shape as MarketDb; constructors take
 * nothing, the id alone, or both, and accessors set fields without checks.
 */
package com.dallero;

public class Match {

    private String id;
    private String serializableString;

    public Match() {
    }

    public Match(String id) {
        this.id = id;
    }

    public Match(String id, String serializableString) {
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
