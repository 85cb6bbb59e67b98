/*
 * Robolectric tests that drive PayActivity and PayResultActivity against the in-process BACKEND,
 * checking toasts, started intents and the order rows stored in the backend. Each test logs in,
 * creates an order, and opens the pay screen through open(), which passes the same extras as the
 * confirm screen. The pay screen only learns a result when it resumes after the pay click, so
 * tests call pause().resume() after clicking. Anything the backend must know, such as
 * paid(orderId), has to happen before that resume. orderStatus and payBy read the stored order
 * directly, with the store object as lock.
 */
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.order.MyOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Paying an order: the billing stand-in answers unpaid, so the order stays unpaid unless a test marks it paid. */
public class PayTest extends AppTest {

    @Test
    public void weChatPaymentIsAnsweredUnpaidAndTheOrderStaysUnpaid() throws Exception {
        loggedIn("13811140001");
        long orderId = order("1", "60001", null, "13811149999");
        // Without this package, the pay click stops at the "not installed" toast, as the Alipay
        // test shows.
        installWeChat();
        ActivityController<PayActivity> controller = open(orderId);
        PayActivity pay = controller.get();
        // The price extra from open() is shown with a ￥ prefix and one decimal place.
        assertEquals("￥88.0", ((TextView) pay.findViewById(R.id.pay_totle_price)).getText().toString());
        pay.findViewById(R.id.subBtn).performClick();
        // Back from WeChat, the screen asks the server for the payment's result.
        controller.pause().resume();
        // The result comes back later than resume(), so the toast is polled with waitFor rather
        // than asserted at once.
        waitFor(() -> "支付失败".equals(toastText()));
        // 0 is the unpaid status, because nothing marked this order paid.
        assertEquals(0, orderStatus(orderId));
        assertNull(shadowOf(pay).getNextStartedActivity());

        // The back arrow asks for confirmation first, quoting the order's endTime, which is the
        // same value open() passed as payTime.
        pay.findViewById(R.id.rl_left_imageview).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shownTexts(dialog).contains("确认取消支付？|待付款订单将在" + payBy(orderId) + "后自动取消，请尽快完成支付"));
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anOrderTheBillingSideConfirmedGoesToTheResult() throws Exception {
        loggedIn("13811140002");
        long orderId = order("1", "60001", null, "13811149999");
        installWeChat();
        ActivityController<PayActivity> controller = open(orderId);
        controller.get().findViewById(R.id.subBtn).performClick();
        // The order is marked paid between the click and the resume, so the result query made on
        // resume finds it paid.
        paid(orderId);
        controller.pause().resume();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals("支付成功", toastText());
        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The order id is passed on as a String, unlike the long "order_id" that PayActivity
        // received.
        assertEquals(orderId + "", result.getStringExtra("orderId"));
        assertEquals(88.0, result.getDoubleExtra("price", 0), 0);
    }

    @Test
    public void alipayIsRefusedByTheBillingSideAndMissingAppsAreToldOf() throws Exception {
        loggedIn("13811140003");
        long orderId = order("1", "60001", null, "13811149999");
        // WeChat is not installed here, so the first click only shows the missing-app toast.
        PayActivity pay = open(orderId).get();
        pay.findViewById(R.id.subBtn).performClick();
        assertEquals("您尚未安装微信！", toastText());
        // Choosing Alipay relabels the pay button, which the next assertion checks.
        pay.<TextView>findViewById(R.id.pay_rule_apily).performClick();
        assertEquals("支付宝支付", ((TextView) pay.findViewById(R.id.subBtn)).getText().toString());
        pay.findViewById(R.id.subBtn).performClick();
        assertEquals("您尚未安装支付宝！", toastText());

        // Registers an activity that answers VIEW intents with the alipays scheme, so the package
        // manager can resolve Alipay and the click goes past the missing-app check.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("alipays");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
        pay.findViewById(R.id.subBtn).performClick();
        // A refused Alipay order starts no screen and leaves the order at status 0.
        waitFor(() -> "支付失败，请重新支付".equals(toastText()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(0, orderStatus(orderId));
    }

    @Test
    public void theResultShowsThePriceAndRecommendationsAndLeadsToTheOrder() throws Exception {
        loggedIn("13811140004");
        long orderId = order("1", "60001", null, "13811149999");
        // Opened directly, with the extras PayActivity sends in the success test: the order id as
        // a String and the price as a double.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("orderId", orderId + "").putExtra("price", 88.0);
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        assertEquals("实付款： ￥88.0", ((TextView) result.findViewById(R.id.tv_pay_result_price)).getText().toString());
        RecyclerView list = result.findViewById(R.id.recycler_pay_result);
        // The recommendation list fills in later, so the test waits for a row before reading the
        // seeded name.
        waitFor(() -> list.getChildCount() > 0);
        assertTrue(shownTexts(list.getChildAt(0)).contains("西湖边小馆"));

        // The order button opens the order detail screen with the same order id. The home button
        // opens MainActivity and finishes this screen.
        result.findViewById(R.id.tv_pay_result_order).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId + "", detail.getStringExtra("orderId"));
        result.findViewById(R.id.tv_pay_result_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    /**
     * setup() runs create, start and resume, so the returned controller is already on a visible
     * screen.
     */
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
        // Synchronized on the store object, so the read does not interleave with other code that
        // locks the same object.
        synchronized (BACKEND.store()) {
            return BACKEND.store().order(orderId).get("orderStatus").getAsInt();
        }
    }

    private static String payBy(long orderId) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().order(orderId).get("endTime").getAsString();
        }
    }
}
