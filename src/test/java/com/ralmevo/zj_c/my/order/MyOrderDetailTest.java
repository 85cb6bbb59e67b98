/*
 * Opens MyOrderDetailActivity for orders made through the helpers, in various states, and drives
 * each action button. The tests check both the detail's labels and the intents or dialogs an
 * action starts. Screens started from the detail are built from the captured intents, and their
 * results are passed back with receiveResult. Each read or write of the backend store holds the
 * store's monitor.
 */
package com.ralmevo.zj_c.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.address.AdressListActivity;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.my.refund.RefundActivity;
import com.ralmevo.zj_c.utils.view.CodeImgActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** An order's detail and its actions: coupon code, refund, changing the address, cancelling, deleting. */
public class MyOrderDetailTest extends AppTest {

    @Test
    public void aPaidInStoreOrderShowsItsCodeAndOffersARefund() throws Exception {
        loggedIn("13811170001");
        // The detail's price is read in cents: 19900 is shown as "￥199" and sent to the refund
        // screen unchanged as "19900".
        long orderId = paid(order("3", "51005", null, "13811179999"));
        synchronized (BACKEND.store()) {
            // A modifyAmount of 1500 cents is set straight in the store before the screen opens,
            // so it shows as "￥15".
            BACKEND.store().order(orderId).addProperty("modifyAmount", 1500);
        }
        MyOrderDetailActivity detail = open(orderId);
        assertEquals("待使用", textOf(detail, R.id.payState));
        assertEquals("等待到店消费，过期自动退款", textOf(detail, R.id.state2));
        assertEquals("线下到店", textOf(detail, R.id.deliverType));
        assertEquals("13811179999", textOf(detail, R.id.deliverPhone));
        assertEquals("￥199", textOf(detail, R.id.payMoney));
        assertEquals("￥15", textOf(detail, R.id.modifyMoney));
        // The code button appears for this paid in-store order, and its screen shows the order's
        // offlineCode taken from the store.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.erCodeBtn).getVisibility());

        detail.findViewById(R.id.erCodeBtn).performClick();
        Intent code = shadowOf(detail).getNextStartedActivity();
        assertEquals(CodeImgActivity.class.getName(), code.getComponent().getClassName());
        CodeImgActivity coupon = Robolectric.buildActivity(CodeImgActivity.class, code).setup().get();
        synchronized (BACKEND.store()) {
            assertEquals(BACKEND.store().order(orderId).getAsJsonObject("delivery").get("offlineCode").getAsString(),
                    ((TextView) coupon.findViewById(R.id.code_text)).getText().toString());
        }
        // The code screen raises window brightness to 1.0, checked with a zero tolerance.
        assertEquals(1f, coupon.getWindow().getAttributes().screenBrightness, 0);

        assertEquals("申请退款", textOf(detail, R.id.refundBtn));
        detail.findViewById(R.id.refundBtn).performClick();
        Intent refund = shadowOf(detail).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(orderId + "", refund.getStringExtra("orderId"));
        assertEquals("19900", refund.getStringExtra("goodsAmount"));
        // The refund screen gets the order id, the amount and the detail's id, all as strings,
        // together with type "1".
        assertEquals(detailId(orderId) + "", refund.getStringExtra("goodsId"));
        assertEquals("1", refund.getStringExtra("type"));
    }

    @Test
    public void theDeliveryAddressChangesOnceAndTheShopIsReminded() throws Exception {
        loggedIn("13811170002");
        long orderId = paid(order("3", "51003", address("小周", "湖墅南路88号"), "13811179999"));
        // A second address is saved after the order, so it exists to be picked when the address is
        // changed.
        address("小吴", "莫干山路1号");
        MyOrderDetailActivity detail = open(orderId);
        assertEquals("待发货", textOf(detail, R.id.payState));
        assertEquals("杭州市拱墅区湖墅南路88号", textOf(detail, R.id.adrDesc));

        detail.findViewById(R.id.adrEditBtn).performClick();
        // The detail starts the address list for a result. The test builds that list from the same
        // intent and relays its result code and data back to the detail.
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AdressListActivity.class.getName(), pick.intent.getComponent().getClassName());
        AdressListActivity list = Robolectric.buildActivity(AdressListActivity.class, pick.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> findText(rows, "小吴") != null);
        clickable(findText(rows, "小吴")).performClick();
        shadowOf(detail).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shownTexts(dialog).contains("只能修改一次收货地址，是否确认修改收货地址？"));
        // Only the confirm click in the one-change warning applies the new address. The store then
        // holds the new text and isUpdate 1.
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> "成功修改收货地址".equals(toastText()));
        assertEquals("小吴", textOf(detail, R.id.userName));
        assertEquals("杭州市拱墅区莫干山路1号", textOf(detail, R.id.adrDesc));
        synchronized (BACKEND.store()) {
            JsonObject delivery = BACKEND.store().order(orderId).getAsJsonObject("delivery");
            assertEquals("杭州市拱墅区莫干山路1号", delivery.get("receiverAddress").getAsString());
            assertEquals(1, delivery.get("isUpdate").getAsInt());
        }
        // With isUpdate at 1, a second edit is refused with a toast instead of opening the list.
        detail.findViewById(R.id.adrEditBtn).performClick();
        assertEquals("您已修改过收货地址，无法再次修改！", toastText());

        assertEquals("提醒发货", textOf(detail, R.id.myEvalBtn));
        // On an order waiting to ship, this button reminds the shop, which raises the stored
        // remindCount to 1.
        detail.findViewById(R.id.myEvalBtn).performClick();
        waitFor(() -> "已提醒发货".equals(toastText()));
        synchronized (BACKEND.store()) {
            assertEquals(1, BACKEND.store().order(orderId).get("remindCount").getAsInt());
        }
    }

    @Test
    public void anUnpaidOrderIsCancelledWithAReasonThenDeleted() throws Exception {
        loggedIn("13811170003");
        // Without paid, the order stays in the unpaid state, which offers cancelling.
        long orderId = order("1", "60001", null, "13811179999");
        MyOrderDetailActivity detail = open(orderId);
        assertEquals("待付款", textOf(detail, R.id.payState));
        detail.findViewById(R.id.cancelBtn).performClick();
        View picker = topPopup(detail);
        // The reason list fills in after the popup opens, so the test waits for the reason before
        // clicking it.
        waitFor(() -> findText(picker, "地址错误") != null);
        clickable(findText(picker, "地址错误")).performClick();
        picker.findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> "已取消".equals(textOf(detail, R.id.payState)));
        assertEquals("买家取消支付", textOf(detail, R.id.state2));
        synchronized (BACKEND.store()) {
            // The chosen reason is stored on the order as statusDescribe.
            assertEquals("地址错误", BACKEND.store().order(orderId).get("statusDescribe").getAsString());
        }

        assertEquals("删除订单", textOf(detail, R.id.deleteBtn));
        detail.findViewById(R.id.deleteBtn).performClick();
        waitFor(detail::isFinishing);
        synchronized (BACKEND.store()) {
            // Deleting finishes the screen, and the order stays in the store with deleted set to
            // 1.
            assertEquals(1, BACKEND.store().order(orderId).get("deleted").getAsInt());
        }
    }

    @Test
    public void theCancelScreenOnlyGoesBack() throws Exception {
        // Built with no extras, the cancel screen only shows its title and closes on back.
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class).setup().get();
        assertEquals("取消订单", textOf(cancel, R.id.title_middle_textview));
        cancel.findViewById(R.id.rl_left_imageview).performClick();
        assertTrue(cancel.isFinishing());
    }

    /** As the order list opens it. */
    private static MyOrderDetailActivity open(long orderId) {
        // The order id is passed as a string extra.
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("orderId", orderId + "")).setup().get();
        // Waits until the product name is filled, so callers see the loaded detail.
        waitFor(() -> ((TextView) detail.findViewById(R.id.productName)).length() > 0);
        return detail;
    }

    private static long detailId(long orderId) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().order(orderId).getAsJsonObject("detail").get("detailId").getAsLong();
        }
    }

    /** A new address of the signed-in user, as the address screens save it; returns its id. */
    private static String address(String name, String street) throws Exception {
        // Saves through the same endpoint and helper the address screens use, then reads the list
        // back to find the saved address's id.
        request("/general/personal/saveAddress/", InputToJson.saveAdr("", "杭州市拱墅区", street, "330105",
                "30.28", "120.15", name, "13811179999", "0", "家"));
        JSONArray list = new JSONObject(request("/general/personal/getAddressList/", null)).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            // Returns the first address whose name matches, so the names used in a test should be
            // distinct.
            if (name.equals(list.getJSONObject(i).getString("name"))) {
                return list.getJSONObject(i).getString("id");
            }
        }
        throw new AssertionError(name);
    }
}
