/*
 * Actions forwarded from a comment list to its controller, keyed by comment id, or by user id for
 * avatars.
 */
package com.dallero.market.controller;

/**
 * usercomments
 *
 */
public interface IReviewsUiController {
	
	public void onUnfoldReplys(String commentId);
	public void onReplyClick(String commentId);
	public void onDeleteClick(String commentId);
	public void onClickAvatar(String userId);
}
