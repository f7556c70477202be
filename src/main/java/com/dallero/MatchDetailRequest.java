/*
 * Plain data holder whose four fields are exactly the four columns that MatchDetailRequestDao
 * writes to and reads back from the match_detail_request table, in the same order as the
 * four-argument constructor.
 */
package com.dallero;

public class MatchDetailRequest {
	private String uriKey;

	private String ids;

	private String extras;

	/**
	 * A Long rather than a long, so a NULL LAST_MODIFIED column can be held as null instead of 0.
	 */
	private Long lastModified;
	public MatchDetailRequest(){};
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
	public MatchDetailRequest(String uriKey) {
		this.uriKey= uriKey;
	}
	public MatchDetailRequest(String uriKey, String ids, String extras, Long lastModified) {
		this.uriKey= uriKey;
		this.ids= ids;
		this.extras= extras;
		this.lastModified= lastModified;
	}
	
}
