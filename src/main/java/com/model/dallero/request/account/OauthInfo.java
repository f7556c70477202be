/*
 * Public fields carrying one social login's name, provider, uid, avatar URL and token.
 */
package com.model.dallero.request.account;

public class OauthInfo {
	public String name;
	public String provider;
	public String uid;
	public String imageUrl;
	public String token;
}
