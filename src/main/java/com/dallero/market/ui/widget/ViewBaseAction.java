/*
 * Show and hide hooks; SingleRowView implements both as empty methods.
 */
package com.dallero.market.ui.widget;

public interface ViewBaseAction {

	public void show();

	public void hide();
}
