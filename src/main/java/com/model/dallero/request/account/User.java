/*
 * Mutable result of the account requests. imageInfo and pets start non-null, and a failed login or
 * register sets only mgs.
 */
package com.model.dallero.request.account;

import com.model.dallero.request.pet.Pet;
import com.model.dallero.request.timeline.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class User {
	public String uid;
	public String userName;
	public String email;
	public ImageInfo imageInfo = new ImageInfo();
	public int active;
	public int followingNos;
	public long created;
	public long lastLogin;
	public String desc;
	public List<Pet> pets = new ArrayList<Pet>();
	public String token;
	public boolean newRegister;
	public String mgs;
}
