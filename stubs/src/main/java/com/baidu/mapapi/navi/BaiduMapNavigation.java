// Stand-in for the Baidu Map SDK (com.baidu.mapapi.navi.BaiduMapNavigation): hands navigation to the Baidu Map app
// with an ACTION_VIEW baidumap:// intent, like utils/map/NavMapUtils does for the other map apps.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    /**
     * Opens driving navigation to the end point (the app navigates from where the device is).
     *
     * @throws BaiduMapAppNotSupportNaviException when no installed app takes the intent
     */
    public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
        Uri uri = new Uri.Builder().scheme("baidumap").authority("map").path("navi")
                .appendQueryParameter("location", option.endPoint.latitude + "," + option.endPoint.longitude)
                .appendQueryParameter("coord_type", "bd09ll")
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
     * Nothing is held between hand-offs.
     */
    public static void finish(Context context) {
    }
}
