// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Marker): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;
    final boolean clickable;

    Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        clickable = options.clickable;
    }

    public LatLng getPosition() {
        return position;
    }
}
