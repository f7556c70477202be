/*
 * Empty interface implemented by AddTipUi; it declares no methods.
 */
package com.dallero.market.ui;

public interface IAddTipUi {
	
}
