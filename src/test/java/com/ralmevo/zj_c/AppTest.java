package com.ralmevo.zj_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.lxj.xpopup.core.BasePopupView;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.login.LoginActivity;
import com.ralmevo.zj_c.my.order.ControlOrderActivity;
import com.ralmevo.zj_c.sqlite.controller.CityHistoryController;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.controller.SearchRecordController;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Base of the app's tests: the backend stand-in serves on this machine, where ConstNetAPI.IP points. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /** The backend stand-in, started anew from its seed for each test, so tests don't see each other's changes. */
    protected static Backend BACKEND;

    private static final OkHttpClient HTTP = new OkHttpClient();

    static {
        // Uploads go to the stand-in's https bucket, whose certificate the JVM must trust first.
        Backend.trust();
    }

    /** The app's server and WeChat API settings point at this test's backend on a free loopback port. */
    @Before
    public void startBackend() throws IOException {
        BACKEND = Backend.start(0);
        ConstNetAPI.IP = "http://127.0.0.1:" + BACKEND.port();
        ConstNetAPI.WECHAT_API = ConstNetAPI.IP;
    }

    /** The app's requests fail as on a lost network (nothing listens where ConstNetAPI.IP points), or reach the backend again. */
    protected static void network(boolean up) throws IOException {
        int port = BACKEND.port();
        if (!up) {
            try (ServerSocket closed = new ServerSocket(0)) {
                port = closed.getLocalPort();
            }
        }
        ConstNetAPI.IP = "http://127.0.0.1:" + port;
    }

    /** The app's answers still on their way are handled while this test's application stands. */
    @After
    public void stopBackend() {
        settle();
        BACKEND.stop();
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

    /**
     * A new process starts with the statics the screens read back at their first values, and the
     * database controllers reopened on this test's files.
     */
    @Before
    public void freshStatics() throws Exception {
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
        for (Class<?> controller : new Class<?>[] {HomeTagsController.class, CityHistoryController.class, SearchRecordController.class}) {
            Field f = controller.getDeclaredField("mDbController");
            f.setAccessible(true);
            f.set(null, null);
        }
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

    /** The sign-in-or-up answer's data of the phone, by the SMS code LoginActivity asks for; nothing is stored on the device. */
    protected static JSONObject account(String phone) {
        request("/general/sms/code?type=1&phone=" + phone, null);
        try {
            return new JSONObject(request("/general/login/generalSignInOrUp/", InputToJson.loginByCode(phone, smsCode(phone, 1))))
                    .getJSONObject("data");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs a user in as LoginActivity does (an SMS code, then sign-in-or-up) and stores the answer
     * through the app's own Utils.initUserData; returns the answer's data.
     */
    protected static JSONObject signIn(String phone) {
        JSONObject data = account(phone);
        Utils.initUserData(data, Robolectric.buildActivity(LoginActivity.class).get());
        ConstantUtil.token = data.optString("token");
        return data;
    }

    /** signIn, then drops the screens it started (the main screen), which are not the test's concern. */
    protected static JSONObject loggedIn(String phone) {
        JSONObject data = signIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return data;
    }

    /** The last SMS code that the backend sent to the phone for the type, or null. */
    protected static String smsCode(String phone, int type) {
        String code = null;
        for (JsonObject sms : BACKEND.store().table("sms")) {
            if (phone.equals(sms.get("phone").getAsString()) && sms.get("type").getAsInt() == type) {
                code = sms.get("code").getAsString();
            }
        }
        return code;
    }

    /** The backend's answer to a POST of the JSON body (a GET without one) with the stored token; it must be a success. */
    protected static String request(String path, String body) {
        Request.Builder request = new Request.Builder().url(ConstNetAPI.IP + path).header("zc_token", SPUtils.getInstance().getString("token"));
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), body));
        }
        try (Response r = HTTP.newCall(request.build()).execute()) {
            String answer = r.body().string();
            assertEquals(answer, 20000, new JSONObject(answer).getInt("code"));
            return answer;
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** An order placed earlier on the confirm screen (in store unless an address is given; team opened); unpaid. */
    protected static long order(String detailType, String subId, String addressId, String phone) {
        String body = InputToJson.itemOrder(addressId, "1", addressId == null ? 0 : 1, detailType, "", null, "1", subId, 0, phone);
        try {
            return Long.parseLong(new JSONObject(request("/general/order/new/order/new/itemOrder", body)).getString("data").split(",")[0]);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** What only the billing side could do: the order is paid. */
    protected static long paid(long orderId) {
        synchronized (BACKEND.store()) {
            JsonObject order = BACKEND.store().order(orderId);
            order.addProperty("payType", 21);
            order.addProperty("payTime", order.get("createTime").getAsString());
            order.addProperty("orderStatus", 1);
        }
        return orderId;
    }

    /** The team (joinId) of a group-buy order. */
    protected static long teamOf(long orderId) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().order(orderId).getAsJsonObject("detail").get("joinId").getAsLong();
        }
    }

    /** Stores a mark (a collect, a follow, a like...) of the user on the target. */
    protected static void mark(String kind, long user, long target, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("kind", kind);
        m.addProperty("userId", user);
        m.addProperty("target", target);
        m.addProperty("createTime", time);
        synchronized (BACKEND.store()) {
            BACKEND.store().table("marks").add(m);
        }
    }

    /** Whether the backend holds that mark of the user on the target. */
    protected static boolean hasMark(String kind, long user, long target) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().table("marks").stream().anyMatch(m -> kind.equals(m.get("kind").getAsString())
                    && m.get("userId").getAsLong() == user && m.get("target").getAsLong() == target);
        }
    }

    /** The next started screen of that class, waited for if not started yet; screens started before it are passed over. */
    protected static Intent awaitStarted(Class<?> screen) {
        Intent[] found = new Intent[1];
        BooleanSupplier started = () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        };
        if (!started.getAsBoolean()) {
            waitFor(started);
        }
        return found[0];
    }

    /** The text of the latest toast: a plain one (Toast.makeText) or utilcode's, which shows it in a view of its own. */
    protected static String toastText() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (toast == null || (text != null && !text.isEmpty()) || toast.getView() == null) {
            return text;
        }
        return firstText(toast.getView());
    }

    /** The first text shown under the view, or null. */
    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = firstText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under the view, each followed by '|'. */
    protected static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The text of the screen's text view. */
    protected static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the text into the screen's field. */
    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    /** Taps a view as a user would; the tap must be taken. */
    protected static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Taps the screen's view. */
    protected static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** The first shown view under root that shows the text, or null. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view or the nearest of its parents that takes taps. */
    protected static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The row at the position, the list laid out on a phone's screen first. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The popup (XPopup) last shown over the screen. */
    protected static BasePopupView topPopup(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        View top = content.getChildAt(content.getChildCount() - 1);
        assertTrue("no popup shown", top instanceof BasePopupView);
        return (BasePopupView) top;
    }

    /** Presses the right-hand button of the confirm dialog that is showing. */
    protected static void confirm() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.confirm) != null) {
                click(d.findViewById(R.id.confirm));
                return;
            }
        }
        throw new AssertionError("no confirm dialog");
    }

    /** The list of the tab that the orders screen shows, or null before it is made. */
    protected static RecyclerView orderRows(ControlOrderActivity orders) {
        ViewPager pager = orders.findViewById(R.id.viewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.recyclerView);
    }

    /** Page i of the home tab, kept in the tab's own fragment manager under its tag, not only its place. */
    protected static View homePage(MainActivity main, int i) {
        long id = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItemId(i);
        return main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + id).getView();
    }

    /** For calls to the IM stand-in whose answer a test does not read; it answers at once. */
    protected static final V2TIMCallback NO_CALLBACK = new V2TIMCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String desc) {
            throw new AssertionError(code + " " + desc);
        }
    };

    /** Like NO_CALLBACK, for calls that answer a value. */
    protected static <T> V2TIMValueCallback<T> noResult() {
        return new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T result) {
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(code + " " + desc);
            }
        };
    }

    /** Sets user's IM nickname and face as their own client would, then logs the signed-in user back in. */
    protected static void profile(String user, String nickname) {
        String me = "general" + ConstantUtil.USER_ID;
        V2TIMManager.getInstance().login(user, "", NO_CALLBACK);
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(nickname);
        info.setFaceUrl("http://img.example/" + user + ".jpg");
        V2TIMManager.getInstance().setSelfInfo(info, NO_CALLBACK);
        V2TIMManager.getInstance().login(me, "", NO_CALLBACK);
    }

    /**
     * Gives friend an IM profile (none with a null nickname: the IM service has the one the server
     * imported) and makes them a friend of the signed-in user; remark, when given, is the user's remark for them.
     */
    protected static void befriend(String friend, String nickname, String remark) {
        if (nickname != null) {
            profile(friend, nickname);
        }
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(friend), noResult());
        if (remark != null) {
            V2TIMFriendInfo info = new V2TIMFriendInfo();
            info.setUserID(friend);
            info.setFriendRemark(remark);
            V2TIMManager.getFriendshipManager().setFriendInfo(info, NO_CALLBACK);
        }
    }

    /** Runs what the main looper has to run now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list shows count rows and returns it. */
    protected static RecyclerView rows(RecyclerView list, int count) {
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    /** The next screen started (by any screen or the application), or null. */
    protected static Intent started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the shown view with the text, or the nearest of its parents that takes taps or is clickable. */
    protected static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" shown in:\n" + shownTexts(root));
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Waits until no request of the app's is on its way and their answers have been handled, then a frame for the lists. */
    protected static void settle() {
        OkHttpClient client;
        try {
            Field f = RequestCall.class.getDeclaredField("client");
            f.setAccessible(true);
            client = (OkHttpClient) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (client == null) {
            return;
        }
        Dispatcher dispatcher = client.dispatcher();
        do {
            waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
            idle();
        } while (dispatcher.runningCallsCount() > 0 || dispatcher.queuedCallsCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads; the first screens of a run are slow). */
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
}
