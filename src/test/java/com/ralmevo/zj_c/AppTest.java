package com.ralmevo.zj_c;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.login.LoginActivity;
import com.ralmevo.zj_c.utils.Utils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Base of the app's tests: the backend stand-in serves on this machine, where ConstNetAPI.IP points. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /**
     * One server for the JVM on a free loopback port: each Robolectric sandbox loads this class (and
     * the app's ConstNetAPI) anew, Backend only once; the app's server setting points at it.
     */
    protected static final Backend BACKEND = (Backend) System.getProperties()
            .computeIfAbsent("zjc.backend", k -> {
                try {
                    return Backend.start(0);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            });

    static {
        ConstNetAPI.IP = "http://127.0.0.1:" + BACKEND.port();
        // Uploads go to the stand-in's https bucket, whose certificate the JVM must trust first.
        Backend.trust();
    }

    /**
     * Robolectric makes the Application anew for each test but keeps a sandbox's statics; Glide
     * lets MyApplication.onCreate set its tag id only before the first image request of the process.
     */
    @After
    public void allowGlideTagIdAgain() throws Exception {
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.setBoolean(null, false);
    }

    /**
     * blankj's Utils is bound to the application by its UtilsFileProvider, which Robolectric does
     * not create: bind it to this test's application, and drop the preferences it cached for the last.
     */
    @Before
    public void bindUtilsToThisApplication() throws Exception {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        Field cache = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** ButtonUtils drops a tap within ONCLICK_MIN_TIME of the last by the wall clock: tests tap at once. */
    @Before
    public void tapWithoutWaiting() {
        ConstantUtil.ONCLICK_MIN_TIME = 0;
    }

    /**
     * A new process starts with a new EventBus: screens of earlier tests (never destroyed) stay
     * registered on the default bus and would answer this test's messages.
     */
    @Before
    public void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Signs a user in as LoginActivity does (an SMS code, then sign-in-or-up) and stores the answer
     * through the app's own Utils.initUserData; returns the answer's data.
     */
    protected static JSONObject signIn(String phone) {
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
            Utils.initUserData(data, Robolectric.buildActivity(LoginActivity.class).get());
            ConstantUtil.token = data.optString("token");
            return data;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
}
