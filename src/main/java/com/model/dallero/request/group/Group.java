/*
 * Holds group fields; which ones get set depends on the parser, since AllGroupListRequest fills
 * counts and ia_applied while GroupDetailRequest.getGroup fills hot, user, is_member and
 * self_link.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.account.User;
import com.model.dallero.request.timeline.ImageInfo;

public class Group {

	public long updated;
	public String name;
	public long created;
	public String description;
	public boolean ia_applied;
	public String identity;
	public String summary;
	public int public_group_count;
	public int total_member_count;
	public boolean is_member;
	public int hot;
	public boolean is_manager;
	public User user;
	public User managers;
	public ImageInfo image;
	public String type;
	public String self_link;
}
