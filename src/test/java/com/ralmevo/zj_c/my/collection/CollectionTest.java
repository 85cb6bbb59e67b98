package com.ralmevo.zj_c.my.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** MyCollectionActivity: the collected feeds (uncollect one) and the collected moods. */
public class CollectionTest extends AppTest {

    @Test
    public void collectedFeedsAndMoodsAndUncollectingAFeed() {
        long user = signIn("13711700001").optLong("userId");
        mark("feedCollect", user, 50002, "2024-01-01 10:00:00");
        mark("feedCollect", user, 50003, "2024-01-02 10:00:00");
        mark("moodCollect", user, 80001, "2024-01-02 10:00:00");
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        RecyclerView feeds = tabs.get(0).getView().findViewById(R.id.recyclerView);
        RecyclerView moods = tabs.get(1).getView().findViewById(R.id.recyclerView);
        waitFor(() -> feeds.getAdapter().getItemCount() == 2 && moods.getAdapter().getItemCount() == 1);
        assertEquals("新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调", ((TextView) row(feeds, 0).findViewById(R.id.desc)).getText().toString());

        click(row(feeds, 0).findViewById(R.id.collectBtn));
        waitFor(() -> feeds.getAdapter().getItemCount() == 1);
        assertEquals("已取消收藏", lastToast());
        assertFalse(marked("feedCollect", user, 50003));
        assertTrue(marked("feedCollect", user, 50002));
        assertEquals("手冲咖啡入门：一杯好咖啡的五个步骤", ((TextView) row(feeds, 0).findViewById(R.id.desc)).getText().toString());

        click(screen.findViewById(R.id.friendBtn));
        assertEquals("今天天气真好，去西湖边走了一圈", ((TextView) row(moods, 0).findViewById(R.id.desc)).getText().toString());
    }

    // ---- fixtures ----

    private static void mark(String kind, long user, long target, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("kind", kind);
        m.addProperty("userId", user);
        m.addProperty("target", target);
        m.addProperty("createTime", time);
        synchronized (BACKEND.store()) {
            BACKEND.store().table("marks").add(m);
        }
    }

    private static boolean marked(String kind, long user, long target) {
        synchronized (BACKEND.store()) {
            for (JsonObject m : BACKEND.store().table("marks")) {
                if (kind.equals(m.get("kind").getAsString()) && m.get("userId").getAsLong() == user && m.get("target").getAsLong() == target) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view as a user would, past ButtonUtils' guard against double taps (it reads the real clock). */
    private static void click(View view) {
        int guard = ConstantUtil.ONCLICK_MIN_TIME;
        ConstantUtil.ONCLICK_MIN_TIME = 0;
        try {
            assertTrue(view.performClick());
        } finally {
            ConstantUtil.ONCLICK_MIN_TIME = guard;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast, whether made with a text or with a view (utilcode's ToastUtils). */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        if (toast == null || (text != null && !text.isEmpty()) || toast.getView() == null) {
            return text;
        }
        List<String> texts = new ArrayList<>();
        collectTexts(toast.getView(), texts);
        return String.join("\n", texts);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
