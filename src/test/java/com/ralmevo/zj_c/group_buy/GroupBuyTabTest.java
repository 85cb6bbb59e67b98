/*
 * Opens MainActivity at a fixed location, switches to the group-buy tab and checks the pager's
 * pages against backend records. It covers the running and tomorrow lists, the nearest-first sort
 * and the reminder button. openTab sets the zjc.location system property and clears
 * ConstantUtil.CITY_CODE, then waits for a city code before tapping the tab; the @After method
 * puts the property back as it was. Views are looked up only on the page on screen and only among
 * shown views, because several pages share the same ids.
 */
package com.ralmevo.zj_c.group_buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The group-buy tab: its pages, the running and tomorrow's activities, the sort, reminders. */
public class GroupBuyTabTest extends AppTest {

    private final String location = System.getProperty("zjc.location");
    /**
     * Kept so a test can recreate the same screen.
     */
    private ActivityController<MainActivity> screen;

    @After
    public void deviceBackWhereItWas() {
        if (location == null) {
            System.clearProperty("zjc.location");
        } else {
            System.setProperty("zjc.location", location);
        }
    }

    @Test
    public void tabListsActivitiesAndReservesAPreview() throws Exception {
        long userId = loggedIn("13811110001").optLong("userId");
        MainActivity main = openTab();
        // 推荐 lists the running activities of the located city, newest first.
        assertEquals(2, list(main).getAdapter().getItemCount());
        String first = shownTexts(list(main).getChildAt(0));
        assertTrue(first, first.startsWith("青柠咖啡|2人团|精品咖啡豆两人团|已抢 ") && first.endsWith("|￥69|￥99|去拼团|"));

        // find only matches shown views, so the tap lands on the tomorrow button of the visible
        // page.
        find(main.getWindow().getDecorView(), R.id.tomorrowBtn).performClick();
        waitFor(() -> shownTexts(list(main)).contains("私教体验课五人团"));
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals("去拼团", ((TextView) find(list(main), R.id.state)).getText().toString());
        TextView remind = (TextView) find(list(main), R.id.tipBtn);
        assertEquals("提醒我", remind.getText().toString());
        // A tap reserves the activity. Once the label changes, the reservation is stored for this
        // user and activity 60003.
        remind.performClick();
        waitFor(() -> "已提醒".contentEquals(remind.getText()));
        assertTrue(hasMark("reserve", userId, 60003));
    }

    @Test
    public void nearestFirstAndAReminderSetElsewhereCannotBeSetAgain() throws Exception {
        loggedIn("13811110002");
        // A reminder set earlier from the detail screen.
        request("/general/activity/activityReserve/?cityCode=330100&id=60003&type=1", null);
        MainActivity main = openTab();
        // hotAct opens the sort options. The nearest-first option is found by its text once it
        // appears and passed to clickable before the tap.
        find(main.getWindow().getDecorView(), R.id.hotAct).performClick();
        waitFor(() -> findText(main.getWindow().getDecorView(), "离我最近") != null);
        clickable(findText(main.getWindow().getDecorView(), "离我最近")).performClick();
        waitFor(() -> shownTexts(list(main).getChildAt(0)).contains("招牌烤鱼三人团"));

        find(main.getWindow().getDecorView(), R.id.tomorrowBtn).performClick();
        waitFor(() -> shownTexts(list(main)).contains("私教体验课五人团"));
        // The earlier reservation makes the button start out as already reminded.
        TextView remind = (TextView) find(list(main), R.id.tipBtn);
        assertEquals("已提醒", remind.getText().toString());
        // Tapping again only brings a toast saying the activity is already reserved, and the label
        // stays the same.
        remind.performClick();
        waitFor(() -> "已预约该活动".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("已提醒", remind.getText().toString());

        // pinBtn returns to the running list of two and shows time_tip1.
        find(main.getWindow().getDecorView(), R.id.pinBtn).performClick();
        waitFor(() -> list(main).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, find(main.getWindow().getDecorView(), R.id.time_tip1).getVisibility());
    }

    @Test
    public void theFollowedPageListsOnlyTheFollowedShopsActivities() throws Exception {
        loggedIn("13811110003");
        // For this new login, following shop 30001 before opening makes the followed page list
        // just that shop's one activity.
        request("/general/homefeed/followShop/?shopId=30001&type=1", null);
        MainActivity main = openTab();
        ((ViewPager) main.findViewById(R.id.group_view_pager)).setCurrentItem(1, false);
        waitFor(() -> list(main) != null && list(main).getAdapter().getItemCount() == 1);
        assertTrue(shownTexts(list(main)).contains("西湖边小馆|3人团|招牌烤鱼三人团|"));
    }

    @Test
    public void aRecreatedScreenListsTheTabsActivitiesAgain() {
        loggedIn("13811110004");
        openTab();
        settle();
        // The recreated activity is a new instance, so the tab is tapped on it again before its
        // list is read.
        MainActivity again = screen.recreate().get();
        again.findViewById(R.id.tab_group).performClick();
        settle();
        assertEquals(2, list(again).getAdapter().getItemCount());
        assertTrue(shownTexts(list(again)).contains("精品咖啡豆两人团"));
    }

    /** Main screen located in Hangzhou, on the group-buy tab, once its first page has rows. */
    private MainActivity openTab() {
        System.setProperty("zjc.location", "西湖湖滨步行街");
        // CITY_CODE is static, so clearing it makes the wait below end only once this screen has
        // found the city. The permission is granted so the screen may ask for the location.
        ConstantUtil.CITY_CODE = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        waitFor(() -> ConstantUtil.CITY_CODE != null);
        main.findViewById(R.id.tab_group).performClick();
        // The tab counts as ready once its first page's list has a child.
        waitFor(() -> list(main) != null && list(main).getChildCount() > 0);
        return main;
    }

    /** The list of the page the pager shows. */
    private static RecyclerView list(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.group_view_pager);
        if (pager == null) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays pages side by side and scrolls to the current one, so the page on
            // screen is the child whose left edge equals the pager's scroll offset. The method
            // returns null if no child matches yet.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (RecyclerView) find(pager.getChildAt(i), R.id.recyclerView);
            }
        }
        return null;
    }

    private static View find(View root, int id) {
        // Searches depth-first and returns the first match in child order. Views that are not
        // shown are skipped, so the same id on hidden pages or panels is passed over.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
