/*
 * Robolectric tests for the refund screens, run against AppTest's in-process backend. addOrder and
 * addRefund write an order, its refund and the refund's consult steps straight into BACKEND's
 * tables, and each test uses its own user and ids. The screens are then built from intents, either
 * by hand or from the intent a click on the refund detail screen started, and driven through their
 * buttons and bottom choice sheets with pick. Results are checked in the toast, the screen's text,
 * the refund row and the last consult step for that refund, which is the one a screen appends.
 * refundOf, latestConsult and the fixtures all hold the store's lock while they touch its tables.
 */
package com.ralmevo.zj_c.my.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.order.ControlOrderActivity;
import com.ralmevo.zj_c.my.refund.detail.RefundDetailActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Refund jobs: apply, edit, cancel, answer the shop's proposal, complain, send the return's logistics. */
public class RefundJobsTest extends AppTest {

    @Test
    public void applyForReturnAndRefund() {
        // signIn returns a JSON object; its userId becomes the owner of the fixtures below.
        long user = signIn("13711500001").optLong("userId");
        // Delivery type 1 is used for every order that follows a return; the refusal test below
        // uses 0.
        addOrder(user, 7150001, 7150101, 1);
        // Every extra is a string, and goodsAmount is in fen: "12800" is shown below as ￥128.
        RefundActivity screen = Robolectric.buildActivity(RefundActivity.class, new Intent()
                .putExtra("orderId", "7150001").putExtra("goodsAmount", "12800").putExtra("goodsId", "7150101")
                .putExtra("goodsName", "咖啡豆").putExtra("goodsDesc", "250克装").putExtra("goodsImg", "").putExtra("type", "2"))
                .setup().get();
        assertEquals("￥128", textOf(screen, R.id.payMoney));

        // reasonBtn2, which the type "1" screen in the next test hides, is the choice that leaves
        // refundType 1 in the stored refund.
        click(screen, R.id.reasonBtn2);
        // refundBtn opens the reason sheet and refundTypeBtn the refund way sheet; row 1 of each
        // gives the reason and refundWay asserted below.
        click(screen, R.id.refundBtn);
        pick(screen, 1);
        click(screen, R.id.refundTypeBtn);
        pick(screen, 1);
        ((TextView) screen.findViewById(R.id.desc_edit)).setText("包装破损");
        click(screen, R.id.subBtn);
        // The screen finishes only after the server accepts the application, so the wait also
        // waits for the request.
        waitFor(screen::isFinishing);

        // Refunds are found by the detail id, and the goodsId extra carries it.
        JsonObject refund = refundOf(7150101);
        assertEquals("质量问题", refund.get("reason").getAsString());
        assertEquals(1, refund.get("refundType").getAsInt());
        assertEquals(1, refund.get("refundWay").getAsInt());
        assertEquals("包装破损", refund.get("refundExplain").getAsString());
        assertEquals("您的退款申请已受理！", toastText());
    }

    @Test
    public void applyChecksTheFormThenTheServerRefusesASecondRefund() {
        long user = signIn("13711500002").optLong("userId");
        addOrder(user, 7150002, 7150102, 0);
        // One existing consult step, status 0 and created by the buyer, gives this order a refund
        // already, so the server refuses a second one.
        addRefund(user, 7150002, 7150102, 7150202, 0, 0, 0);
        RefundActivity screen = Robolectric.buildActivity(RefundActivity.class, new Intent()
                .putExtra("orderId", "7150002").putExtra("goodsAmount", "100").putExtra("goodsId", "7150102").putExtra("type", "2"))
                .setup().get();
        // The form is checked in a fixed order: first the reason, then the refund way, each with
        // its own toast.
        click(screen, R.id.subBtn);
        assertEquals("请先选择退款原因", toastText());
        click(screen, R.id.reasonBtn2);
        click(screen, R.id.subBtn);
        assertEquals("请先选择退款方式", toastText());

        // With type "1" the return choice is hidden, so picking only a reason is enough to get the
        // request sent.
        RefundActivity codeOnly = Robolectric.buildActivity(RefundActivity.class, new Intent()
                .putExtra("orderId", "7150002").putExtra("goodsAmount", "100").putExtra("goodsId", "7150102").putExtra("type", "1"))
                .setup().get();
        assertEquals(View.GONE, codeOnly.findViewById(R.id.reasonBtn2).getVisibility());
        click(codeOnly, R.id.refundBtn);
        pick(codeOnly, 0);
        click(codeOnly, R.id.subBtn);
        waitFor(() -> "已申请过退款，请勿重复操作".equals(toastText()));
        // After the refusal the form stays open, and so does the first screen, which never sent
        // anything.
        assertFalse(codeOnly.isFinishing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editFromTheDetail() {
        long user = signIn("13711500003").optLong("userId");
        addOrder(user, 7150003, 7150103, 1);
        addRefund(user, 7150003, 7150103, 7150203, 0, 0, 0);
        RefundDetailActivity detail = openDetail(7150103);
        // A single buyer step of status 0 shows as waiting for the shop, and offers editing on
        // changeBtn.
        assertEquals("买家申请退款，待商家处理", textOf(detail, R.id.refound_detail_main_status));
        assertEquals("修改退款", textOf(detail, R.id.changeBtn));

        click(detail, R.id.changeBtn);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The edit screen gets the refund and goods ids as strings, which tell it to change the
        // existing refund rather than apply anew.
        assertEquals("7150203", edit.getStringExtra("refundId"));
        assertEquals("7150103", edit.getStringExtra("goodsId"));
        RefundActivity screen = Robolectric.buildActivity(RefundActivity.class, edit).setup().get();
        click(screen, R.id.refundBtn);
        // Row 4 of the reason sheet is the new reason asserted below, replacing the fixture's.
        pick(screen, 4);
        click(screen, R.id.subBtn);
        waitFor(screen::isFinishing);

        assertEquals("卖家发错货", refundOf(7150103).get("reason").getAsString());
        // Editing appends a consult step with status 6; its consultId comes after the fixture's,
        // so latestConsult finds it.
        assertEquals(6, latestConsult(7150203).get("consultStatus").getAsInt());
    }

    @Test
    public void cancelFromTheDetail() {
        long user = signIn("13711500004").optLong("userId");
        addOrder(user, 7150004, 7150104, 1);
        addRefund(user, 7150004, 7150104, 7150204, 0, 0, 0);
        RefundDetailActivity detail = openDetail(7150104);
        // Cancelling needs no confirmation dialog, unlike the answers to the shop's proposal
        // below.
        click(detail, R.id.cancleBtn);
        waitFor(detail::isFinishing);
        assertEquals("已取消退款", toastText());
        // Cancelling appends a step with status 5.
        assertEquals(5, latestConsult(7150204).get("consultStatus").getAsInt());
    }

    @Test
    public void agreeToTheShopsProposal() {
        long user = signIn("13711500005").optLong("userId");
        addOrder(user, 7150005, 7150105, 1);
        // Step (0, 1) has createType 1, a step created by the shop, which turns the buyer's
        // buttons into agree and refuse.
        addRefund(user, 7150005, 7150105, 7150205, 0, 0, 1);
        ControlOrderActivity refunds = Robolectric.buildActivity(ControlOrderActivity.class, new Intent().putExtra("type", 6)).setup().get();
        // Tab 6 of the order list is the refund list, where the same refund shows as waiting for
        // the buyer.
        waitFor(() -> orderRows(refunds) != null && orderRows(refunds).getChildCount() > 0);
        assertTrue(shownTexts(orderRows(refunds)).contains("待买家处理"));
        RefundDetailActivity detail = openDetail(7150105);
        assertEquals("商家申请退款，待买家处理", textOf(detail, R.id.refound_detail_main_status));
        click(detail, R.id.changeBtn);
        // Agreeing goes through a confirmation dialog, which confirm() accepts.
        confirm();
        waitFor(() -> "买家同意退款，系统退款".equals(textOf(detail, R.id.refound_detail_main_status)));
        assertEquals("已同意退款", toastText());
        // Agreeing closes the order, status 3.
        assertEquals(3, BACKEND.store().order(7150005).get("orderStatus").getAsInt());
    }

    @Test
    public void refuseTheShopsProposal() {
        long user = signIn("13711500006").optLong("userId");
        addOrder(user, 7150006, 7150106, 1);
        addRefund(user, 7150006, 7150106, 7150206, 0, 0, 1);
        RefundDetailActivity detail = openDetail(7150106);
        click(detail, R.id.cancleBtn);
        confirm();
        waitFor(() -> "买家拒绝退款，交易恢复正常".equals(textOf(detail, R.id.refound_detail_main_status)));
        // Refusing puts the order back to status 1 as the transaction continues.
        assertEquals(1, BACKEND.store().order(7150006).get("orderStatus").getAsInt());
    }

    @Test
    public void complainAfterTheShopRefusedTheReturn() {
        long user = signIn("13711500007").optLong("userId");
        addOrder(user, 7150007, 7150107, 1);
        // refundType is 1 and the steps run (0,0), (7,1), (8,0), (11,1); the last one, status 11
        // by the shop, makes changeBtn a complaint button.
        addRefund(user, 7150007, 7150107, 7150207, 1, 0, 0, 7, 1, 8, 0, 11, 1);
        RefundDetailActivity detail = openDetail(7150107);
        assertEquals("投诉", textOf(detail, R.id.changeBtn));
        click(detail, R.id.changeBtn);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComplaintActivity.class.getName(), intent.getComponent().getClassName());
        ComplaintActivity screen = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();

        ((TextView) screen.findViewById(R.id.tv_complaint_phone)).setText("1371150");
        click(screen, R.id.btn_complaint_sure);
        assertEquals("请输入正确的手机号", toastText());
        ((TextView) screen.findViewById(R.id.tv_complaint_phone)).setText("13711500007");
        click(screen, R.id.btn_complaint_sure);
        assertEquals("请选择投诉原因", toastText());
        click(screen, R.id.tv_complaint_reason);
        // Row 6 of the complaint sheet is the reason; the description is set after it.
        pick(screen, 6);
        ((TextView) screen.findViewById(R.id.desc_edit)).setText("退货已签收，商家不退款");
        click(screen, R.id.btn_complaint_sure);
        waitFor(screen::isFinishing);

        assertEquals("官方已受理您的投诉申请", toastText());
        JsonObject c = latestConsult(7150207);
        // The complaint is a new step with status 12; with no picture added, proof is sent as an
        // empty string.
        assertEquals(12, c.get("consultStatus").getAsInt());
        assertEquals("退货已签收，商家不退款", c.get("refundExplain").getAsString());
        assertEquals("", c.get("proof").getAsString());
    }

    @Test
    public void sendTheReturnsLogisticsToTheShop() {
        long user = signIn("13711500008").optLong("userId");
        addOrder(user, 7150008, 7150108, 1);
        // The last step is (7, 1), a shop step of status 7, for which changeBtn asks for the
        // return's logistics.
        addRefund(user, 7150008, 7150108, 7150208, 1, 0, 0, 7, 1);
        RefundDetailActivity detail = openDetail(7150108);
        assertEquals("填写物流", textOf(detail, R.id.changeBtn));
        click(detail, R.id.changeBtn);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The shop's IM account is passed on, and the logistics screen later messages it.
        assertEquals("shopkeeper20002", intent.getStringExtra("shopIm"));
        LogisticsActivity screen = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();

        // An empty tracking number is rejected before the company is checked.
        click(screen, R.id.subBtn);
        assertEquals("请填写物流单号", toastText());
        ((TextView) screen.findViewById(R.id.edit_logistics_number)).setText("SF1234567890");
        click(screen, R.id.edit_logistics_company);
        // Row 6 of the company sheet is the company whose name is asserted below.
        pick(screen, 6);
        click(screen, R.id.subBtn);
        // Sending goes through a confirmation dialog before the screen finishes.
        confirm();
        waitFor(screen::isFinishing);

        JsonObject c = latestConsult(7150208);
        assertEquals(8, c.get("consultStatus").getAsInt());
        assertEquals("SF1234567890", c.get("logisticsNo").getAsString());
        assertEquals("顺丰速运", c.get("logisticsName").getAsString());
        // The IM SDK's most recent message with the shop should be the logistics text built from
        // the number and the company name.
        List<V2TIMMessage> sent = new ArrayList<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("shopkeeper20002", 1, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                sent.addAll(messages);
            }

            @Override
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }
        });
        // sent is read straight after the call, so this relies on onSuccess having already run by
        // then.
        assertEquals("快递单号：SF1234567890\n快递公司：顺丰速运", sent.get(0).getTextElem().getText());
    }

    @Test
    public void consultRecordsFromTheDetail() {
        long user = signIn("13711500009").optLong("userId");
        addOrder(user, 7150009, 7150109, 1);
        addRefund(user, 7150009, 7150109, 7150209, 1, 0, 0, 7, 1);
        RefundDetailActivity detail = openDetail(7150109);
        click(detail, R.id.refound_detail_consult);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The consult list gets the detail id as a long extra, while the detail screen was opened
        // with a string.
        assertEquals(7150109L, intent.getLongExtra("detailId", 0));
        Activity list = Robolectric.buildActivity(com.ralmevo.zj_c.my.refund.consult.ConsultListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // One row per consult step: the fixture's two steps give two rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        String shown = shownTexts(rows);
        assertTrue(shown, shown.contains("青柠咖啡"));
    }

    @Test
    public void consultRecordsNameTheReturnAddressAndTheRefundWay() {
        long user = signIn("13711500010").optLong("userId");
        addOrder(user, 7150010, 7150110, 1);
        // Four steps, (0,0), (10,1), (8,0) and (2,1), give four rows, and among them are the lines
        // naming the return address and the refund way.
        addRefund(user, 7150010, 7150110, 7150210, 1, 0, 0, 10, 1, 8, 0, 2, 1);
        RefundDetailActivity detail = openDetail(7150110);
        click(detail, R.id.refound_detail_consult);
        Activity list = Robolectric.buildActivity(com.ralmevo.zj_c.my.refund.consult.ConsultListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        String shown = shownTexts(rows);
        assertTrue(shown, shown.contains("退货地址：杭州市拱墅区武林路66号"));
        assertTrue(shown, shown.contains("退款方式：退回支付宝"));
    }

    // ---- fixtures ----

    private static void addOrder(long user, long orderId, long detailId, int deliveryType) {
        // Every order starts paid, at status 1, for 12800 fen, with a single line; the fields that
        // vary per test are added below.
        JsonObject o = JsonParser.parseString("{\"orderNo\": \"T" + orderId + "\", \"shopId\": 30002, \"orderStatus\": 1, \"statusDetails\": 0,"
                + " \"payType\": 11, \"createTime\": \"2024-01-01 10:00:00\", \"payTime\": \"2024-01-01 10:01:00\", \"endTime\": \"\","
                + " \"totalAmount\": 12800, \"payAmount\": 12800, \"modifyAmount\": 0, \"isExtendDelivery\": 0, \"generalNotes\": \"\","
                + " \"delivery\": {\"offlineCode\": \"1\", \"receiverName\": \"\", \"phone\": \"\", \"receiverAddress\": \"\", \"determineTime\": \"\", \"isUpdate\": 0},"
                + " \"detail\": {\"buyNum\": 1, \"detailType\": 3, \"subId\": 51003, \"feedId\": 50003, \"joinType\": 0, \"joinId\": 0,"
                + " \"isEvaluate\": 0, \"title\": \"咖啡豆\", \"briefly\": \"250克装\", \"cover\": \"\", \"unitPrice\": 12800, \"payAmount\": 12800}}")
                .getAsJsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("userId", user);
        o.addProperty("deliveryType", deliveryType);
        // The detail id goes into the nested line, where refunds and detail screens look it up.
        o.getAsJsonObject("detail").addProperty("detailId", detailId);
        synchronized (BACKEND.store()) {
            BACKEND.store().table("orders").add(o);
        }
    }

    /**
     * steps is read in pairs of consultStatus and createType, one consult row for each pair; an
     * odd count fails on steps[i + 1], and no steps adds the refund without any consult.
     */
    private static void addRefund(long user, long orderId, long detailId, long refundId, int refundType, int... steps) {
        synchronized (BACKEND.store()) {
            JsonObject f = new JsonObject();
            f.addProperty("refundId", refundId);
            f.addProperty("orderId", orderId);
            f.addProperty("detailId", detailId);
            f.addProperty("userId", user);
            f.addProperty("refundType", refundType);
            f.addProperty("reason", "质量问题");
            f.addProperty("refundExplain", "包装破损");
            f.addProperty("proof", "");
            f.addProperty("refundAmount", 12800);
            f.addProperty("createTime", now());
            BACKEND.store().table("refunds").add(f);
            for (int i = 0; i < steps.length; i += 2) {
                // Each step copies the refund's fields minus userId, so it carries the refund's
                // reason, explanation and amount.
                JsonObject c = f.deepCopy();
                c.remove("userId");
                // below the ids the backend gives out, so that its own next step counts as newer
                c.addProperty("consultId", 71000 + refundId % 1000 * 10 + i / 2);
                c.addProperty("consultStatus", steps[i]);
                c.addProperty("createType", steps[i + 1]);
                BACKEND.store().table("consults").add(c);
            }
        }
    }

    /**
     * The steps are scanned in table order and the last match kept, so this is the step appended
     * last; it returns null when the refund has none.
     */
    private static JsonObject latestConsult(long refundId) {
        JsonObject last = null;
        synchronized (BACKEND.store()) {
            for (JsonObject c : BACKEND.store().table("consults")) {
                if (c.get("refundId").getAsLong() == refundId) {
                    last = c;
                }
            }
        }
        return last;
    }

    private static String now() {
        // Refund times use the same "yyyy-MM-dd HH:mm:ss" form as the order fixture's times.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static RefundDetailActivity openDetail(long detailId) {
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class,
                new Intent().putExtra("detailId", "" + detailId)).setup().get();
        // The refund number is filled in only once the detail has loaded, so a non-empty number
        // means the screen's data is there.
        waitFor(() -> textOf(detail, R.id.refund_detail_number).length() > 0);
        return detail;
    }

    /**
     * Returns the first refund row for the detail id, and fails the test if there is none.
     */
    private static JsonObject refundOf(long detailId) {
        synchronized (BACKEND.store()) {
            for (JsonObject f : BACKEND.store().table("refunds")) {
                if (f.get("detailId").getAsLong() == detailId) {
                    return f;
                }
            }
        }
        throw new AssertionError("no refund for detail " + detailId);
    }

    /** Chooses a row in the SelectBottomDialog over the screen and confirms. */
    private static void pick(Activity screen, int row) {
        // The sheet is added as the last child of the content frame, above the screen's own
        // layout.
        ViewGroup content = screen.findViewById(android.R.id.content);
        View sheet = content.getChildAt(content.getChildCount() - 1);
        assertTrue("no choice sheet shown", sheet instanceof SelectBottomDialog);
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        // Scrolling first and then idling the main looper lays out the row, so that its view
        // holder is not null when clicked.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        click(sheet.findViewById(R.id.confirmBtn));
    }
}
