package com.ralmevo.zj_c.home.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeJobTest;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.MyEvaluateDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 用户评价: an item's evaluations, opened from its detail ("查看全部"). */
public class EvaluateListTest extends HomeJobTest {

    @Test
    public void evaluateListShowsTheItemsEvaluationsAndLikesThem() {
        long me = login("13811140401");
        HomeCollegeDetailActivity detail = Robolectric.buildActivity(HomeCollegeDetailActivity.class, new Intent().putExtra("data",
                feedRow("/general/homefeed/public/getShopActivityForFeed/?shopId=30001&pageNum=1&pageSize=10", 50001))).setup().get();
        settle();
        tap(detail.findViewById(R.id.evaluateMore));
        Intent opened = started(detail);
        assertEquals(51001L, opened.getLongExtra("relation_id", 0));
        EvaluateListActivity a = Robolectric.buildActivity(EvaluateListActivity.class, opened).setup().get();
        settle();
        RecyclerView list = a.findViewById(R.id.recycler_evaluate);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("环境不错，菜品新鲜，两个人吃刚好", ((android.widget.TextView) row.findViewById(R.id.evaluate_user_content)).getText().toString());
        assertEquals("阿青", ((android.widget.TextView) row.findViewById(R.id.evaluate_user_nikeName)).getText().toString());

        View like = row.findViewById(R.id.evaluate_user_likeNum).isShown() ? row.findViewById(R.id.evaluate_user_likeNum)
                : row.findViewById(R.id.tv_discus_goods_zanBtn);
        tap(like);
        settle();
        assertEquals("2", ((android.widget.TextView) like).getText().toString());
        assertEquals("已点赞", toast());
        boolean liked = false;
        for (JsonObject m : BACKEND.store().table("marks")) {
            liked |= "evaluateLike".equals(m.get("kind").getAsString()) && m.get("userId").getAsLong() == me
                    && m.get("target").getAsLong() == 95001;
        }
        assertTrue(liked);

        tap(row);
        Intent details = started(a);
        assertEquals(MyEvaluateDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("95001", details.getStringExtra("relationId"));
    }
}
