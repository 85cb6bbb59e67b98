// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.InfoWindow): a view shown over a point of the map.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;
    final LatLng position;
    final int yOffset;

    /**
     * The view's bottom edge sits yOffset pixels below the point (negative: above it), centred
     * on it horizontally.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
