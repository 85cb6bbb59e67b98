// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.geocode.GeoCoder): reverse geocoding answered from
// the local place list (baidu/places.json) instead of Baidu's servers, delivered later on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    /**
     * A point with no place this close has no known address.
     */
    private static final double RADIUS_METERS = 50000;
    private static final int MAX_POIS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * The address is that of the nearest place; the POI list holds the places within 50 km,
     * nearest first. Returns false when the request cannot be sent (no point, or destroyed).
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        if (destroyed || point == null) {
            return false;
        }
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            List<LocalPlaces.Place> near = LocalPlaces.near(point, RADIUS_METERS);
            ReverseGeoCodeResult result;
            if (near.isEmpty()) {
                result = new ReverseGeoCodeResult(point, null, 0, null);
                result.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                List<PoiInfo> pois = new ArrayList<>();
                for (int i = 0; i < near.size() && i < MAX_POIS; i++) {
                    pois.add(PoiInfo.of(near.get(i)));
                }
                LocalPlaces.Place nearest = near.get(0);
                result = new ReverseGeoCodeResult(point, nearest.address, Integer.parseInt(nearest.adcode), pois);
            }
            listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    /**
     * Drops pending answers; the coder takes no requests afterwards.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
