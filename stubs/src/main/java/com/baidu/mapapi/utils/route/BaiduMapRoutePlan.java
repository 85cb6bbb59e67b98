// Stand-in for the Baidu Map SDK (com.baidu.mapapi.utils.route.BaiduMapRoutePlan): hands route planning to the Baidu
// Map app with an ACTION_VIEW baidumap:// intent, like utils/map/NavMapUtils does for the other map apps.
package com.baidu.mapapi.utils.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

public class BaiduMapRoutePlan {

    /**
     * Opens a public-transport route from the start to the end point.
     *
     * @throws BaiduMapAppNotSupportNaviException when no installed app takes the intent
     */
    public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("direction")
                .appendQueryParameter("origin", place(option.startName, option.startPoint))
                .appendQueryParameter("destination", place(option.endName, option.endPoint))
                .appendQueryParameter("coord_type", "bd09ll")
                .appendQueryParameter("mode", "transit")
                .appendQueryParameter("sy", String.valueOf(option.busStrategyType.uriValue))
                .appendQueryParameter("src", context.getPackageName())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("no app handles " + uri);
        }
        return true;
    }

    /**
     * "name:当前位置|latlng:39.9,116.4"; either part is left out when not given.
     */
    private static String place(String name, LatLng point) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            sb.append("name:").append(name);
        }
        if (point != null) {
            sb.append(sb.length() > 0 ? "|" : "").append("latlng:").append(point.latitude).append(',').append(point.longitude);
        }
        return sb.toString();
    }

    /**
     * Nothing is held between hand-offs.
     */
    public static void finish(Context context) {
    }
}
