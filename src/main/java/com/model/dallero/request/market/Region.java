/*
 * One region inside a district; only its name can be read back, while the id and order are only
 * set.
 */
package com.model.dallero.request.market;

/**
 * A region inside a district.
 */
public class Region {
    private String regionId;
    private int order;
    private String regionName;

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
