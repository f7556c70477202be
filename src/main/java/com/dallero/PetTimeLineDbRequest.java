/*
 * Plain data holder for a URI key, an ids string, an extras string and a last-modified value, all
 * nullable, set through setters or through the four-argument constructor in that order.
 */
package com.dallero;

public class PetTimeLineDbRequest {
	private String uriKey;

	private String ids;

	private String extras;

	/**
	 * Boxed Long so the last-modified value can be absent as null instead of defaulting to 0.
	 */
	private Long lastModified;
	public PetTimeLineDbRequest(){};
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
	public PetTimeLineDbRequest(String uriKey) {
		this.uriKey= uriKey;
	}
	public PetTimeLineDbRequest(String uriKey, String ids, String extras, Long lastModified) {
		this.uriKey= uriKey;
		this.ids= ids;
		this.extras= extras;
		this.lastModified= lastModified;
	}
	
}
