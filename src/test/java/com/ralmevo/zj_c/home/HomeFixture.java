package com.ralmevo.zj_c.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.sqlite.controller.CityHistoryController;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.controller.SearchRecordController;
import com.ralmevo.zj_c.utils.Constants;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home jobs' tests: each starts as a fresh process would (the statics the screens read back at their
 * first values, a new event bus, the database controllers reopened on this test's files).
 */
@Config(qualifiers = "w360dp-h4000dp-xhdpi")
public abstract class HomeFixture extends AppTest {
    /** Where the device is (a place of the map stand-in's list) and what MainActivity's fix makes of it. */
    protected static final String PLACE = "西湖湖滨步行街";
    protected static final double LAT = 30.264080, LON = 120.170120;
    private String placeBefore;

    @Before
    public void freshProcess() throws Exception {
        ConstantUtil.token = null;
        ConstantUtil.USER_ID = null;
        ConstantUtil.CITY = null;
        ConstantUtil.CITY_CODE = null;
        ConstantUtil.GPS_CITY = null;
        ConstantUtil.GPS_CITY_CODE = null;
        ConstantUtil.IS_LOAD = false;
        ConstantUtil.IS_REFRESH = false;
        ConstantUtil.IS_CHANGE_CITY = false;
        ConstantUtil.isHistory = false;
        ConstantUtil.MAP_POINT = null;
        ConstantUtil.PAGE_SIZE = "10";
        Constants.GPS_latitude = 0;
        Constants.GPS_longitude = 0;
        Constants.GPS_city = "";
        Constants.GPS_CITY_CODE = null;
        setStatic(HomeTagsController.class, "mDbController", null);
        setStatic(CityHistoryController.class, "mDbController", null);
        setStatic(SearchRecordController.class, "mDbController", null);
        setStatic(EventBus.class, "defaultInstance", null);
        placeBefore = System.getProperty("zjc.location");
        System.setProperty("zjc.location", PLACE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Signs a user in (AppTest.signIn); returns the user id. */
    protected static long signedIn(String phone) {
        signIn(phone);
        return Long.parseLong(ConstantUtil.USER_ID);
    }

    @After
    public void deviceAsBefore() {
        ConstantUtil.PAGE_SIZE = "10";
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

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A tap as a user makes it, not within the app's double-tap guard of the last one. */
    protected static void tap(View v) {
        noRecentTap();
        v.performClick();
        idle();
    }

    /** Lets the app's double-tap guard (ButtonUtils, 700 ms) take the next tap or event. */
    protected static void noRecentTap() {
        try {
            setStatic(ButtonUtils.class, "lastClickTime", -100000L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * AppTest.waitFor with more time: the first screens of a run load many classes, and other builds may share
     * the machine.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request of the app's is on its way and its answers have been handed to the screens. */
    protected static void settled() {
        waitFor(() -> {
            try {
                Field f = RequestCall.class.getDeclaredField("client");
                f.setAccessible(true);
                OkHttpClient client = (OkHttpClient) f.get(null);
                return client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The first shown view under root whose text is this text. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row (the RecyclerView's child) that shows this text. */
    protected static void tapRow(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no row shows " + text);
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The text of the last toast, shown by the system's way or the utility library's own view. */
    protected static String lastToast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            View v = toast.getView();
            while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && !(v instanceof TextView)) {
                v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
            }
            text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        }
        return text;
    }

    /** Taps the view that takes the tap for the shown text (the text itself or the nearest parent that listens). */
    protected static void tapText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The last shown dialog that shows this text. */
    protected static Dialog dialogWith(String text) {
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).getWindow() != null && withText(shown.get(i).getWindow().getDecorView(), text) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    protected static View content(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A finger drag on v from its middle by dy pixels (positive = down), in steps. */
    protected static void drag(View v, int dy) {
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
