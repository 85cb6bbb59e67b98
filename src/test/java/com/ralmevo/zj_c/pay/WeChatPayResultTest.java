package com.ralmevo.zj_c.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.OrderPaySuccessActivity;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.my.order.ControlOrderActivity;
import com.ralmevo.zj_c.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay answer (WXPayEntryActivity) and the pay result screen the order list opens on it. */
public class WeChatPayResultTest extends AppTest {

    @Test
    public void paidInWeChatFromTheOrderListShowsTheResult() throws Exception {
        login("13811150001");
        long orderId = placeOrder("60001");
        ControlOrderActivity orders = Robolectric.buildActivity(ControlOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlOrderActivity.class).putExtra("type", 1)).setup().get();
        waitFor(() -> rows(orders) != null && rows(orders).getChildCount() > 0);
        View row = rows(orders).getChildAt(0);
        row.findViewById(R.id.inviteBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        weChatAnswers(0);
        // Every order tab alive hears the answer; the last one started, on top, is the tab that paid.
        Intent top = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertEquals(OrderPaySuccessActivity.class.getName(), i.getComponent().getClassName());
            top = i;
        }
        assertEquals("88", top.getStringExtra("money"));
        OrderPaySuccessActivity result = Robolectric.buildActivity(OrderPaySuccessActivity.class, top).setup().get();
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.resultType_text)).getText().toString());
        assertEquals("88", ((TextView) result.findViewById(R.id.payMoney)).getText().toString());
        result.findViewById(R.id.lookOrder).performClick();
        assertEquals("订单详情", toast());
        result.findViewById(R.id.backHomeBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Nothing here marks the order paid: only the billing side could.
        synchronized (BACKEND.store()) {
            assertEquals(0, BACKEND.store().order(orderId).get("orderStatus").getAsInt());
        }
    }

    @Test
    public void theConfirmScreenHearsCancelledFailedAndPaid() throws Exception {
        login("13811150002");
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtra("type", "2")
                        .putExtra("detailType", "1").putExtra("joinType", "1").putExtra("subId", "60001")).setup().get();
        weChatAnswers(-2);
        assertEquals("付款已取消", toast());
        weChatAnswers(-1);
        assertEquals("支付失败", toast());
        assertFalse(confirm.isFinishing());
        weChatAnswers(0);
        assertEquals("支付成功", toast());
        assertTrue(confirm.isFinishing());
    }

    /** WeChat returning to the app after a payment, as it starts WXPayEntryActivity. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + com.ralmevo.zj_c.MyApplication.weChatAppId;
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    private static RecyclerView rows(ControlOrderActivity orders) {
        ViewPager pager = orders.findViewById(R.id.viewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return page == null ? null : page.findViewById(R.id.recyclerView);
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
}
