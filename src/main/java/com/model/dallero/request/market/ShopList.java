package com.model.dallero.request.market;

import java.util.List;

/**
 * One page of the shop list; cached with Gson.
 */
public class ShopList {
    private List<ShopItem> items;

    public List<ShopItem> getItems() {
        return items;
    }

    public void setItems(List<ShopItem> items) {
        this.items = items;
    }
}
