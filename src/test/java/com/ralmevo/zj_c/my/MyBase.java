package com.ralmevo.zj_c.my;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.http.ConstNetAPI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Fixtures of the "my" tests. */
abstract class MyBase extends AppTest {
    static final OkHttpClient HTTP = new OkHttpClient();

    static {
        // The OSS SDK uploads over https to the backend's upload endpoint.
        Backend.trust();
    }

    /**
     * A new process starts with a new EventBus: screens of earlier tests (never destroyed) stay
     * registered on the default bus and would answer this test's messages, e.g. MyFragment's 209.
     */
    @Before
    public void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The last SMS code that the backend sent to the phone for the type. */
    static String smsCode(String phone, int type) {
        String code = null;
        for (JsonObject sms : BACKEND.store().table("sms")) {
            if (phone.equals(sms.get("phone").getAsString()) && sms.get("type").getAsInt() == type) {
                code = sms.get("code").getAsString();
            }
        }
        return code;
    }

    static String post(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(ConstNetAPI.IP + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("zc_token", token);
        }
        return HTTP.newCall(request.build()).execute().body().string();
    }

    /** The stored user of a sign-in answer. */
    static JsonObject stored(JSONObject user) {
        return BACKEND.store().user(user.optLong("userId"));
    }

    /** The next started screen of that class; screens started before it (by other parts) are passed over. */
    static Intent started(Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** A small JPEG photo in the app's files, as a picker hands back. */
    static File photo(String name) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 4, 0xff0000);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * The text of the last toast: a plain one (Toast.makeText) or utilcode's ToastUtils toast, which
     * shows its text in a view of its own.
     */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            TextView view = firstText(toast.getView());
            text = view == null ? null : view.getText().toString();
        }
        return text;
    }

    private static TextView firstText(View root) {
        if (root instanceof TextView) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = firstText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root that shows the text. */
    static View withText(View root, String text) {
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

    /** Lets ButtonUtils take the next tap (it drops taps within 700 ms of the last one it took). */
    static void later() {
        try {
            Field lastClick = ButtonUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
