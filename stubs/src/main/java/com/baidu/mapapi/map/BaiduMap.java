// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMap): keeps the map status, markers, info window and
// listeners of a MapView. There is no map engine: moves take effect at once and are reported on the main thread.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        /**
         * Reason given for moves made with setMapStatus/animateMapStatus.
         */
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    /**
     * A new map shows Beijing at zoom 12 until it is moved.
     */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private boolean loaded;
    private boolean statusChangePending;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options) {
            if (option instanceof MarkerOptions) {
                markers.add(new Marker((MarkerOptions) option));
            }
        }
    }

    /**
     * Removes every marker and the info window.
     */
    public void clear() {
        markers.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Applies the update now. The listener hears start, change and finish on a later turn of the
     * main loop; moves made before then are reported once, with the status they end in.
     */
    private void move(MapStatusUpdate update) {
        status = update.applyTo(status);
        mapView.requestLayout();
        if (!statusChangePending) {
            statusChangePending = true;
            handler.post(this::reportStatusChange);
        }
    }

    private void reportStatusChange() {
        statusChangePending = false;
        MapStatus current = status;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(current);
            statusChangeListener.onMapStatusChangeStart(current, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            statusChangeListener.onMapStatusChange(current);
            statusChangeListener.onMapStatusChangeFinish(current);
        }
    }

    /**
     * Called by the MapView after each layout; the first one makes the map loaded.
     */
    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            handler.post(() -> {
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            });
        }
    }

    /**
     * Every touch goes to the touch listener; a tap also goes to the marker under it.
     */
    void onTouch(MotionEvent event, boolean tap) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (tap && markerClickListener != null) {
            Marker marker = markerAt(event.getX(), event.getY());
            if (marker != null) {
                markerClickListener.onMarkerClick(marker);
            }
        }
    }

    /**
     * The topmost clickable marker whose icon (anchored at its bottom centre) covers the point.
     */
    private Marker markerAt(float x, float y) {
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.clickable || marker.position == null || marker.icon == null) {
                continue;
            }
            Bitmap icon = marker.icon.getBitmap(mapView.getContext());
            if (icon == null) {
                continue;
            }
            PointF p = toScreen(marker.position);
            if (x >= p.x - icon.getWidth() / 2f && x <= p.x + icon.getWidth() / 2f
                    && y >= p.y - icon.getHeight() && y <= p.y
                    && (hit == null || marker.zIndex >= hit.zIndex)) {
                hit = marker;
            }
        }
        return hit;
    }

    /**
     * Web Mercator: the world is 256dp * 2^zoom wide, with the status target at the view's centre.
     */
    PointF toScreen(LatLng point) {
        double worldPx = 256 * Math.pow(2, status.zoom) * mapView.getResources().getDisplayMetrics().density;
        double dx = (point.longitude - status.target.longitude) / 360 * worldPx;
        double dy = (mercatorY(status.target.latitude) - mercatorY(point.latitude)) / (2 * Math.PI) * worldPx;
        return new PointF((float) (mapView.getWidth() / 2.0 + dx), (float) (mapView.getHeight() / 2.0 + dy));
    }

    private static double mercatorY(double latitude) {
        double r = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + r / 2));
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
        clear();
        mapLoadedCallback = null;
        statusChangeListener = null;
        touchListener = null;
        markerClickListener = null;
    }
}
