package com.ralmevo.zj_c.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Looks up the area (district) code of a point through Baidu reverse geocoding.
 */
public class AreaCodeUtils {

    public interface Callback {
        void adCodeSucess(String areaCode);
    }

    private Callback callback;

    public static AreaCodeUtils getInstance() {
        return new AreaCodeUtils();
    }

    public AreaCodeUtils setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Starts the lookup and returns the coder, which the caller destroys when done. The code
     * arrives later through the callback; a failed lookup does not call it.
     */
    public GeoCoder getAreaCodeByLatLng(LatLng latLng) {
        final Callback target = callback;
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                if (target != null) {
                    target.adCodeSucess(String.valueOf(result.getAdcode()));
                }
            }
        });
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        return coder;
    }
}
