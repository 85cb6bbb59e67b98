/*
 * Checks the search results screen, whose ViewPager holds four tabbed lists. Each list queries the
 * backend's feed search with a type and the key. Tests open the screen with a key, read a tab's
 * page through the pager's fragment tag, and switch tabs and sort orders through the UI. They then
 * read the searches the backend logged after a marked point, to see which tab searched and with
 * which key. In these tests, tab i searches with type i + 1, as the expected "2 …" and "4 …"
 * entries show.
 */
package com.ralmevo.zj_c.home.search.result;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.home.search.SearchResultActivity;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** SearchResultActivity (opened with the key): its 活动, 商铺, 信息 and 其他 lists, sorting and searching again. */
public class SearchResultTest extends HomeFixture {
    private static final String TEAM_POST = "午市双人套餐开拼啦，两人成团立享优惠";         // 西湖边小馆, 2 days old
    private static final String GROUP_BUY_POST = "招牌烤鱼三人团上线，约上朋友一起来";     // 西湖边小馆, 6 hours old
    /**
     * These are the two posts that a 咖啡 search returns. They are compared as a set, so their order
     * is not checked.
     */
    private static final Set<String> COFFEE_POSTS = new HashSet<>(asList("新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调", "手冲咖啡入门：一杯好咖啡的五个步骤"));
    /**
     * The controller is kept so a test can recreate the screen; result must then be read again
     * from it.
     */
    private ActivityController<SearchResultActivity> screen;
    private SearchResultActivity result;

    private void open(String key) {
        located();
        screen = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", key)).setup();
        result = screen.get();
    }

    private View page(int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". A page not
        // yet built has no fragment, so this call throws until its tab has been shown.
        return result.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
    }

    private void tab(int i) {
        click(((TabLayout) result.findViewById(R.id.tablayout)).getTabAt(i).view);
    }

    private void sort(String order) {
        click(result.findViewById(R.id.rmBtn));
        // The menu that rmBtn opens lists the orders by label, and tapping a label's row applies
        // that order.
        tapRow(content(result), order);
    }

    /** The searches sent since the backend's log had that many lines, each as "type word". */
    private static List<String> searchesSince(int lines) {
        // Settling first lets requests still in flight reach the log before it is read.
        settle();
        List<String> searches = new ArrayList<>();
        List<String> log = BACKEND.log();
        // Only lines added after the mark count, so an empty result means no search was sent.
        for (String line : log.subList(lines, log.size())) {
            if (line.contains("/feedSearchList/")) {
                // Each regex keeps the value after "type=" or "word=" up to the next comma or
                // brace. A line holding "{type=4, word=咖啡}" therefore yields "4 咖啡".
                searches.add(line.replaceAll(".*[{ ]type=([^,}]*).*", "$1") + " " + line.replaceAll(".*[{ ]word=([^,}]*).*", "$1"));
            }
        }
        return searches;
    }

    @Test
    public void theListsFollowTheKeyTheOrderAndANewKey() {
        open("西湖");
        waitFor(() -> texts(page(0), R.id.desc).size() == 2);
        settle();
        assertEquals(new HashSet<>(asList(TEAM_POST, GROUP_BUY_POST)), new HashSet<>(texts(page(0), R.id.desc)));
        // Newest first puts the group-buy post, 6 hours old, before the team post, 2 days old.
        sort("最新发布");
        waitFor(() -> texts(page(0), R.id.desc).equals(asList(GROUP_BUY_POST, TEAM_POST)));

        tab(1);
        waitFor(() -> texts(page(1), R.id.shopName).size() == 2);
        settle();
        // Nearest first orders the two 西湖 shops by distance, 0.7 km and then 4.7 km.
        sort("离我最近");
        waitFor(() -> texts(page(1), R.id.shopName).equals(asList("西湖边小馆", "悦动健身")));
        assertEquals(asList("杭州市西湖区南山路188号", "杭州市西湖区文三路259号"), texts(page(1), R.id.shopAdr));
        assertEquals(asList("0.7km", "4.7km"), texts(page(1), R.id.distance));

        ((EditText) result.findViewById(R.id.search_key)).setText("咖啡");
        // A new key refreshes the shown tab in place, and the shop list narrows to the one coffee
        // shop.
        click(result.findViewById(R.id.seachBtn));
        waitFor(() -> texts(page(1), R.id.shopName).equals(asList("青柠咖啡")));
        tapRow(page(1), "青柠咖啡");
        Intent shop = started(result);
        assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("30002", shop.getStringExtra("shopId"));
        // A tab not built yet searches the new key too.
        int searched = BACKEND.log().size();
        tab(3);
        assertEquals(asList("4 咖啡"), searchesSince(searched));
    }

    @Test
    public void theInformationTabLeavesTeamBuysOutAndEachTabTakesANewKey() {
        open("西湖");
        tab(2);
        waitFor(() -> texts(page(2), R.id.desc).size() == 1);
        // The information tab shows the group-buy post but not the team post, which tab 0 lists.
        assertEquals(asList(GROUP_BUY_POST), texts(page(2), R.id.desc));
        EditText key = result.findViewById(R.id.search_key);
        key.setText("咖啡");
        click(result.findViewById(R.id.seachBtn));
        waitFor(() -> new HashSet<>(texts(page(2), R.id.desc)).equals(COFFEE_POSTS));

        int searched = BACKEND.log().size();
        tab(3);
        waitFor(() -> texts(page(3), R.id.desc).size() == 2);
        assertEquals(asList("4 咖啡"), searchesSince(searched));
        key.setText("");
        click(result.findViewById(R.id.seachBtn));
        assertEquals("请先输入搜索内容", toastText());
        key.setText("咖啡");
        click(result.findViewById(R.id.seachBtn));
        // Waits for tab 3's list to be replaced by the coffee results, instead of passing while it
        // still shows an older list.
        waitFor(() -> texts(page(3), R.id.desc).size() == 2 && !texts(page(3), R.id.desc).contains(TEAM_POST));
        assertEquals(COFFEE_POSTS, new HashSet<>(texts(page(3), R.id.desc)));

        searched = BACKEND.log().size();
        tab(1);
        // The comparison uses sets, so repeated type-2 searches for 咖啡 pass as one.
        assertEquals(new HashSet<>(asList("2 咖啡")), new HashSet<>(searchesSince(searched)));
    }

    @Test
    public void aRecreatedScreenSearchesTheShownTabWithTheKey() {
        open("西湖");
        tab(1);
        waitFor(() -> texts(page(1), R.id.shopName).size() == 2);
        settle();
        int searched = BACKEND.log().size();
        // After recreation, only tab 1's type-2 search with the original key is expected, and its
        // two shops are shown again.
        result = screen.recreate().get();
        assertEquals(new HashSet<>(asList("2 西湖")), new HashSet<>(searchesSince(searched)));
        assertEquals(new HashSet<>(asList("西湖边小馆", "悦动健身")), new HashSet<>(texts(page(1), R.id.shopName)));
    }
}
