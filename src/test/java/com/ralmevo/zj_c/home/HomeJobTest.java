package com.ralmevo.zj_c.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.utils.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the shop/detail/mood/map job tests: the device located in Hangzhou (what MainActivity
 * keeps after a fix), a signed-in user, and looking at and tapping the screens.
 */
public abstract class HomeJobTest extends AppTest {

    @Before
    public void locatedInHangzhou() {
        Constants.GPS_latitude = 30.2741;
        Constants.GPS_longitude = 120.1551;
        Constants.GPS_city = "杭州市";
        ConstantUtil.CITY = "杭州市";
        ConstantUtil.CITY_CODE = "330100";
        ConstantUtil.IS_CHANGE_CITY = false;
    }

    /** Signs a user in (AppTest.signIn); returns the user id. */
    protected static long login(String phone) {
        long userId = signIn(phone).optLong("userId");
        // The login screen goes on to the main screen; the jobs start elsewhere.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return userId;
    }

    /** A feed row as the feed pages get it (what HomeAdapter passes on as extra "data"). */
    protected static HomeDataBean.DataBean.ListBean feedRow(String query, long feedId) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(ConstNetAPI.IP + query)
                    .header("zc_token", SPUtils.getInstance().getString("token")).build()).execute();
            for (HomeDataBean.DataBean.ListBean row : GsonUtils.fromJson(response.body().string(), HomeDataBean.class).getData().getList()) {
                if (row.getId() == feedId) {
                    return row;
                }
            }
            throw new AssertionError("no feed " + feedId + " in " + query);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The data of a GET answer of the backend, as the signed-in user. */
    protected static JsonObject answer(String query) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ConstNetAPI.IP + query)
                .header("zc_token", SPUtils.getInstance().getString("token")).build()).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static int number(Activity a, int id) {
        return Integer.parseInt(text(a, id));
    }

    /** A tap, and what it posts on the main thread. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text is exactly this, or null. */
    protected static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The popup (XPopup) shown last over the activity, or null. */
    protected static BasePopupView popup(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof BasePopupView) {
                return (BasePopupView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the shown view with this text under the root (or the row around it that takes the tap). */
    protected static void tapText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown in:\n" + texts(root));
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The next activity started from this one, or through the application (ActivityUtils); null if none. */
    protected static Intent started(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until no request of the app is on its way and their answers have been handled. */
    protected static void settle() {
        okhttp3.Dispatcher dispatcher;
        try {
            java.lang.reflect.Field f = com.zhy.http.okhttp.request.RequestCall.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(null);
            if (client == null) {
                return;
            }
            dispatcher = client.dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        do {
            waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (dispatcher.runningCallsCount() > 0 || dispatcher.queuedCallsCount() > 0);
        // A frame, so that lists lay out what they were given.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** The text of the last toast, whichever toast helper showed it. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (t == null || (text != null && !text.isEmpty()) || t.getView() == null) {
            return text;
        }
        return texts(t.getView()).trim();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All texts shown under a view, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
