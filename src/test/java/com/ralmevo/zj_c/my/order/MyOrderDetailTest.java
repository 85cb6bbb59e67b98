package com.ralmevo.zj_c.my.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.address.AdressListActivity;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.my.refund.RefundActivity;
import com.ralmevo.zj_c.utils.view.CodeImgActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An order's detail and its actions: coupon code, refund, changing the address, cancelling, deleting. */
public class MyOrderDetailTest extends AppTest {

    @Test
    public void aPaidInStoreOrderShowsItsCodeAndOffersARefund() throws Exception {
        login("13811170001");
        long orderId = paid(order("3", "51005", null));
        MyOrderDetailActivity detail = open(orderId);
        assertEquals("待使用", text(detail, R.id.payState));
        assertEquals("等待到店消费，过期自动退款", text(detail, R.id.state2));
        assertEquals("线下到店", text(detail, R.id.deliverType));
        assertEquals("13811179999", text(detail, R.id.deliverPhone));
        assertEquals("￥199", text(detail, R.id.payMoney));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.erCodeBtn).getVisibility());

        detail.findViewById(R.id.erCodeBtn).performClick();
        Intent code = shadowOf(detail).getNextStartedActivity();
        assertEquals(CodeImgActivity.class.getName(), code.getComponent().getClassName());
        CodeImgActivity coupon = Robolectric.buildActivity(CodeImgActivity.class, code).setup().get();
        synchronized (BACKEND.store()) {
            assertEquals(BACKEND.store().order(orderId).getAsJsonObject("delivery").get("offlineCode").getAsString(),
                    ((TextView) coupon.findViewById(R.id.code_text)).getText().toString());
        }
        assertEquals(1f, coupon.getWindow().getAttributes().screenBrightness, 0);

        assertEquals("申请退款", text(detail, R.id.refundBtn));
        detail.findViewById(R.id.refundBtn).performClick();
        Intent refund = shadowOf(detail).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals(orderId + "", refund.getStringExtra("orderId"));
        assertEquals("19900", refund.getStringExtra("goodsAmount"));
        assertEquals(detailId(orderId) + "", refund.getStringExtra("goodsId"));
        assertEquals("1", refund.getStringExtra("type"));
    }

    @Test
    public void theDeliveryAddressChangesOnceAndTheShopIsReminded() throws Exception {
        login("13811170002");
        long orderId = paid(order("3", "51003", address("小周", "湖墅南路88号")));
        address("小吴", "莫干山路1号");
        MyOrderDetailActivity detail = open(orderId);
        assertEquals("待发货", text(detail, R.id.payState));
        assertEquals("杭州市拱墅区湖墅南路88号", text(detail, R.id.adrDesc));

        detail.findViewById(R.id.adrEditBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AdressListActivity.class.getName(), pick.intent.getComponent().getClassName());
        AdressListActivity list = Robolectric.buildActivity(AdressListActivity.class, pick.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> findText(rows, "小吴") != null);
        clickable(findText(rows, "小吴")).performClick();
        shadowOf(detail).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("只能修改一次收货地址，是否确认修改收货地址？"));
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> "成功修改收货地址".equals(toast()));
        assertEquals("小吴", text(detail, R.id.userName));
        assertEquals("杭州市拱墅区莫干山路1号", text(detail, R.id.adrDesc));
        synchronized (BACKEND.store()) {
            JsonObject delivery = BACKEND.store().order(orderId).getAsJsonObject("delivery");
            assertEquals("杭州市拱墅区莫干山路1号", delivery.get("receiverAddress").getAsString());
            assertEquals(1, delivery.get("isUpdate").getAsInt());
        }
        detail.findViewById(R.id.adrEditBtn).performClick();
        assertEquals("您已修改过收货地址，无法再次修改！", toast());

        assertEquals("提醒发货", text(detail, R.id.myEvalBtn));
        detail.findViewById(R.id.myEvalBtn).performClick();
        waitFor(() -> "已提醒发货".equals(toast()));
        synchronized (BACKEND.store()) {
            assertEquals(1, BACKEND.store().order(orderId).get("remindCount").getAsInt());
        }
    }

    @Test
    public void anUnpaidOrderIsCancelledWithAReasonThenDeleted() throws Exception {
        login("13811170003");
        long orderId = order("1", "60001", null);
        MyOrderDetailActivity detail = open(orderId);
        assertEquals("待付款", text(detail, R.id.payState));
        detail.findViewById(R.id.cancelBtn).performClick();
        View picker = popup(detail);
        waitFor(() -> findText(picker, "地址错误") != null);
        clickable(findText(picker, "地址错误")).performClick();
        picker.findViewById(R.id.confirmBtn).performClick();
        waitFor(() -> "已取消".equals(text(detail, R.id.payState)));
        assertEquals("买家取消支付", text(detail, R.id.state2));
        synchronized (BACKEND.store()) {
            assertEquals("地址错误", BACKEND.store().order(orderId).get("statusDescribe").getAsString());
        }

        assertEquals("删除订单", text(detail, R.id.deleteBtn));
        detail.findViewById(R.id.deleteBtn).performClick();
        waitFor(detail::isFinishing);
        synchronized (BACKEND.store()) {
            assertEquals(1, BACKEND.store().order(orderId).get("deleted").getAsInt());
        }
    }

    @Test
    public void theCancelScreenOnlyGoesBack() throws Exception {
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class).setup().get();
        assertEquals("取消订单", text(cancel, R.id.title_middle_textview));
        cancel.findViewById(R.id.rl_left_imageview).performClick();
        assertTrue(cancel.isFinishing());
    }

    /** As the order list opens it. */
    private static MyOrderDetailActivity open(long orderId) {
        MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailActivity.class).putExtra("orderId", orderId + "")).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.productName)).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long detailId(long orderId) {
        synchronized (BACKEND.store()) {
            return BACKEND.store().order(orderId).getAsJsonObject("detail").get("detailId").getAsLong();
        }
    }

    /** The popup (XPopup) last shown over the screen. */
    private static View popup(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** A new address of the signed-in user, as the address screens save it; returns its id. */
    private static String address(String name, String street) throws Exception {
        call("/general/personal/saveAddress/", InputToJson.saveAdr("", "杭州市拱墅区", street, "330105",
                "30.28", "120.15", name, "13811179999", "0", "家"));
        JSONArray list = new JSONObject(call("/general/personal/getAddressList/", null)).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).getString("name"))) {
                return list.getJSONObject(i).getString("id");
            }
        }
        throw new AssertionError(name);
    }

    /** An order placed earlier on the confirm screen (in store unless an address is given); unpaid. */
    private static long order(String detailType, String subId, String addressId) throws Exception {
        String body = InputToJson.itemOrder(addressId, "1", addressId == null ? 0 : 1, detailType, "", null, "1", subId, 0, "13811179999");
        return Long.parseLong(new JSONObject(call("/general/order/new/order/new/itemOrder", body)).getString("data").split(",")[0]);
    }

    /** What only the billing side could do: the order is paid. */
    private static long paid(long orderId) {
        synchronized (BACKEND.store()) {
            JsonObject order = BACKEND.store().order(orderId);
            order.addProperty("payType", 21);
            order.addProperty("payTime", order.get("createTime").getAsString());
        }
        return setStatus(orderId, 1);
    }

    /** The shop's side: shipped (2), completed (4); or closed (3). */
    private static long setStatus(long orderId, int status) {
        synchronized (BACKEND.store()) {
            BACKEND.store().order(orderId).addProperty("orderStatus", status);
        }
        return orderId;
    }

    private static String call(String path, String body) throws Exception {
        Request.Builder request = new Request.Builder().url(ConstNetAPI.IP + path).header("zc_token", SPUtils.getInstance().getString("token"));
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), body));
        }
        try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
            String answer = r.body().string();
            assertEquals(answer, 20000, new JSONObject(answer).getInt("code"));
            return answer;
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

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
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

    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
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
