/*
 * Pairs a group with its topics, parsed by GroupDetailRequest in reversed server order.
 */
package com.model.dallero.request.group;

import java.util.List;

public class GroupDetail {
	
	public Group group;
	public List<GroupComment> commentList;
}
