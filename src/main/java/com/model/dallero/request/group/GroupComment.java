/*
 * Holds one comment or topic entry; title carries the comment's text.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.account.User;

public class GroupComment{

	public long created;
	public String identity;
	public User user;
	public String title;
	public long updated;
}
