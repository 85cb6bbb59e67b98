/*
 * Hands navigation off to other apps and converts coordinates for them. isAvilible reports whether
 * a package is installed. Three launchers each build a URI from string or double coordinates and
 * start an activity through ActivityUtils: the Gaode app, the Baidu Maps app and the Gaode web
 * page. bdToGc asks Gaode's web service to convert a Baidu coordinate and returns the converted
 * pair asynchronously through the Callback interface, tagged with the caller's type value.
 */
package com.ralmevo.zj_c.utils.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NavMapUtils {


    public static void getMapLineDialog(LatLng st, LatLng ed, Activity context) {
    }

    /**
     * type is passed back unchanged from bdToGc, letting one Callback tell several conversions
     * apart.
     */
    public interface Callback {
        void onMapResponse(String json, int type);

        void onMapError(Call call, Exception e, int type);
    }

    //检查手机上是否安装了指定的软件
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //将包名逐一取出，存入packageNames中
        if (packageInfos != null) {
            // Flag 0 asks for basic package info only; names are gathered so the final contains()
            // compares exact package strings, and a null list from getInstalledPackages leaves the
            // result false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有返回true，没有返回false
        return packageNames.contains(packageName);
    }

    /**
     * 调起高德地图路线规划，起点坐标无效时提示定位异常
     */
    public static void openGaodeMapToGuide(String startLat, String startLng, String deslat, String deslng, String departure, String target) {
        // Both parsed start coordinates must be non-zero; for example startLat "0" or "0.0" shows
        // the toast instead of launching. A null or non-numeric string throws from parseDouble,
        // and destination values are not checked.
        if (Double.parseDouble(startLat)!=0&&Double.parseDouble(startLng)!=0) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // The start and destination names are URI-encoded, while the coordinates are inserted
            // exactly as given.
            intent.setData(Uri.parse("amapuri://route/plan/?sid=&" +
                    "slat=" + startLat + "&" +
                    "slon=" + startLng + "&" +
                    "sname=" + Uri.encode(departure) + "&" +
                    "did=&" +
                    "dlat=" + deslat + "&" +
                    "dlon=" + deslng + "&" +
                    "dname=" + Uri.encode(target) + "&" +
                    "dev=0&" +
                    "t=2&" +
                    "pkg=com.autonavi.minimap"));
            ActivityUtils.startActivity(intent);
        } else{
            ToastUtils.showShort("定位异常,请返回重试");
        }
    }

    /**
     * 调起百度地图路线规划
     */
    public static void openBaiduToGuide(String startLat, String startLng, String deslat, String deslng, String city, String target) {

        Intent intent = new Intent();
        // Unlike the Gaode launcher, there is no check on the start point; origin and destination
        // are written latitude first and declared as bd09ll, so Baidu-system coordinates are
        // expected.
        intent.setData(Uri.parse("baidumap://map/direction?" +
                "region=" + Uri.encode(city) + "&"
                + "origin=" + startLat + "," + startLng + "&"
                + "destination=" + deslat + "," + deslng + "&"
                + "coord_type=bd09ll&"
                + "mode=riding&"
                + "src=andr.baidu.openAPIdemo"));
        ActivityUtils.startActivity(intent);

    }

    /**
     * 通过浏览器打开高德网页导航
     */
    public static void openBrowserToGuide(double startLat, double startLng, String name) {
        // The to parameter is longitude first: startLat 30.5, startLng 114.3 and name "A" give
        // to=114.3,30.5,A. The parameters named start supply the destination here, and they are
        // declared as Gaode-system coordinates.
        Uri uri = Uri.parse("http://uri.amap.com/navigation?" +
                "to=" + startLng + "," + startLat + "," + Uri.encode(name) + "&" +
                "mode=car&" +
                "policy=1&" +
                "src=mypage&" +
                "coordinate=gaode&" +
                "callnative=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityUtils.startActivity(intent);
    }

    /**
     * 将百度坐标转换为高德坐标，结果通过callback返回
     */
    public static String bdToGc(String longitude, String latitude, int type, final Callback callback) {
        // The conversion result reaches the caller only through callback; nothing writes to this
        // array, so the return value is its initial element.
        final String[] reString = {""};
        OkHttpUtils
                .get()
                .url(ConstNetAPI.gaode_bdToGc)
                .addParams("key", ConstNetAPI.gaode_key)
                .addParams("locations", longitude + "," + latitude)
                .addParams("coordsys", "baidu")
                .addParams("output", "json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onMapError(call, e, type);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // onMapResponse fires only when infocode is exactly "10000" and
                            // locations is non-empty; any other reply, and a JSONException, ends
                            // without calling either callback method.
                            if (!CheckUtil.IsEmpty(jsonObject.optString("infocode"))) {
                                if (jsonObject.optString("infocode").equals("10000")) {
                                    if (!CheckUtil.IsEmpty(jsonObject.optString("locations"))) {
                                        callback.onMapResponse(jsonObject.optString("locations"), type);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        return reString[0];
    }

}
