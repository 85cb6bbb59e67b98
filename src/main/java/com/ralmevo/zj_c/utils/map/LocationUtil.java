/*
 * Builds a Baidu LocationClient with a fixed set of high-accuracy options and wires it to a
 * caller-supplied callback through a listener that sorts each fix into success or failure. A
 * caller passes a LocationCallback and a request interval to initLocationOption and gets back the
 * configured client. Results then flow from the SDK into MyLocationListener.onReceiveLocation and
 * from there to GPSSuccess or GPSFail.
 */
package com.ralmevo.zj_c.utils.map;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.utils.Constants;

public class LocationUtil {
    /*
     * 定位结果回调
     * */
    public interface LocationCallback {
        /**
         * Called with a non-null fix from MyLocationListener; the address, description and POI
         * fields it can carry are the ones requested in initLocationOption.
         */
        void GPSSuccess(BDLocation location);

        /**
         * The listener below only ever calls this with null, so implementations must not
         * dereference the argument.
         */
        void GPSFail(BDLocation location);
    }

    /*
     * 实现定位回调
     * */
    public static class MyLocationListener extends BDAbstractLocationListener {
        LocationCallback callback;

        /**
         * callback must be non-null, since onReceiveLocation calls it without a check and a null
         * here throws on the first delivered fix.
         */
        public MyLocationListener(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，为空时视为定位失败
            if (location == null) {
                callback.GPSFail(location);
            } else {
                callback.GPSSuccess(location);
            }
        }
    }

    /*
     * 定位需要的一些配置
     * */
    public static LocationClient initLocationOption(LocationCallback callback, int scanSpan) {
        LocationClient locationClient = new LocationClient(MyApplication.getAppContext());
        //声明LocationClient类实例并配置定位参数
        LocationClientOption locationOption = new LocationClientOption();
        MyLocationListener myLocationListener = new MyLocationListener(callback);
        //注册监听函数
        locationClient.registerLocationListener(myLocationListener);
        //设置定位模式为高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回的坐标类型
        locationOption.setCoorType(Constants.COORDINATE_TYPE_BD0911);
        //设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次
        locationOption.setScanSpan(scanSpan);
        //需要地址信息
        locationOption.setIsNeedAddress(true);
        //需要位置描述信息，可以在BDLocation.getLocationDescribe里得到
        locationOption.setIsNeedLocationDescribe(true);
        //使用新版逆地理编码
        locationOption.setNeedNewVersionRgc(true);
        //不需要设备方向结果
        locationOption.setNeedDeviceDirect(false);
        //GPS有效时按照1S/1次频率输出GPS结果
        locationOption.setLocationNotify(true);
        //stop的时候不杀死定位SDK所在的进程
        locationOption.setIgnoreKillProcess(true);
        //需要位置描述信息
        locationOption.setIsNeedLocationDescribe(true);
        //需要周边POI信息
        locationOption.setIsNeedLocationPoiList(true);
        //收集Crash信息
        locationOption.SetIgnoreCacheException(false);
        //使用GPS
        locationOption.setOpenGps(true);
        //不需要高度信息
        locationOption.setIsNeedAltitude(false);
        //开启位置变化时的自动回调
        locationOption.setOpenAutoNotifyMode();
        //设置自动回调的最短时间间隔(ms)、最短距离及灵敏度
        locationOption.setOpenAutoNotifyMode(15000, 1, 1);
        // The options take effect only once applied here; nothing in this method starts the
        // client, so it is returned registered but idle and the caller must start it to receive
        // results.
        locationClient.setLocOption(locationOption);
        return locationClient;
    }
}
