/*
 * Holds an id string together with a serialized string, built empty and filled by setters or set
 * through constructors taking the id alone or both values.
 */
package com.dallero;

public class MatchDetailListItemDb {
	private String id;
	private String serializableString;
	public MatchDetailListItemDb(){}
	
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
	public MatchDetailListItemDb(String id) {
		this.id= id;
	}
	public MatchDetailListItemDb(String id, String serializableString) {
		this.id= id;
		this.serializableString= serializableString;
	}
	
}
