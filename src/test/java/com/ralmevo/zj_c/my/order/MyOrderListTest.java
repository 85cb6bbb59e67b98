/*
 * Robolectric tests that drive ControlOrderActivity's tabs against the backend that AppTest runs
 * in the same process as BACKEND. Each test signs in with its own phone number, so the lists it
 * opens hold only the orders it places. Orders are created or advanced through the app's requests
 * by order, paid and address, or set directly in the store by setStatus. Each test then opens a
 * fresh screen on a given tab, clicks a row's inviteBtn or adrEditBtn, and checks the next started
 * intent, the toast or the stored order. Reads and writes of BACKEND.store() are wrapped in
 * synchronized blocks on the store object.
 */
package com.ralmevo.zj_c.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.my.evaluate.AddEveluateActivity;
import com.ralmevo.zj_c.pay.PayActivity;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.view.CodeImgActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My orders: the tabs, the search, and each row's actions by the order's state. */
public class MyOrderListTest extends AppTest {

    /** Located in the city the user browses, so buying again goes straight on. */
    @Before
    public void locatedInHangzhou() {
        // These are static fields, so both are set before every test rather than relying on what
        // an earlier test left in them.
        Constants.GPS_city = "杭州市";
        ConstantUtil.CITY = "杭州市";
    }

    @Test
    public void allOrdersAreListedAndSearched() throws Exception {
        // A phone number used by no other test gives a user with no orders, so the row counts
        // below are exact.
        loggedIn("13811160001");
        // The second argument is the sub id that buying again later hands to OrderConfirmActivity
        // as subId; this one is the ￥88 group buy matched by the search below.
        order("1", "60001", null, "13811169999");
        order("3", "51005", null, "13811169999");
        ControlOrderActivity orders = open(0);
        // Rows load asynchronously, so the test waits for both orders before searching, otherwise
        // the search could race the first load.
        waitFor(() -> orderRows(orders).getAdapter().getItemCount() == 2);

        // With the search key still empty the button only shows a toast, and the list keeps its
        // two rows.
        orders.findViewById(R.id.seachBtn).performClick();
        assertEquals("请先输入要搜索的内容", toastText());
        ((EditText) orders.findViewById(R.id.search_key)).setText("烤鱼");
        orders.findViewById(R.id.seachBtn).performClick();
        waitFor(() -> orderRows(orders).getAdapter().getItemCount() == 1);
        // shownTexts ends each visible text with '|', which is why the expected string below ends
        // with one.
        String row = shownTexts(orderRows(orders).getChildAt(0));
        // The price is stored in fen: 8800 is shown as ￥88.
        assertTrue(row, row.contains("西湖边小馆|待付款|招牌烤鱼三人团|三人成团，烤鱼一份配三杯饮品|拼团|￥88|x1|"));
    }

    @Test
    public void anUnpaidOrderIsCancelledWithAReasonOrPaid() throws Exception {
        loggedIn("13811160002");
        long orderId = order("1", "60001", null, "13811169999");
        // Tab 1 is opened for the unpaid order; on its row inviteBtn pays and adrEditBtn cancels.
        ControlOrderActivity orders = open(1);
        View row = firstRow(orders);
        row.findViewById(R.id.inviteBtn).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The 8800 fen price reaches the pay screen in yuan, as the double 88.0.
        assertEquals(88.0, pay.getDoubleExtra("price", 0), 0);
        assertEquals(orderId, pay.getLongExtra("order_id", 0));

        row.findViewById(R.id.adrEditBtn).performClick();
        View picker = topPopup(orders);
        assertTrue(shownTexts(picker).contains("取消原因"));
        // Confirming before a reason is chosen only shows a toast, and the picker stays open for
        // the steps below.
        picker.findViewById(R.id.confirmBtn).performClick();
        assertEquals("请先选择一项取消原因", toastText());
        // The reasons are filled in after the popup opens, so the test waits for the text before
        // looking up its clickable row.
        waitFor(() -> findText(picker, "不想要了") != null);
        clickable(findText(picker, "不想要了")).performClick();
        picker.findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> "已取消订单".equals(toastText()));
        synchronized (BACKEND.store()) {
            JsonObject order = BACKEND.store().order(orderId);
            // Status 3 is the closed state that setStatus also uses, and the chosen reason is
            // stored as the status description.
            assertEquals(3, order.get("orderStatus").getAsInt());
            assertEquals("不想要了", order.get("statusDescribe").getAsString());
        }
        // The list reloads after the cancel, and the row is relabelled closed.
        waitFor(() -> shownTexts(orderRows(orders).getChildAt(0)).contains("已关闭"));
    }

    @Test
    public void paidOrdersInviteShowTheirCodeAndRemindTheShop() throws Exception {
        loggedIn("13811160003");
        // Three paid orders, each meant for a different tab: the group buy for sharing, one with
        // no address for the coupon code, and one with an address for delivery.
        long toShare = paid(order("1", "60001", null, "13811169999"));
        long toUse = paid(order("3", "51005", null, "13811169999"));
        long toDeliver = paid(order("3", "51003", address(), "13811169999"));

        ControlOrderActivity sharing = open(2);
        // On tab 2, inviteBtn opens the share popup rather than starting a screen.
        firstRow(sharing).findViewById(R.id.inviteBtn).performClick();
        topPopup(sharing).findViewById(R.id.share_friend).performClick();
        Intent chat = shadowOf(sharing).getNextStartedActivity();
        assertEquals(AdrBookActivity.class.getName(), chat.getComponent().getClassName());
        // The share target is not sent in the intent; it is read from the static ConstantUtil
        // fields that the click set.
        assertEquals("60001", ConstantUtil.ID);
        // The team id is compared as a string, so the long from teamOf is joined with "".
        assertEquals(teamOf(toShare) + "", ConstantUtil.TEAM_ID);
        assertEquals(2, ConstantUtil.ACTIVITY_TYPE);

        ControlOrderActivity using = open(4);
        View row = firstRow(using);
        // On tab 4 the same button is labelled to show the coupon code.
        assertEquals("查看券码", ((TextView) row.findViewById(R.id.inviteBtn)).getText().toString());
        row.findViewById(R.id.inviteBtn).performClick();
        Intent code = shadowOf(using).getNextStartedActivity();
        assertEquals(CodeImgActivity.class.getName(), code.getComponent().getClassName());
        // Robolectric only records the started intent, so the coupon screen is built from it here
        // to inspect what it shows.
        CodeImgActivity coupon = Robolectric.buildActivity(CodeImgActivity.class, code).setup().get();
        synchronized (BACKEND.store()) {
            JsonObject order = BACKEND.store().order(toUse);
            assertEquals(order.getAsJsonObject("delivery").get("offlineCode").getAsString(),
                    ((TextView) coupon.findViewById(R.id.code_text)).getText().toString());
            // Only the date part of each time is kept: a createTime of "2024-01-01 10:00:00" gives
            // "2024-01-01 00:00", and the end date is given "23:59".
            assertEquals("订单有效期: " + order.get("createTime").getAsString().split(" ")[0] + " 00:00 至 "
                    + order.get("endTime").getAsString().split(" ")[0] + " 23:59",
                    ((TextView) coupon.findViewById(R.id.order_validity_time)).getText().toString());
        }

        ControlOrderActivity delivering = open(3);
        firstRow(delivering).findViewById(R.id.inviteBtn).performClick();
        // The reminder is written to the store before the toast, so once the toast appears the
        // count has gone from 0 to 1.
        waitFor(() -> "已提醒发货".equals(toastText()));
        synchronized (BACKEND.store()) {
            assertEquals(1, BACKEND.store().order(toDeliver).get("remindCount").getAsInt());
        }
    }

    @Test
    public void aShippedOrderIsExtendedThenConfirmed() throws Exception {
        loggedIn("13811160004");
        // Status 2 marks the order shipped, without going through the shop's side of the app.
        long orderId = setStatus(order("3", "51003", address(), "13811169999"), 2);
        ControlOrderActivity orders = open(5);
        View row = firstRow(orders);
        // On a shipped row adrEditBtn extends receipt and inviteBtn confirms it; both clicks use
        // the same row view.
        assertEquals("延长收货", ((TextView) row.findViewById(R.id.adrEditBtn)).getText().toString());
        row.findViewById(R.id.adrEditBtn).performClick();
        waitFor(() -> "已延长收货".equals(toastText()));
        row.findViewById(R.id.inviteBtn).performClick();
        waitFor(() -> "已确认收货".equals(toastText()));
        synchronized (BACKEND.store()) {
            JsonObject order = BACKEND.store().order(orderId);
            assertEquals(1, order.get("isExtendDelivery").getAsInt());
            // Confirming receipt moves the order to 4, the completed state.
            assertEquals(4, order.get("orderStatus").getAsInt());
        }
        assertTrue(shownTexts(orderRows(orders).getChildAt(0)).contains("已完成"));
    }

    @Test
    public void aFinishedOrderIsEvaluatedBoughtAgainOrDeleted() throws Exception {
        loggedIn("13811160005");
        // The order is paid first and then set to 4 in the store, so it is a finished order that
        // has a payment.
        long orderId = setStatus(paid(order("1", "60001", null, "13811169999")), 4);
        ControlOrderActivity orders = open(0);
        View row = firstRow(orders);
        assertEquals("评价", ((TextView) row.findViewById(R.id.inviteBtn)).getText().toString());
        row.findViewById(R.id.inviteBtn).performClick();
        Intent evaluate = shadowOf(orders).getNextStartedActivity();
        assertEquals(AddEveluateActivity.class.getName(), evaluate.getComponent().getClassName());
        // evaluateType 1 is the first evaluation, and commodityPrice is passed as a string in fen,
        // "8800".
        assertEquals(1, evaluate.getIntExtra("evaluateType", 0));
        assertEquals(orderId, evaluate.getLongExtra("orderId", 0));
        assertEquals("8800", evaluate.getStringExtra("commodityPrice"));
        // The evaluation is posted straight to the backend rather than through
        // AddEveluateActivity, and a new screen is then opened so the row reloads with it.
        request("/general/homefeed/addEvaluate", new JSONObject().put("orderId", orderId).put("evaluateContent", "好吃").toString());
        ControlOrderActivity evaluated = open(0);
        View follow = firstRow(evaluated).findViewById(R.id.inviteBtn);
        assertEquals("追加评价", ((TextView) follow).getText().toString());
        follow.performClick();
        // The follow-up evaluation starts the same screen with evaluateType 2.
        assertEquals(2, shadowOf(evaluated).getNextStartedActivity().getIntExtra("evaluateType", 0));

        // 重新购买 shares the row's button with 评价 on a finished order; it is reached from a closed one,
        // placed a second later so that it comes first.
        Thread.sleep(1000);
        // Status 3 closes the order; its sub id is 60002, so the subId extra below can only have
        // come from this row.
        long closed = setStatus(order("1", "60002", address(), "13811169999"), 3);
        ControlOrderActivity again = open(0);
        // The closed order, created later, is expected at the top of the list; the wait covers the
        // load.
        waitFor(() -> shownTexts(orderRows(again).getChildAt(0)).contains("已关闭"));
        orderRows(again).getChildAt(0).findViewById(R.id.inviteBtn).performClick();
        Intent confirm = shadowOf(again).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("2", confirm.getStringExtra("type"));
        assertEquals("1", confirm.getStringExtra("detailType"));
        assertEquals("1", confirm.getStringExtra("joinType"));
        assertEquals("60002", confirm.getStringExtra("subId"));

        // On a closed row adrEditBtn deletes, after the dialog's confirm button is pressed.
        orderRows(again).getChildAt(0).findViewById(R.id.adrEditBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "已删除订单".equals(toastText()));
        synchronized (BACKEND.store()) {
            // Deleting sets a flag on the stored order rather than removing it from the table.
            assertEquals(1, BACKEND.store().order(closed).get("deleted").getAsInt());
        }
        // Only the finished order is left in the list.
        assertEquals(1, orderRows(again).getAdapter().getItemCount());
    }

    @Test
    public void theOrdersComeBackWhenTheScreenIsRecreated() {
        loggedIn("13811160006");
        order("1", "60001", null, "13811169999");
        ActivityController<ControlOrderActivity> shown = Robolectric.buildActivity(ControlOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlOrderActivity.class).putExtra("type", 0)).setup();
        // Waiting for the first row makes the recreation happen after the list has loaded at least
        // once.
        firstRow(shown.get());
        shown.recreate();
        View screen = shown.get().getWindow().getDecorView();
        // The decor view is searched, so a rebuilt content view is found as well.
        waitFor(() -> findText(screen, "招牌烤鱼三人团") != null);
    }

    @Test
    public void aPageOfRefundsLostToTheNetworkIsLoadedOnTheNextPullUp() throws Exception {
        // The seed's user with two refunds, one a page.
        loggedIn("13800000001");
        // One row per page makes the user's second refund a page of its own.
        ConstantUtil.PAGE_SIZE = "1";
        ControlOrderActivity refunds = open(6);
        firstRow(refunds);
        RecyclerView list = orderRows(refunds);
        network(false);
        // Scrolling to the end and then dragging the list's parent upwards by 600 pixels is the
        // pull up that asks for the next page; with the network off that request fails.
        list.scrollBy(0, 100000);
        HomeFixture.drag((View) list.getParent(), -600);
        settle();
        // A while later, on the network again, the user pulls up once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        network(true);
        list.scrollBy(0, 100000);
        HomeFixture.drag((View) list.getParent(), -600);
        settle();
        // Two rows means the retry asked for page 2 again rather than skipping ahead after the
        // failed load.
        assertEquals(2, list.getAdapter().getItemCount());
        // The backend log must hold a getRefundList request for page 2 whose line ends with "->
        // 20000".
        assertTrue(BACKEND.log().stream().anyMatch(l -> l.contains("getRefundList") && l.contains("pageNum=2") && l.endsWith("-> 20000")));
    }

    /**
     * The tab is passed as the "type" extra, and setup() runs create, start and resume before the
     * screen is returned.
     */
    private static ControlOrderActivity open(int tab) {
        return Robolectric.buildActivity(ControlOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlOrderActivity.class).putExtra("type", tab)).setup().get();
    }

    private static View firstRow(ControlOrderActivity orders) {
        // The list view may not exist until the screen has inflated it, so null is checked before
        // the row count.
        waitFor(() -> orderRows(orders) != null && orderRows(orders).getChildCount() > 0);
        // The child at index 0 is the row laid out first, that is, the top of the list.
        return orderRows(orders).getChildAt(0);
    }

    /** A new address of the signed-in user, as the address screens save it; returns its id. */
    private static String address() throws Exception {
        // Every caller's user has only the one address saved here, so element 0 of the list below
        // is the address just saved.
        request("/general/personal/saveAddress/", InputToJson.saveAdr("", "杭州市拱墅区", "湖墅南路88号", "330105",
                "30.28", "120.15", "小周", "13811169999", "1", "家"));
        String list = request("/general/personal/getAddressList/", null);
        return new JSONObject(list).getJSONArray("data").getJSONObject(0).getString("id");
    }

    /** The shop's side: shipped (2), completed (4); or closed (3). */
    private static long setStatus(long orderId, int status) {
        synchronized (BACKEND.store()) {
            // The stored order is changed in place, skipping the app's requests; the id is
            // returned so that calls can be nested.
            BACKEND.store().order(orderId).addProperty("orderStatus", status);
        }
        return orderId;
    }
}
