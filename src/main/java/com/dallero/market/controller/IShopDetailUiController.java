/*
 * Callbacks from the shop detail screen to its controller: back, add tip, calling a phone, opening
 * an address with its coordinates, the collect and Beened toggles' new state, comment and photo
 * taps, user comments, and avatar clicks.
 */
package com.dallero.market.controller;

import com.model.dallero.request.timeline.Comment;

import java.util.List;

/**
 * 商家展示界面与逻辑层
 */
public interface IShopDetailUiController {
	public void onAddTipClicked();
	public void onBackClicked();
	public void onCallClicked(String phone);
	public void onAddressClicked(String shopAddress, String shopName, double lat, double lon);
	public void onCollectClicked(boolean isChecked);
	public void onBeenedClicked(boolean isChecked);
	public void onDianPingCommentClicked(String shopId);
	public void onPhotoClicked(String uri);
	public void onUserComment(List<Comment> list);
	public void onClickAvatar(String userId) ;
}
