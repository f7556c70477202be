/*
 * Plain data holder whose four fields are the four columns NewEventRequestDao writes to and reads
 * back from the new_event_request table, in the order the four-argument constructor takes them.
 */
package com.dallero;

public class NewEventRequest {
	private String uriKey;

	private String ids;

	private String extras;

	/**
	 * Boxed Long so a NULL LAST_MODIFIED column can be kept as null rather than 0.
	 */
	private Long lastModified;
	public NewEventRequest(){};
	public String getUriKey() {
		return this.uriKey;
	}
	public void setUriKey(String uriKey) {
		this.uriKey = uriKey;
	}
	public String getIds() {
		return this.ids;
	}
	public void setIds(String ids) {
		this.ids = ids;
	}
	public String getExtras() {
		return this.extras;
	}
	public void setExtras(String extras) {
		this.extras = extras;
	}
	public Long getLastModified() {
		return this.lastModified;
	}
	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}
	public NewEventRequest(String uriKey) {
		this.uriKey= uriKey;
	}
	public NewEventRequest(String uriKey, String ids, String extras, Long lastModified) {
		this.uriKey= uriKey;
		this.ids= ids;
		this.extras= extras;
		this.lastModified= lastModified;
	}
	
}
