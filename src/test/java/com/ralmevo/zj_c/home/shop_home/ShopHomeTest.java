/*
 * Exercises the shop home screens, opened by shop id or by the shopkeeper's user id, against the
 * backend that HomeJobTest provides. Each test logs a user in, builds the activity with the extras
 * its callers pass, and waits for the asynchronous loads. It then checks the shown text, the
 * intents that taps fire, the ConstantUtil statics the screen writes, and the rows written to the
 * backend store. Popups are reached through popup(a), and a closed popup shows as null.
 * installMapApp registers map apps so that the navigation choice can find and launch them.
 */
package com.ralmevo.zj_c.home.shop_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.home.HomeJobTest;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The shop's home page, by shop id (feed, map, search) and by its keeper's user id (chat). */
public class ShopHomeTest extends HomeJobTest {

    @Test
    public void shopHomeShowsTheShopItsGroupBuyAndItsTabs() {
        long me = loggedIn("13811140001").optLong("userId");
        // As the map's shop card opens it.
        ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, new Intent().putExtra("shopId", "30001")
                .putExtra("logo", "").putExtra("name", "西湖边小馆")).setup().get();
        View screen = a.getWindow().getDecorView();
        // The group-buy post appearing in the feed shows that the shop load has finished.
        waitFor(() -> findText(screen, "招牌烤鱼三人团上线，约上朋友一起来") != null);
        assertEquals("西湖边小馆", textOf(a, R.id.shopName));
        assertEquals("杭州市西湖区南山路188号", textOf(a, R.id.shopAdr));
        assertEquals("0571-88880001", textOf(a, R.id.phone));
        assertEquals("1.9km", textOf(a, R.id.distance2));
        assertEquals("招牌烤鱼三人团", textOf(a, R.id.goods_name));
        JsonObject buy = BACKEND.store().find("activities", "id", 60001);
        // The robbed count comes from the activity's store row as shopTotal minus activityTotal.
        // Reading both totals from the store keeps this assertion in step with the seed data.
        assertEquals("已抢" + (buy.get("shopTotal").getAsInt() - buy.get("activityTotal").getAsInt()) + "件",
                textOf(a, R.id.goods_robbed));
        assertEquals("￥88", textOf(a, R.id.goods_price));
        assertEquals("+ 关注", textOf(a, R.id.title_followType));

        // Following changes the button's label to the followed state and records a follow mark for
        // this user and shop 30001.
        click(a.findViewById(R.id.followType));
        waitFor(() -> "已关注".equals(textOf(a, R.id.title_followType)));
        assertTrue(hasMark("follow", me, 30001));

        click(a.findViewById(R.id.goCollege));
        Intent group = started(a);
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        // goCollege opens the group buy with activity id 60001, the same row read above.
        assertEquals("60001", group.getStringExtra("id"));

        tapText(a.findViewById(R.id.tablayout), "活动");
        waitFor(() -> findText(screen, "午市双人套餐开拼啦，两人成团立享优惠") != null);
        tapText(a.findViewById(R.id.tablayout), "评价");
        waitFor(() -> findText(screen, "环境不错，菜品新鲜，两个人吃刚好") != null);
        tapText(a.findViewById(R.id.tablayout), "历史活动");
        // The history tab is checked through the isHistory static, not through a visible list.
        assertTrue(ConstantUtil.isHistory);
    }

    @Test
    public void shopHomeByUserIdBuildsItsTabsFromTheAnswerAndChatsWithTheKeeper() {
        loggedIn("13811140002").optLong("userId");
        // As the chat opens it from the shopkeeper's avatar ("shopkeeper20002").
        ShopHomeByUserIdActivity a = Robolectric.buildActivity(ShopHomeByUserIdActivity.class, new Intent()
                .putExtra("userId", "20002").putExtra("logo", "").putExtra("name", "")).setup().get();
        View screen = a.getWindow().getDecorView();
        // The shop's post appearing shows that the tabs were built from the answer to the user-id
        // lookup.
        waitFor(() -> findText(screen, "新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调") != null);
        assertEquals("青柠咖啡", textOf(a, R.id.shopName));
        assertEquals("精品咖啡豆两人团", textOf(a, R.id.goods_name));

        click(a.findViewById(R.id.contactBus));
        // dialog_choose_im is the chat choice of the contact popup. The chat opens with the
        // keeper's IM id, and the popup is closed afterwards.
        click(popup(a).findViewById(R.id.dialog_choose_im));
        Intent chat = started(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("shopkeeper20002", ((ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
        assertEquals(null, popup(a));
    }

    @Test
    public void phonesNavigationAndContactByPhoneAndAnUnknownShop() {
        loggedIn("13811140003").optLong("userId");
        ShopHomeActivity gone = Robolectric.buildActivity(ShopHomeActivity.class, new Intent().putExtra("shopId", "39999")
                .putExtra("logo", "").putExtra("name", "")).setup().get();
        // Shop 39999 is not in the backend, so the screen shows a toast and leaves the shop name
        // blank.
        waitFor(() -> "店铺不存在".equals(toastText()));
        assertEquals("", textOf(gone, R.id.shopName));

        ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, new Intent().putExtra("shopId", "30001")
                .putExtra("logo", "").putExtra("name", "西湖边小馆")).setup().get();
        // A non-empty phone field means the shop info has arrived.
        waitFor(() -> textOf(a, R.id.phone).length() > 0);

        // Every number of the shop, each dialled on a tap.
        click(a.findViewById(R.id.layout_shop_phones));
        View phones = popup(a);
        assertNotNull(findText(phones, "0571-88880001"));
        // Each number is its own row. Tapping one fires ACTION_DIAL with a tel: URI, which opens
        // the dialer without placing a call.
        tapText(phones, "13900000001");
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getData().toString());
        click(phones.findViewById(R.id.dialog_choose_cancle));

        // 联系商家 by phone offers the first number only.
        click(a.findViewById(R.id.contactBus));
        click(popup(a).findViewById(R.id.dialog_choose_phone));
        // Only the shop's first number is listed, even though the phone popup above also offers
        // 13900000001.
        assertEquals("0571-88880001|", shownTexts(popup(a).findViewById(R.id.recycler_phone_list)));
        click(popup(a).findViewById(R.id.dialog_choose_cancle));

        // The address opens the map chooser: a missing map app is told, Gaode gets GCJ-02
        // coordinates (shop's BD-09 converted), Baidu the shop's own.
        click(a.findViewById(R.id.layout_shop_address));
        click(popup(a).findViewById(R.id.dialog_choose_map_baidu));
        // With no map app installed, the choice only shows a toast and closes the popup.
        assertEquals("请安装百度客户端后再次尝试", toastText());
        assertEquals(null, popup(a));

        // Each map app is registered under its URI scheme, so both the screen's installed check
        // and the launch can resolve it.
        installMapApp("com.autonavi.minimap", "amapuri");
        installMapApp("com.baidu.BaiduMap", "baidumap");
        click(a.findViewById(R.id.layout_shop_address));
        click(popup(a).findViewById(R.id.dialog_choose_map_gaude));
        Uri gaode = started(a).getData();
        assertEquals("amapuri", gaode.getScheme());
        assertEquals("西湖边小馆", gaode.getQueryParameter("dname"));
        double dlat = Double.parseDouble(gaode.getQueryParameter("dlat"));
        double dlon = Double.parseDouble(gaode.getQueryParameter("dlon"));
        // The Gaode destination is the shop's BD-09 point 30.2593,120.1649 converted to GCJ-02,
        // which lands slightly south and west of it. The bounds accept that shift and reject the
        // unconverted values, since both upper limits are exclusive.
        assertTrue(dlat < 30.2593 && dlat > 30.25 && dlon < 120.1649 && dlon > 120.155);
        // slat is the start point, which must lie within 0.01 of latitude 30.2741.
        assertTrue(Math.abs(Double.parseDouble(gaode.getQueryParameter("slat")) - 30.2741) < 0.01);

        click(a.findViewById(R.id.layout_shop_address));
        click(popup(a).findViewById(R.id.dialog_choose_map_baidu));
        Uri baidu = started(a).getData();
        assertEquals("baidumap", baidu.getScheme());
        // Baidu gets the shop's coordinates unchanged, with the name and the latlng joined by a
        // bar.
        assertEquals("name:西湖边小馆|latlng:30.2593,120.1649", baidu.getQueryParameter("destination"));
    }

    @Test
    public void shareTheShopCardReportItAndBlockIt() {
        long me = loggedIn("13811140004").optLong("userId");
        ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, new Intent().putExtra("shopId", "30001")
                .putExtra("logo", "logo-from-feed").putExtra("name", "西湖边小馆")).setup().get();
        waitFor(() -> textOf(a, R.id.shopName).length() > 0);

        click(a.findViewById(R.id.share));
        // Sending the card goes through the address book, and the card's content travels in
        // ConstantUtil statics, not in the intent.
        tapText(popup(a), "发送名片");
        assertEquals(AdrBookActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals("2", ConstantUtil.CARD_TYPE);
        // The card carries the keeper's user id 20001 and the shop's name, with type 2 and the
        // shop id.
        assertEquals("20001", ConstantUtil.CARD_USERID);
        assertEquals("西湖边小馆", ConstantUtil.CARD_NICKNAME);
        assertEquals(30001L, ConstantUtil.SHOP_ID);

        click(a.findViewById(R.id.rightMore));
        tapText(popup(a), "举报");
        Intent report = started(a);
        assertEquals(ChatReport1Activity.class.getName(), report.getComponent().getClassName());
        // A report opened from the shop carries fromType 2.
        assertEquals("2", report.getStringExtra("fromType"));

        // "仍然拉黑" is the dialog's left button.
        click(a.findViewById(R.id.rightMore));
        tapText(popup(a), "拉黑");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Pressing this button confirms the block, after which the screen finishes.
        click(confirm.findViewById(R.id.cancel));
        waitFor(a::isFinishing);
        // Finds this user's black entry; get() fails the test if none was written.
        JsonObject black = BACKEND.store().table("blacks").stream().filter(b -> b.get("userId").getAsLong() == me)
                .findFirst().get();
        assertEquals(30001L, black.get("blackSub").getAsLong());
        assertEquals(1, black.get("blackType").getAsInt());
        // The stored logo is the one passed in the intent, not one loaded from the backend.
        assertEquals("logo-from-feed", black.get("logo").getAsString());
    }

    @Test
    public void theShopHomeComesBackWithTheShopsActivitiesAndEvaluationsWhenRecreated() {
        loggedIn("13811140005");
        ActivityController<ShopHomeActivity> shown = Robolectric.buildActivity(ShopHomeActivity.class, new Intent()
                .putExtra("shopId", "30001").putExtra("logo", "").putExtra("name", "西湖边小馆")).setup();
        // The 活动 tab is chosen before recreation, so the restored screen must reload both that
        // list and the evaluations.
        tapText(shown.get().findViewById(R.id.tablayout), "活动");
        settle();
        shown.recreate();
        ShopHomeActivity a = shown.get();
        View screen = a.getWindow().getDecorView();
        waitFor(() -> findText(screen, "午市双人套餐开拼啦，两人成团立享优惠") != null);
        tapText(a.findViewById(R.id.tablayout), "评价");
        waitFor(() -> findText(screen, "环境不错，菜品新鲜，两个人吃刚好") != null);
    }

    /** On a tall screen, where the shop's page and its lists fit: a pull up at once loads more. */
    @Test
    @Config(qualifiers = "w360dp-h4000dp-xhdpi")
    public void aPageOfActivitiesLostToTheNetworkIsLoadedOnTheNextPullUp() throws Exception {
        loggedIn("13811140006");
        // One item per page means the second activity post needs a second page request.
        ConstantUtil.PAGE_SIZE = "1";
        ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, new Intent().putExtra("shopId", "30001")
                .putExtra("logo", "").putExtra("name", "西湖边小馆")).setup().get();
        tapText(a.findViewById(R.id.tablayout), "活动");
        settle();
        View scroll = a.findViewById(R.id.scrollView);
        network(false);
        // The pull-up only takes effect at the bottom of the scroll, so the view is first scrolled
        // past the end; a negative drag pulls up.
        scroll.scrollTo(0, 100000);
        // With the network off, this pull's page-2 request fails.
        HomeFixture.drag(a.findViewById(R.id.refreshLayout), -600);
        settle();
        // A while later, on the network again, the user pulls up once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        network(true);
        scroll.scrollTo(0, 100000);
        HomeFixture.drag(a.findViewById(R.id.refreshLayout), -600);
        settle();
        assertNotNull(findText(a.getWindow().getDecorView(), "午市双人套餐开拼啦，两人成团立享优惠"));
        // The log must hold a page-2 request for the shop's activities that ends in "-> 20000".
        // This shows the page lost earlier was requested again and answered.
        assertTrue(BACKEND.log().stream().anyMatch(l -> l.contains("getShopActivityForFeed/") && l.contains("pageNum=2") && l.endsWith("-> 20000")));
    }

    /** A map app that takes its scheme's links (what isAvilible and the launch look for). */
    static void installMapApp(String pkg, String scheme) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The activity has to exist before an intent filter can be attached to it.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // CATEGORY_DEFAULT is needed because implicit intents passed to startActivity only match
        // filters that carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(main, filter);
    }
}
