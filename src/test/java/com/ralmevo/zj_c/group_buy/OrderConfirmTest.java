/*
 * Opens OrderConfirmActivity with the extras that pick an activity and works its quantity, address
 * and phone inputs. It checks the toasts, the orders stored in the backend and the payment screen
 * that is started. open waits for the product name to load before returning, and orders reads the
 * backend's orders table for one user. Activity 60001 is consumed in store, 60002 is delivered,
 * and the server refuses 60004.
 */
package com.ralmevo.zj_c.group_buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.address.AdressListActivity;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.pay.PayActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Confirming an order: the goods, the quantity, the delivery address or phone, then placing it. */
public class OrderConfirmTest extends AppTest {

    @Test
    public void aDeliveredGroupBuyTakesThePickedAddressAndGoesToPayment() throws Exception {
        long userId = loggedIn("13811130001").optLong("userId");
        // One saved address gives the address list a single row to pick.
        request("/general/personal/saveAddress/", InputToJson.saveAdr("", "杭州市拱墅区", "湖墅南路88号", "330105",
                "30.28", "120.15", "小周", "13811130001", "1", "家"));
        OrderConfirmActivity confirm = open("2", "1", "1", null, "60002");
        assertEquals("精品咖啡豆两人团", ((TextView) confirm.findViewById(R.id.productName)).getText().toString());
        assertEquals("商家送货", ((TextView) confirm.findViewById(R.id.deliver_text)).getText().toString());
        // The total starts at one unit.
        assertEquals("￥ 69.0", ((TextView) confirm.findViewById(R.id.totalMoney)).getText().toString());

        confirm.findViewById(R.id.adrDesc).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(AdressListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Tapping the address starts the list for a result with request code 101.
        assertEquals(101, pick.requestCode);
        // Whether the start for a result also stays in the plain queue depends on earlier tests.
        while (shadowOf(confirm).getNextStartedActivity() != null) {
        }
        // The list is built from the same intent, so it runs as if started by the confirm screen.
        AdressListActivity list = Robolectric.buildActivity(AdressListActivity.class, pick.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.adr_list_item).performClick();
        // The list's result code and intent are delivered to the confirm screen with
        // receiveResult, matched through pick.intent.
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The address text is the name, four spaces and the phone on one line, then region and
        // street joined.
        assertEquals("小周    13811130001\n杭州市拱墅区湖墅南路88号",
                ((TextView) confirm.findViewById(R.id.adrDesc)).getText().toString());

        // One tap on plus makes two units, so 69.0 doubles to 138.0.
        confirm.findViewById(R.id.jiaBtn).performClick();
        assertEquals("￥ 138.0", ((TextView) confirm.findViewById(R.id.totalMoney)).getText().toString());
        confirm.findViewById(R.id.subBtn).performClick();
        waitFor(() -> !orders(userId).isEmpty());
        JsonObject order = orders(userId).get(0);
        assertEquals(0, order.get("orderStatus").getAsInt());
        // payAmount is in cents, so 138.0 is stored as 13800.
        assertEquals(13800, order.get("payAmount").getAsInt());
        assertEquals(1, order.get("deliveryType").getAsInt());
        assertEquals("杭州市拱墅区湖墅南路88号", order.getAsJsonObject("delivery").get("receiverAddress").getAsString());
        assertEquals(2, order.getAsJsonObject("detail").get("buyNum").getAsInt());

        // The payment screen may start only after the order call answers, so the test waits for it
        // before reading.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(138.0, pay.getDoubleExtra("price", 0), 0);
        assertEquals(order.get("orderId").getAsLong(), pay.getLongExtra("order_id", 0));
        // PayActivity gets the total as a double, and the order's id and end time from the stored
        // order.
        assertEquals(order.get("endTime").getAsString(), pay.getStringExtra("payTime"));
    }

    @Test
    public void anInStoreOrderNeedsAValidPhoneAndADeliveredOneAnAddress() throws Exception {
        long userId = loggedIn("13811130002").optLong("userId");
        OrderConfirmActivity inStore = open("2", "1", "1", null, "60001");
        assertEquals("门店消费", ((TextView) inStore.findViewById(R.id.deliver_text)).getText().toString());
        // At quantity 1, the minus button refuses to go lower.
        inStore.findViewById(R.id.jianBtn).performClick();
        assertEquals("已到最小值", toastText());
        inStore.findViewById(R.id.subBtn).performClick();
        assertEquals("请输入手机号", toastText());
        ((EditText) inStore.findViewById(R.id.order_phone)).setText("1381113");
        inStore.findViewById(R.id.subBtn).performClick();
        assertEquals("请输入正确的手机号", toastText());

        // A delivered activity needs an address. With none picked, submit only shows a toast,
        // stores no order and starts nothing.
        OrderConfirmActivity delivered = open("2", "1", "1", null, "60002");
        delivered.findViewById(R.id.subBtn).performClick();
        assertEquals("请选择收货地址", toastText());
        assertTrue(orders(userId).isEmpty());
        assertNull(shadowOf(delivered).getNextStartedActivity());
    }

    @Test
    public void anOrderTheServerRefusesStaysOnTheScreen() throws Exception {
        long userId = loggedIn("13811130003").optLong("userId");
        // Buying again an activity that has ended meanwhile.
        OrderConfirmActivity confirm = open("2", "1", "1", null, "60004");
        ((EditText) confirm.findViewById(R.id.order_phone)).setText("13811130003");
        confirm.findViewById(R.id.subBtn).performClick();
        // The server's message is shown as a toast, no order is stored and the screen stays.
        waitFor(() -> "该拼团已结束，无法操作".equals(toastText()));
        assertTrue(orders(userId).isEmpty());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    private static OrderConfirmActivity open(String type, String detailType, String joinType, String joinId, String subId) {
        // type, detailType, joinType and subId are always set, and subId picks the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                .putExtra("type", type).putExtra("detailType", detailType).putExtra("joinType", joinType).putExtra("subId", subId);
        // joinId is added only when it is given.
        if (joinId != null) {
            intent.putExtra("joinId", joinId);
        }
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        // The product name fills in once the activity's details have loaded. Returning before that
        // would leave the tests reading empty fields.
        waitFor(() -> ((TextView) confirm.findViewById(R.id.productName)).length() > 0);
        return confirm;
    }

    private static List<JsonObject> orders(long userId) {
        // Reads under the store's lock so the read cannot interleave with other code holding the
        // same lock. Matches keep table order, and index 0 is the first of them.
        synchronized (BACKEND.store()) {
            return BACKEND.store().table("orders").stream().filter(o -> o.get("userId").getAsLong() == userId).collect(Collectors.toList());
        }
    }
}
