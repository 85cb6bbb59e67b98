/*
 * Runs MainActivity under Robolectric with HomeFixture's device at PLACE and tests the home tab's
 * feed pages. startMain builds the activity, page and cards read one pager page's description
 * texts, and tab clicks a TabLayout tab. Each test seeds state first: a signed-in user, backend
 * marks, saved HomeTagsData rows, shared preferences, the page size or the location manager. It
 * then starts the activity and polls with waitFor, because feeds arrive asynchronously. The
 * asserted card orders follow from the backend's fixed data and the Hangzhou location.
 */
package com.ralmevo.zj_c.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.city_select.CitySelectActivity;
import com.ralmevo.zj_c.login.LoginByPswActivity;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

/** The home tab in MainActivity: its feed pages, refresh and more, moods, city. */
public class HomeFragmentTest extends HomeFixture {
    /**
     * Set by startMain or from an ActivityController in tests that pause, resume or recreate. The
     * helpers below read it, so they fail until one of those has run.
     */
    private MainActivity main;

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Looked up on every call rather than cached, so after a tab rebuild or a recreate the current
     * page is read.
     */
    private View page(int i) {
        return homePage(main, i);
    }

    /**
     * Each card is identified by its visible R.id.desc text; texts idles the main looper before
     * collecting.
     */
    private List<String> cards(int i) {
        return texts(page(i), R.id.desc);
    }

    /**
     * Clicks the tab's own view instead of selecting it in code, so the same listener path as a
     * user tap runs.
     */
    private void tab(int i) {
        TabLayout tabs = main.findViewById(R.id.tablayout);
        click(tabs.getTabAt(i).view);
    }

    @Test
    public void tabsShowRecommendedFollowedAndNearbyFeeds() {
        long user = loggedIn("13700001401").optLong("userId");
        // The store is shared with the backend's request handling, so the follow mark is added
        // while holding its lock. This follow is what gives the 关注 tab its single card.
        synchronized (BACKEND.store()) {
            JsonObject follow = new JsonObject();
            follow.addProperty("kind", "follow");
            follow.addProperty("userId", user);
            follow.addProperty("target", 30003);
            BACKEND.store().table("marks").add(follow);
        }
        startMain();
        waitFor(() -> cards(0).size() == 5);
        assertEquals(asList("新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调", "招牌烤鱼三人团上线，约上朋友一起来", "夏季健身月卡限时优惠，到店自提",
                "手冲咖啡入门：一杯好咖啡的五个步骤", "午市双人套餐开拼啦，两人成团立享优惠"), cards(0));
        // A non-zero width for the card's name shows the page was really measured and laid out on
        // the tall screen configuration.
        assertTrue(page(0).findViewById(R.id.name).getWidth() > 0);

        tab(1);
        waitFor(() -> cards(1).size() == 1);
        assertEquals(asList("夏季健身月卡限时优惠，到店自提"), cards(1));

        tab(2);
        // The nearby tab lists six cards, including the 外滩 dessert card that the Hangzhou
        // recommended feed leaves out.
        waitFor(() -> cards(2).size() == 6);
        assertEquals(asList("招牌烤鱼三人团上线，约上朋友一起来", "午市双人套餐开拼啦，两人成团立享优惠", "新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调",
                "手冲咖啡入门：一杯好咖啡的五个步骤", "夏季健身月卡限时优惠，到店自提", "外滩甜品上新：抹茶千层"), cards(2));
    }

    @Test
    public void savedTagsAreTabsWithTheirOwnFeeds() {
        long user = loggedIn("13700001402").optLong("userId");
        HomeTagsController tags = HomeTagsController.getInstance(RuntimeEnvironment.getApplication());
        // Rows are stored under the key "general" plus the user id. Type "4" is a stock tag with
        // empty coordinates; type "5" is a place tag that carries latitude and longitude.
        tags.insert(new HomeTagsData(0L, "general" + user, 1, "美食", "", "", "4"));
        tags.insert(new HomeTagsData(1L, "general" + user, 40100, "公司附近", "30.2800", "120.1400", "5"));
        startMain();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Three fixed tabs plus the two saved tags, which follow in insert order.
        assertEquals(5, tabs.getTabCount());
        assertEquals("美食", tabs.getTabAt(3).getText());
        assertEquals("公司附近", tabs.getTabAt(4).getText());

        tab(3);
        waitFor(() -> cards(3).size() == 5);
        assertEquals(asList("新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调", "外滩甜品上新：抹茶千层", "招牌烤鱼三人团上线，约上朋友一起来",
                "手冲咖啡入门：一杯好咖啡的五个步骤", "午市双人套餐开拼啦，两人成团立享优惠"), cards(3));
        tab(4);
        // The place tag's feed differs in size and order from the stock tag's, which shows each
        // tab loads its own query.
        waitFor(() -> cards(4).size() == 6);
        assertEquals(asList("夏季健身月卡限时优惠，到店自提", "新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调", "手冲咖啡入门：一杯好咖啡的五个步骤",
                "招牌烤鱼三人团上线，约上朋友一起来", "午市双人套餐开拼啦，两人成团立享优惠", "外滩甜品上新：抹茶千层"), cards(4));
    }

    @Test
    public void anEditedTagShowsItsOwnFeedWhenHomeShowsAgain() {
        long user = loggedIn("13700001402").optLong("userId");
        HomeTagsController tags = HomeTagsController.getInstance(RuntimeEnvironment.getApplication());
        tags.insert(new HomeTagsData(0L, "general" + user, 1, "美食", "", "", "4"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tab(3);
        waitFor(() -> cards(3).size() == 5);
        // Coming back with the tags unchanged keeps the page as it was.
        View food = page(3);
        // Pausing and resuming with unchanged tags must keep the very same page view, hence
        // assertSame rather than equality.
        controller.pause().resume();
        assertSame(food, page(3));

        // Replacing the saved tags before the next resume makes tab 3 come back with the new tag's
        // name and its six-card feed.
        tags.deleteAll();
        tags.insert(new HomeTagsData(0L, "general" + user, 40100, "公司附近", "30.2800", "120.1400", "5"));
        controller.pause().resume();
        assertEquals("公司附近", ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).getText());
        tab(3);
        waitFor(() -> cards(3).size() == 6);
        assertEquals("夏季健身月卡限时优惠，到店自提", cards(3).get(0));
    }

    @Test
    public void pullingUpPagesOnAndPullingDownStartsAgain() {
        // With a page size of 2, the five recommended cards arrive as 2, then 2 more, then 1. A
        // third pull-up finds nothing and toasts no_more_date. PAGE_SIZE is static, so it stays 2
        // for the rest of this test.
        ConstantUtil.PAGE_SIZE = "2";
        startMain();
        waitFor(() -> cards(0).size() == 2);
        View pull = main.findViewById(R.id.refreshLayout);
        View scroll = main.findViewById(R.id.scrollView);
        // The scroll view is sent to its bottom first so the upward drag on the refresh layout
        // counts as a load-more pull.
        scroll.scrollTo(0, 100000);
        drag(pull, -600);
        waitFor(() -> cards(0).size() == 4);
        scroll.scrollTo(0, 100000);
        drag(pull, -600);
        waitFor(() -> cards(0).size() == 5);
        assertEquals("午市双人套餐开拼啦，两人成团立享优惠", cards(0).get(4));
        scroll.scrollTo(0, 100000);
        drag(pull, -600);
        assertEquals(main.getString(R.string.no_more_date), toastText());

        scroll.scrollTo(0, 0);
        // Dragging down from the top refreshes back to the first page of 2 cards while the city
        // label stays 杭州市.
        drag(pull, 600);
        waitFor(() -> cards(0).size() == 2);
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());
    }

    @Test
    public void tappingTheShownHomeTabTakesTheFeedToItsTop() {
        startMain();
        waitFor(() -> cards(0).size() == 5);
        View scroll = main.findViewById(R.id.scrollView);
        scroll.scrollTo(0, 100000);
        assertTrue(scroll.getScrollY() > 0);
        // Clicking the already selected home tab must bring the scroll position back to 0.
        click(main.findViewById(R.id.tab_home));
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void aRecreatedMainScreenShowsTheFeedAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> cards(0).size() == 5);
        List<String> shown = cards(0);
        // Pending work is left to finish before recreate, so the recreated activity loads its feed
        // from a settled state and must show the same five cards.
        settle();
        main = controller.recreate().get();
        waitFor(() -> cards(0).size() == 5);
        assertEquals(shown, cards(0));
    }

    @Test
    public void moodTabListsTheMoodsShownOnHome() {
        startMain();
        // The mood button hides the pager and shows the mood list. That list holds at least three
        // moods in the asserted relative order and leaves out 随便写写.
        click(main.findViewById(R.id.moodBtn));
        View moods = main.findViewById(R.id.moodList);
        assertEquals(View.VISIBLE, moods.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.viewPager).getVisibility());
        waitFor(() -> texts(moods, R.id.desc).size() >= 3);
        List<String> shown = texts(moods, R.id.desc);
        assertTrue(shown.indexOf("跑步打卡第30天") >= 0);
        assertTrue(shown.indexOf("跑步打卡第30天") < shown.indexOf("今天天气真好，去西湖边走了一圈"));
        assertTrue(shown.indexOf("今天天气真好，去西湖边走了一圈") < shown.indexOf("周末做了一个蛋糕"));
        assertFalse(shown.contains("随便写写"));
    }

    @Test
    public void aPickedCityFeedsTheRecommendedTab() {
        startMain();
        waitFor(() -> cards(0).size() == 5);
        TextView city = main.findViewById(R.id.tvCity);
        click(main.findViewById(R.id.cityBtn));
        // The city picker receives the current city label as the city extra.
        Intent pick = started(main);
        assertEquals(CitySelectActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(city.getText().toString(), pick.getStringExtra("city"));

        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        ((EditText) select.findViewById(R.id.edit_key)).setText("上海");
        idle();
        tapRow(content(select), "上海市");
        // The picker finishes with result code 2001, and receiveResult hands its result Intent to
        // MainActivity as the real return would.
        assertEquals(2001, shadowOf(select).getResultCode());
        shadowOf(main).receiveResult(pick, 2001, shadowOf(select).getResultIntent());
        assertEquals("上海市", city.getText().toString());
        // The pick is written to shared preferences as GPS_CITY_CODE, and the recommended feed
        // reloads to the single Shanghai card.
        assertEquals("310100", SharedPreferencesUtil.getParam(main, "GPS_CITY_CODE", ""));
        waitFor(() -> cards(0).size() == 1);
        assertEquals(asList("外滩甜品上新：抹茶千层"), cards(0));

        // Another tab keeps the picked city's banners (上海市 has one, 杭州市 two).
        ViewPager banners = ((MZBannerView) main.findViewById(R.id.home_banner)).getViewPager();
        assertEquals(1, banners.getAdapter().getCount());
        tab(1);
        settle();
        assertEquals("上海市", city.getText().toString());
        assertEquals(1, banners.getAdapter().getCount());
    }

    @Test
    public void theSwitchBarOffersTheLocatedCity() {
        // Saved preferences name 上海市 while the device is at PLACE in Hangzhou. Startup therefore
        // shows the saved city plus a bar offering to switch to the located one.
        SharedPreferencesUtil.setParam(RuntimeEnvironment.getApplication(), "GPS_CITY", "上海市");
        SharedPreferencesUtil.setParam(RuntimeEnvironment.getApplication(), "GPS_CITY_CODE", "310100");
        startMain();
        View bar = main.findViewById(R.id.layout_city_change);
        waitFor(() -> bar.getVisibility() == View.VISIBLE && cards(0).size() == 1);
        TextView change = main.findViewById(R.id.city_change);
        assertEquals("切换至杭州市", change.getText().toString());
        assertEquals("上海市", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());

        settle();
        // Clicking the bar switches to 杭州市, reloads the five Hangzhou cards and saves 330100 back
        // to preferences.
        click(change);
        waitFor(() -> cards(0).size() == 5);
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());
        assertEquals("330100", SharedPreferencesUtil.getParam(main, "GPS_CITY_CODE", ""));
    }

    @Test
    public void editingChannelsAsksAGuestToSignIn() {
        startMain();
        // No user is signed in here, so the channel edit button leads to the login screen.
        click(main.findViewById(R.id.iv_operation));
        assertEquals(LoginByPswActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void withLocationOffTheCityButtonLeadsToTheLocationSettings() {
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // Location is turned off both overall and for the GPS and network providers, which makes
        // startup show the service dialog.
        location.setLocationEnabled(false);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        startMain();
        dialogWith("您尚未开启定位服务，请前往开启！");
        click(main.findViewById(R.id.cityBtn));
        // The city button then asks for the permission, and confirming opens the system location
        // settings.
        Dialog ask = dialogWith("您尚未开启定位权限，请前往开启！");
        click(ask.findViewById(R.id.confirm));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(main).getAction());
        // Only one activity was started; reading again returns null.
        assertNull(started(main));
    }
}
