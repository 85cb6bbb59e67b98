/*
 * Checks the collection screen against marks written straight into the backend for a freshly
 * signed-in user. The first test reads both tabs' lists, uncollects the top feed, and confirms
 * that both the list and the stored marks change. The second test recreates the activity after
 * setup and checks that the mood tab still loads its rows.
 */
package com.ralmevo.zj_c.my.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MyCollectionActivity: the collected feeds (uncollect one) and the collected moods. */
public class CollectionTest extends AppTest {

    @Test
    public void collectedFeedsAndMoodsAndUncollectingAFeed() {
        long user = signIn("13711700001").optLong("userId");
        // The two feed marks are a day apart, and the list is expected newest first, so row 0 is
        // 50003; uncollecting it removes that mark and leaves 50002 on top.
        mark("feedCollect", user, 50002, "2024-01-01 10:00:00");
        mark("feedCollect", user, 50003, "2024-01-02 10:00:00");
        mark("moodCollect", user, 80001, "2024-01-02 10:00:00");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // Tab 0 holds the feeds and tab 1 the moods, in the order the fragment manager returns
        // them.
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        RecyclerView feeds = tabs.get(0).getView().findViewById(R.id.recyclerView);
        RecyclerView moods = tabs.get(1).getView().findViewById(R.id.recyclerView);
        waitFor(() -> feeds.getAdapter().getItemCount() == 2 && moods.getAdapter().getItemCount() == 1);
        assertEquals("新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调", ((TextView) row(feeds, 0).findViewById(R.id.desc)).getText().toString());

        click(row(feeds, 0).findViewById(R.id.collectBtn));
        waitFor(() -> feeds.getAdapter().getItemCount() == 1);
        assertEquals("已取消收藏", toastText());
        assertFalse(hasMark("feedCollect", user, 50003));
        assertTrue(hasMark("feedCollect", user, 50002));
        assertEquals("手冲咖啡入门：一杯好咖啡的五个步骤", ((TextView) row(feeds, 0).findViewById(R.id.desc)).getText().toString());

        // The mood list already loaded with the screen, so switching tabs only has to show its
        // single row.
        click(screen, R.id.friendBtn);
        assertEquals("今天天气真好，去西湖边走了一圈", ((TextView) row(moods, 0).findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void aRecreatedScreenStillListsTheCollectedMoodsOnTheirTab() {
        long user = signIn("13711700002").optLong("userId");
        mark("feedCollect", user, 50002, "2024-01-01 10:00:00");
        mark("moodCollect", user, 80001, "2024-01-02 10:00:00");
        ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        settle();
        // The mood list is looked up again from the recreated instance's fragment manager, because
        // the first instance's views no longer belong to the screen being checked.
        MyCollectionActivity screen = controller.recreate().get();
        click(screen, R.id.friendBtn);
        RecyclerView moods = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
        waitFor(() -> moods.getAdapter().getItemCount() == 1);
        assertEquals("今天天气真好，去西湖边走了一圈", ((TextView) row(moods, 0).findViewById(R.id.desc)).getText().toString());
    }
}
