package com.ralmevo.zj_c.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab in MainActivity: its feed pages, refresh and more, moods, city. */
public class HomeFragmentTest extends HomeFixture {
    private MainActivity main;

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View page(int i) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
    }

    private List<String> cards(int i) {
        return texts(page(i), R.id.desc);
    }

    private void tab(int i) {
        TabLayout tabs = main.findViewById(R.id.tablayout);
        tap(tabs.getTabAt(i).view);
    }

    @Test
    public void tabsShowRecommendedFollowedAndNearbyFeeds() {
        long user = signedIn("13700001401");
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

        tab(1);
        waitFor(() -> cards(1).size() == 1);
        assertEquals(asList("夏季健身月卡限时优惠，到店自提"), cards(1));

        tab(2);
        waitFor(() -> cards(2).size() == 6);
        assertEquals(asList("招牌烤鱼三人团上线，约上朋友一起来", "午市双人套餐开拼啦，两人成团立享优惠", "新到埃塞俄比亚耶加雪菲咖啡豆，花香柑橘调",
                "手冲咖啡入门：一杯好咖啡的五个步骤", "夏季健身月卡限时优惠，到店自提", "外滩甜品上新：抹茶千层"), cards(2));
    }
}
