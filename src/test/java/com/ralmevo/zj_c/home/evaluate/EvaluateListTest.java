/*
 * Drives the evaluation list screen end to end. The first test adds a goods evaluation to the
 * backend store, opens an item detail and follows its evaluate-more link into
 * EvaluateListActivity. It then likes a row, rebinds the list, checks the stored like mark, and
 * opens a row's details and a goods row's link. The second test lowers the page size to one, loads
 * a second page with a drag on the refresh layout, and checks that a pause and resume lists page
 * one again. rowOf climbs from a matched text view to the list's direct child, so ids inside a row
 * can be looked up.
 */
package com.ralmevo.zj_c.home.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeFixture;
import com.ralmevo.zj_c.home.HomeJobTest;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.MyEvaluateDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 用户评价: an item's evaluations, opened from its detail ("查看全部"). */
public class EvaluateListTest extends HomeJobTest {

    @Test
    public void evaluateListShowsTheItemsEvaluationsAndLikesThem() {
        // The user id is kept to match against the like mark written to the marks table later.
        long me = loggedIn("13811140401").optLong("userId");
        // Evaluation 95001 is copied so the new row shares its relation; deepCopy keeps the stored
        // original unchanged while id, type and content are overwritten.
        JsonObject goods = BACKEND.store().find("evaluations", "id", 95001).deepCopy();
        goods.addProperty("id", 95009);
        // relationType 3 makes this a goods evaluation, whose evaluate_want link later opens
        // DiscusGoodsActivity.
        goods.addProperty("relationType", 3);
        goods.addProperty("evaluateContent", "豆子很香");
        goods.addProperty("createTime", "2026-01-01 12:00:00");
        BACKEND.store().table("evaluations").add(goods);
        // The detail is built from feed 50001, whose relation 51001 is what the evaluate-more link
        // must pass on as relation_id.
        HomeCollegeDetailActivity detail = Robolectric.buildActivity(HomeCollegeDetailActivity.class, new Intent().putExtra("data",
                feedRow("/general/homefeed/public/getShopActivityForFeed/?shopId=30001&pageNum=1&pageSize=10", 50001))).setup().get();
        settle();
        click(detail.findViewById(R.id.evaluateMore));
        Intent opened = started(detail);
        assertEquals(51001L, opened.getLongExtra("relation_id", 0));
        EvaluateListActivity a = Robolectric.buildActivity(EvaluateListActivity.class, opened).setup().get();
        settle();
        View row = rowOf(a, "环境不错，菜品新鲜，两个人吃刚好");
        assertEquals("阿青", ((TextView) row.findViewById(R.id.evaluate_user_nikeName)).getText().toString());

        // The count may sit in either of two views, so the one shown is used; its id is reused to
        // find the same view after the rebind.
        View like = row.findViewById(R.id.evaluate_user_likeNum).isShown() ? row.findViewById(R.id.evaluate_user_likeNum)
                : row.findViewById(R.id.tv_discus_goods_zanBtn);
        int likes = Integer.parseInt(((TextView) like).getText().toString());
        click(like);
        settle();
        assertEquals(likes + 1, Integer.parseInt(((TextView) like).getText().toString()));
        assertEquals("已点赞", toastText());
        // The row bound again (scrolled away and back) still shows the new count.
        ((RecyclerView) a.findViewById(R.id.recycler_evaluate)).getAdapter().notifyDataSetChanged();
        settle();
        row = rowOf(a, "环境不错，菜品新鲜，两个人吃刚好");
        assertEquals(likes + 1, Integer.parseInt(((TextView) row.findViewById(like.getId())).getText().toString()));
        // Every mark is scanned and the matches are ORed, so one like of evaluation 95001 by this
        // user anywhere in the table is enough.
        boolean liked = false;
        for (JsonObject m : BACKEND.store().table("marks")) {
            liked |= "evaluateLike".equals(m.get("kind").getAsString()) && m.get("userId").getAsLong() == me
                    && m.get("target").getAsLong() == 95001;
        }
        assertTrue(liked);

        click(row);
        Intent details = started(a);
        assertEquals(MyEvaluateDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the evaluation id 95001 as a string, not the relation id.
        assertEquals("95001", details.getStringExtra("relationId"));

        ((RecyclerView) a.findViewById(R.id.recycler_evaluate)).scrollToPosition(1);
        idle();
        click(rowOf(a, "豆子很香").findViewById(R.id.evaluate_want));
        assertEquals(DiscusGoodsActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void comingBackAfterLoadingMoreListsFromPageOneAgain() {
        // With a page size of one each request returns one evaluation, so the adapter's item count
        // equals the number of pages loaded.
        ConstantUtil.PAGE_SIZE = "1";
        JsonObject more = BACKEND.store().find("evaluations", "id", 95001).deepCopy();
        more.addProperty("id", 95009);
        more.addProperty("evaluateContent", "豆子很香");
        BACKEND.store().table("evaluations").add(more);
        ActivityController<EvaluateListActivity> shown = Robolectric.buildActivity(EvaluateListActivity.class,
                new Intent().putExtra("relation_id", 51001L)).setup();
        settle();
        RecyclerView list = shown.get().findViewById(R.id.recycler_evaluate);
        // The list is first scrolled to its end, then the refresh layout is dragged by -600 to ask
        // for the next page.
        list.scrollBy(0, 100000);
        HomeFixture.drag(shown.get().findViewById(R.id.refresh), -600);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());

        // The same controller is paused and resumed, so the activity instance is kept; a count
        // back at one shows the resume reloaded from page one instead of keeping both pages.
        shown.pause().resume();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Finds the view showing the text, then walks up its parents until the view whose parent is
     * the RecyclerView, which is the row. A text not found makes findText's result unusable and
     * the walk fails.
     */
    private static View rowOf(EvaluateListActivity a, String text) {
        View row = findText(a.findViewById(R.id.recycler_evaluate), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
