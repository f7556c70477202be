/*
 * Plain data holder whose four fields are the four columns that MatchRequestDao writes to and
 * reads back from the match_request table, in the order the four-argument constructor takes them.
 */
package com.dallero;

public class MatchRequest {
	private String uriKey;

	private String ids;

	private String extras;

	/**
	 * Boxed Long so a NULL LAST_MODIFIED column can be stored as null rather than 0.
	 */
	private Long lastModified;
	public MatchRequest(){};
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
	public MatchRequest(String uriKey) {
		this.uriKey= uriKey;
	}
	public MatchRequest(String uriKey, String ids, String extras, Long lastModified) {
		this.uriKey= uriKey;
		this.ids= ids;
		this.extras= extras;
		this.lastModified= lastModified;
	}
	
}
