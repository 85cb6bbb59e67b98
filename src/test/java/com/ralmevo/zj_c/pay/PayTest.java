package com.ralmevo.zj_c.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.my.order.MyOrderDetailActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying an order: the billing stand-in answers unpaid, so the order stays unpaid unless a test marks it paid. */
public class PayTest extends AppTest {

    @Test
    public void weChatPaymentIsAnsweredUnpaidAndTheOrderStaysUnpaid() throws Exception {
        login("13811140001");
        long orderId = placeOrder("60001");
        installWeChat();
        ActivityController<PayActivity> controller = open(orderId);
        PayActivity pay = controller.get();
        assertEquals("￥88.0", ((TextView) pay.findViewById(R.id.pay_totle_price)).getText().toString());
        pay.findViewById(R.id.subBtn).performClick();
        // Back from WeChat, the screen asks the server for the payment's result.
        controller.pause().resume();
        waitFor(() -> "支付失败".equals(toast()));
        assertEquals(0, orderStatus(orderId));
        assertNull(shadowOf(pay).getNextStartedActivity());

        pay.findViewById(R.id.rl_left_imageview).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("确认取消支付？|待付款订单将在" + payBy(orderId) + "后自动取消，请尽快完成支付"));
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anOrderTheBillingSideConfirmedGoesToTheResult() throws Exception {
        login("13811140002");
        long orderId = placeOrder("60001");
        installWeChat();
        ActivityController<PayActivity> controller = open(orderId);
        controller.get().findViewById(R.id.subBtn).performClick();
        synchronized (BACKEND.store()) {
            JsonObject order = BACKEND.store().order(orderId);
            order.addProperty("orderStatus", 1);
            order.addProperty("payType", 21);
            order.addProperty("payTime", order.get("createTime").getAsString());
        }
        controller.pause().resume();
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals("支付成功", toast());
        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(orderId + "", result.getStringExtra("orderId"));
        assertEquals(88.0, result.getDoubleExtra("price", 0), 0);
    }

    @Test
    public void alipayIsRefusedByTheBillingSideAndMissingAppsAreToldOf() throws Exception {
        login("13811140003");
        long orderId = placeOrder("60001");
        PayActivity pay = open(orderId).get();
        pay.findViewById(R.id.subBtn).performClick();
        assertEquals("您尚未安装微信！", toast());
        pay.<TextView>findViewById(R.id.pay_rule_apily).performClick();
        assertEquals("支付宝支付", ((TextView) pay.findViewById(R.id.subBtn)).getText().toString());
        pay.findViewById(R.id.subBtn).performClick();
        assertEquals("您尚未安装支付宝！", toast());

        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("alipays");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
        pay.findViewById(R.id.subBtn).performClick();
        waitFor(() -> "支付失败，请重新支付".equals(toast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, orderStatus(orderId));
    }

    @Test
    public void theResultShowsThePriceAndRecommendationsAndLeadsToTheOrder() throws Exception {
        login("13811140004");
        long orderId = placeOrder("60001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("orderId", orderId + "").putExtra("price", 88.0);
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        assertEquals("实付款： ￥88.0", ((TextView) result.findViewById(R.id.tv_pay_result_price)).getText().toString());
        RecyclerView list = result.findViewById(R.id.recycler_pay_result);
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(texts(list.getChildAt(0)).contains("西湖边小馆"));

        result.findViewById(R.id.tv_pay_result_order).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId + "", detail.getStringExtra("orderId"));
        result.findViewById(R.id.tv_pay_result_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    private static ActivityController<PayActivity> open(long orderId) {
        // As the confirm screen opens it: price in yuan, the order, and when it closes unpaid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("price", 88.0).putExtra("order_id", orderId).putExtra("payTime", payBy(orderId));
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Not the real WeChat's certificate: the SDK refuses to send, the screen goes on as if it had.
        weChat.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static int orderStatus(long orderId) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().order(orderId).get("orderStatus").getAsInt();
        }
    }

    private static String payBy(long orderId) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().order(orderId).get("endTime").getAsString();
        }
    }

    /** An in-store group-buy order placed earlier on the confirm screen (88 yuan, unpaid). */
    private static long placeOrder(String subId) throws Exception {
        String body = InputToJson.itemOrder(null, "1", 0, "1", "", null, "1", subId, 0, "13811149999");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ConstNetAPI.IP + "/general/order/new/order/new/itemOrder")
                .header("zc_token", SPUtils.getInstance().getString("token"))
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
            return Long.parseLong(new JSONObject(r.body().string()).getString("data").split(",")[0]);
        }
    }

    /** Signed in; the main screen that signing in opens is not this test's concern. */
    private static long login(String phone) throws Exception {
        long userId = signIn(phone).getLong("userId");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return userId;
    }

    /** The latest toast's text, whether a plain toast or blankj's toast with its own view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = text(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
