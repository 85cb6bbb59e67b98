package com.ralmevo.zj_c.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's tests: the device at PLACE, allowed to locate itself, on a tall screen. */
@Config(qualifiers = "w360dp-h4000dp-xhdpi")
public abstract class HomeFixture extends AppTest {
    /** Where the device is (a place of the map stand-in's list) and what MainActivity's fix makes of it. */
    protected static final String PLACE = "西湖湖滨步行街";
    protected static final double LAT = 30.264080, LON = 120.170120;
    private String placeBefore;

    @Before
    public void atPlace() {
        placeBefore = System.getProperty("zjc.location");
        System.setProperty("zjc.location", PLACE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void deviceAsBefore() {
        if (placeBefore == null) {
            System.clearProperty("zjc.location");
        } else {
            System.setProperty("zjc.location", placeBefore);
        }
    }

    /** The state MainActivity leaves after its first fix at PLACE (GPSSuccess). */
    protected static void located() {
        Constants.GPS_latitude = LAT;
        Constants.GPS_longitude = LON;
        Constants.GPS_city = "杭州市";
        Constants.GPS_CITY_CODE = "330100";
        ConstantUtil.CITY = Constants.GPS_city;
        ConstantUtil.CITY_CODE = Constants.GPS_CITY_CODE;
    }

    /** The texts of the shown views with this id under root, in layout order. */
    protected static List<String> texts(View root, int id) {
        idle();
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Taps the list row (the RecyclerView's child) that shows this text. */
    protected static void tapRow(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no row shows " + text);
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** The last shown dialog that shows this text. */
    protected static Dialog dialogWith(String text) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getWindow() != null && findText(shown.get(i).getWindow().getDecorView(), text) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    protected static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A finger drag on v from its middle by dy pixels (positive = down), in steps. */
    public static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }
}
