/*
 * Declares the callbacks a reviews view offers for receiving Comment lists and refreshing its
 * display.
 */
package com.dallero.market.ui.widget;

import com.model.dallero.request.timeline.Comment;

import java.util.List;

public interface IReviews {

	public void refreshUnfold(List<Comment> commentItems);

	public void setShopData(List<Comment> commentItems);

	public void notifyShopDataChanged();
}
