/*
 * Holds one topic from GroupCommentListRequest: its content, like state, owning group and author,
 * plus the parsed comments.
 */
package com.model.dallero.request.group;

import com.model.dallero.request.account.User;
import com.model.dallero.request.timeline.ImageInfo;

import java.util.List;

public class GroupCommentContainer {

	 public long created;
	 public String identity;
	 public String content;
	 public ImageInfo image;
	 public boolean is_liked;
	 public Group group;
	 public String title;
	 public String rich_content;
	 /**
	  * The count read from likers.count, not the liking users.
	  */
	 public int likers;
	 public User user;
	 public List<GroupComment> comments;
}
