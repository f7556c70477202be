/*
 * Holds an id string and a serialized string as one record, built empty and filled by setters or
 * set by constructors taking the id alone or both values.
 */
package com.dallero;

public class NewEventDb {
	private String id;
	private String serializableString;
	public NewEventDb(){}
	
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
	public NewEventDb(String id) {
		this.id= id;
	}
	public NewEventDb(String id, String serializableString) {
		this.id= id;
		this.serializableString= serializableString;
	}
	
}
