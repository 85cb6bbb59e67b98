// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient): the device's position is a setting, the
// system property zjc.location naming a place of baidu/places.json (default: 西湖湖滨步行街, in 杭州 like the backend
// stand-in's shops). After start() the fixes go to the registered listeners on the main thread, until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /**
     * Name of the place (in baidu/places.json) where the device is.
     */
    private static final String LOCATION_PROPERTY = "zjc.location";
    private static final String DEFAULT_PLACE = "西湖湖滨步行街";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable locate = this::locate;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastReported;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            lastReported = null;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /**
     * One fix. In auto-notify mode it is reported only when it moved far enough from the last
     * report; then the next fix is taken after the mode's interval, else after scanSpan if that
     * is 1000 ms or more.
     */
    private void locate() {
        if (!started) {
            return;
        }
        BDLocation fix = currentFix();
        if (!option.autoNotify || lastReported == null || LocalPlaces.distance(
                new LatLng(lastReported.getLatitude(), lastReported.getLongitude()),
                new LatLng(fix.getLatitude(), fix.getLongitude())) >= option.autoNotifyMinDistance) {
            lastReported = fix;
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
        int period = option.autoNotify ? option.autoNotifyMinTimeInterval : option.scanSpan;
        if (started && period >= 1000) {
            handler.postDelayed(locate, period);
        }
    }

    /**
     * The place named by the property; a name not in the list gives a failed fix (no
     * coordinates, no city).
     */
    private BDLocation currentFix() {
        LocalPlaces.Place place = LocalPlaces.byName(System.getProperty(LOCATION_PROPERTY, DEFAULT_PLACE));
        if (place == null) {
            return new BDLocation();
        }
        return new BDLocation(place.location.latitude, place.location.longitude,
                option.isNeedAddress ? place.city : null,
                option.isNeedAddress ? place.adcode : null);
    }
}
