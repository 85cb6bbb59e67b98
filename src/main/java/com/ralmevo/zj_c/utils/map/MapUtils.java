/*
 * Animates a Baidu map so that it centres on the given latitude and longitude.
 */
package com.ralmevo.zj_c.utils.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

public class MapUtils {

    /**
     * 将地图以动画方式移动到指定经纬度
     */
    public static void setGPS(Double latitude, Double longitude, BaiduMap baiduMap) {
        // A null latitude or longitude throws NullPointerException when unboxed for LatLng.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }

}
