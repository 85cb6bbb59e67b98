// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapView): a ViewGroup holding a BaiduMap. Child 0 is the
// (blank) map surface, child 1 the logo; an info window is added on top while shown.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lays out a blank surface, an imageless logo view and any shown info window, and turns touches
 * into taps for the map; unlike the SDK's view, this stub draws no map and never pans or zooms on
 * a drag or pinch.
 */
public class MapView extends ViewGroup {
    private final BaiduMap map;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private float downX;
    private float downY;
    private boolean tap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(new View(context));
        addView(new ImageView(context));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Only the flag is stored; this stub draws no zoom or scale controls, unlike the SDK, which
     * shows or hides them.
     */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    /**
     * Nothing is rendered, so there is nothing to resume.
     */
    public void onResume() {
    }

    /**
     * Nothing is rendered, so there is nothing to pause.
     */
    public void onPause() {
    }

    /**
     * Drops the markers, info window, listeners and pending reports.
     */
    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        View logo = getChildAt(1);
        logo.layout(0, height - logo.getMeasuredHeight(), logo.getMeasuredWidth(), height);
        InfoWindow window = map.getInfoWindow();
        if (window != null) {
            View view = window.view;
            PointF p = map.toScreen(window.position);
            int left = Math.round(p.x - view.getMeasuredWidth() / 2f);
            int bottom = Math.round(p.y) + window.yOffset;
            view.layout(left, bottom - view.getMeasuredHeight(), left + view.getMeasuredWidth(), bottom);
        }
        map.onLaidOut();
    }

    /**
     * A press released without moving past the touch slop is a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    tap = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tap = false;
                break;
        }
        map.onTouch(event, tap && event.getActionMasked() == MotionEvent.ACTION_UP);
        return true;
    }
}
