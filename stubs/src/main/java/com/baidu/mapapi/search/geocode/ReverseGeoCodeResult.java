// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult): the address and nearby places of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;
    private final int adcode;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String address, int adcode, List<PoiInfo> poiList) {
        this.location = location;
        this.address = address;
        this.adcode = adcode;
        this.poiList = poiList;
    }

    /**
     * The point that was asked about.
     */
    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    /**
     * District code of the point (for utils.AreaCodeUtils).
     */
    public int getAdcode() {
        return adcode;
    }

    /**
     * Places around the point, nearest first.
     */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
