/*
 * Drives the search screen through Robolectric against the shared backend that HomeFixture
 * provides. The first test reaches search from the main screen's search button. It checks the
 * recommended shops, then that a submitted key opens the results screen and lands in the history
 * list, and that history rows and shop rows open their targets. The second test starts search
 * directly and checks the keyboard's search action, the toast for an empty key, and the two
 * buttons of the clear-history dialog against the stored records.
 */
package com.ralmevo.zj_c.home.search;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.sqlite.controller.SearchRecordController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** SearchActivity (from the home tab's search): history, recommended shops, the search itself. */
public class SearchTest extends HomeFixture {

    @Test
    public void aSearchIsRememberedAndOpensItsResults() {
        loggedIn("13700001471").optLong("userId");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home screen has set the city code, so search is opened only after the
        // location fix.
        waitFor(() -> ConstantUtil.CITY_CODE != null);
        click(main.findViewById(R.id.seachBtn));
        Intent opened = started(main);
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());

        // The intent the main screen fired is replayed into a real SearchActivity, so the screen
        // sees the same extras.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, opened).setup();
        SearchActivity search = controller.get();
        View shops = search.findViewById(R.id.recyclerView2);
        // Recommended shops load asynchronously, and four tag rows mean the list is filled.
        waitFor(() -> texts(shops, R.id.tag_text).size() == 4);
        assertTrue(texts(shops, R.id.tag_text).containsAll(asList("西湖边小馆", "青柠咖啡", "悦动健身", "外滩甜品屋")));

        ((EditText) search.findViewById(R.id.search_key)).setText("咖啡");
        click(search.findViewById(R.id.seachBtn));
        Intent results = started(search);
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("咖啡", results.getStringExtra("key"));

        // The history list is read after a pause and resume, the point at which the screen shows
        // the key it has just saved.
        controller.pause().resume();
        View history = search.findViewById(R.id.recyclerView);
        assertEquals(asList("咖啡"), texts(history, R.id.tag_text));
        tapRow(history, "咖啡");
        assertEquals("咖啡", started(search).getStringExtra("key"));

        // A shop row carries that shop's id and name into ShopHomeActivity.
        tapRow(shops, "青柠咖啡");
        Intent shop = started(search);
        assertEquals(ShopHomeActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("30002", shop.getStringExtra("shopId"));
        assertEquals("青柠咖啡", shop.getStringExtra("name"));
    }

    @Test
    public void theKeyboardSearchesTooAnEmptyKeyDoesNotAndClearingAsksFirst() {
        located();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        EditText key = search.findViewById(R.id.search_key);
        // With an empty key the button only shows a toast, and no intent is started.
        click(search.findViewById(R.id.seachBtn));
        assertEquals("请先输入搜索内容", toastText());
        assertNull(started(search));

        key.setText("烤鱼");
        // The keyboard's search action searches like the button does, and it also saves one
        // record.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("烤鱼", started(search).getStringExtra("key"));
        assertEquals(1, SearchRecordController.getInstance(search).searchAll().size());

        // The dialog's confirm button keeps the history. Its cancel button is the one that clears
        // both the stored records and the shown list.
        click(search.findViewById(R.id.clearBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals(1, SearchRecordController.getInstance(search).searchAll().size());
        click(search.findViewById(R.id.clearBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        assertEquals(0, SearchRecordController.getInstance(search).searchAll().size());
        assertEquals(0, texts(search.findViewById(R.id.recyclerView), R.id.tag_text).size());
    }
}
