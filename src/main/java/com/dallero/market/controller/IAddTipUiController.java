/*
 * Callbacks from the add-tip screen to its controller: going back, and sending review text with a
 * star score as a string.
 */
package com.dallero.market.controller;

public interface IAddTipUiController {

	public void onBackClicked();
	public void onSendEvaluate(String content, String score);
	
}
