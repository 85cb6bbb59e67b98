// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.PoiInfo): one place of a search result.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;

    PoiInfo(LocalPlaces.Place place) {
        name = place.name;
        address = place.address;
        city = place.city;
        location = place.location;
    }

    /**
     * Wraps a place of the stand-in's data for the search classes in other packages.
     */
    public static PoiInfo of(LocalPlaces.Place place) {
        return new PoiInfo(place);
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public LatLng getLocation() {
        return location;
    }
}
