/*
 * Contract for a view that receives one shop's detail data and refreshes when told the data has
 * changed.
 */
package com.dallero.market.ui;

import com.model.dallero.request.market.ShopDetail;

public interface IShopListUi {

	public void setShopData(ShopDetail shopDetail);
	public void notifyShopDataChanged();
}
