package com.ralmevo.zj_c.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.lxj.xpopup.core.BasePopupView;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the shop/detail/mood/map job tests: the device located in Hangzhou (what MainActivity
 * keeps after a fix) and a sign-in whose IM login has an activity to leave, as LoginActivity's has.
 */
public abstract class HomeJobTest extends AppTest {

    @Before
    public void locatedInHangzhou() {
        Constants.GPS_latitude = 30.2741;
        Constants.GPS_longitude = 120.1551;
        Constants.GPS_city = "杭州市";
        ConstantUtil.CITY = "杭州市";
        ConstantUtil.CITY_CODE = "330100";
    }

    /**
     * Each test makes a new Application in the same sandbox, whose onCreate sets Glide's view tag
     * id, which Glide lets be set once a process: the next test's Application may set it again.
     */
    @After
    public void glideTagFree() throws Exception {
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            java.lang.reflect.Field f = ViewTarget.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, "tagId".equals(name) ? (Object) 0 : (Object) false);
        }
    }

    /** Signs a user in as LoginActivity does; returns the user id. */
    protected static long login(String phone) {
        try {
            OkHttpClient http = new OkHttpClient();
            http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/sms/code?type=1&phone=" + phone).build()).execute().close();
            String code = null;
            for (JsonObject sms : BACKEND.store().table("sms")) {
                if (phone.equals(sms.get("phone").getAsString())) {
                    code = sms.get("code").getAsString();
                }
            }
            Response response = http.newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/login/generalSignInOrUp/")
                    .post(RequestBody.create(MediaType.parse("application/json"), InputToJson.loginByCode(phone, code))).build()).execute();
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            Activity login = Robolectric.buildActivity(Activity.class).setup().get();
            Utils.initUserData(data, login);
            ConstantUtil.token = data.optString("token");
            return data.getLong("userId");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    private static long lastTap;

    /** A tap, after the app's debounce window (ButtonUtils, real time) has passed. */
    protected static void tap(View view) {
        long wait = lastTap + ConstantUtil.ONCLICK_MIN_TIME + 20 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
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
