package com.model.dallero.request.market;

import java.util.ArrayList;
import java.util.List;

/**
 * A district of a city with its regions; a district without regions keeps an empty list.
 */
public class Districts {
    private String districtName;
    private int order;
    private String regionId;
    private List<Region> regions = new ArrayList<Region>();

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }
}
