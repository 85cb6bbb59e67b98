/*
 * Tests likes, collects, comments and replies on feed items, using HomeJobTest's helpers to build
 * a detail screen from one feed row and to read the stored marks and comments. After each action
 * settle() runs, and the result is checked on screen (a counter up by one, a toast) and in the
 * backend (a matching mark or comment row for the logged-in user). Reply tests go from
 * HomeCollegeDetailActivity to CommentsActivity by building the latter from the Intent the detail
 * started.
 */
package com.ralmevo.zj_c.home.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeJobTest;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Likes, collects, comments and replies on feed items (CmInputDialog2, CommentsActivity). */
public class CommentsTest extends HomeJobTest {

    @Test
    public void likeCollectAndCommentOnAGoodsPost() {
        long me = loggedIn("13811140301").optLong("userId");
        // The screen gets one row, feed 50002, taken from the answer for shop 30002's feed.
        DiscusGoodsActivity a = Robolectric.buildActivity(DiscusGoodsActivity.class, new Intent().putExtra("data",
                feedRow("/general/homefeed/public/getShopInfoForFeed/?shopId=30002&pageNum=1&pageSize=10", 50002))).setup().get();
        settle();
        // Counts are read before acting, so the assertions only need each to rise by one from
        // whatever the backend already holds.
        int likes = number(a, R.id.zan_num);
        int collects = number(a, R.id.collect_num);
        int comments = number(a, R.id.msg_num);
        click(a.findViewById(R.id.zan_num));
        settle();
        assertEquals(likes + 1, number(a, R.id.zan_num));
        assertEquals("已点赞", toastText());
        // hasMark confirms a "feedLike" mark for this user on feed 50002.
        assertTrue(hasMark("feedLike", me, 50002));
        click(a.findViewById(R.id.collect_num));
        settle();
        assertEquals(collects + 1, number(a, R.id.collect_num));
        assertTrue(hasMark("feedCollect", me, 50002));

        // send taps the input line, fills the reply box that opens and checks that the box closes
        // with a success toast.
        send(a, a.findViewById(R.id.input_comment), "好文，收藏了");
        // The new comment is a top-level one (commentType 1, replyType 1) with topId 51002 and
        // userId 20002, not the logged-in user's id.
        JsonObject comment = lastCommentBy(me);
        assertEquals(1, comment.get("commentType").getAsInt());
        assertEquals(1, comment.get("replyType").getAsInt());
        assertEquals(51002, comment.get("topId").getAsLong());
        assertEquals(20002, comment.get("userId").getAsLong());
        assertNotNull(findText(a.findViewById(R.id.commentsList), "好文，收藏了"));
        assertEquals(comments + 1, number(a, R.id.msg_num));
    }

    @Test
    public void replyToACommentAndLikeIt() {
        long me = loggedIn("13811140302").optLong("userId");
        HomeCollegeDetailActivity detail = Robolectric.buildActivity(HomeCollegeDetailActivity.class, new Intent().putExtra("data",
                feedRow("/general/homefeed/public/getShopActivityForFeed/?shopId=30001&pageNum=1&pageSize=10", 50001))).setup().get();
        settle();
        // Tapping a comment in the detail list starts CommentsActivity with type "home_two"; that
        // Intent builds the next screen.
        tapText(detail.findViewById(R.id.commentsList), "上周吃过，分量很足");
        Intent opened = started(detail);
        assertEquals("home_two", opened.getStringExtra("type"));
        CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class, opened).setup().get();
        settle();
        assertEquals("上周吃过，分量很足", textOf(a, R.id.comment_text));
        assertNotNull(findText(a.findViewById(R.id.recyclerView), "感谢支持，欢迎再来"));
        int replies = number(a, R.id.msg_num);
        int likes = number(a, R.id.zan_num);

        click(a.findViewById(R.id.zan_num));
        settle();
        assertEquals(likes + 1, number(a, R.id.zan_num));
        // Liking the comment stores a "commentLike" mark on comment 90001.
        assertTrue(hasMark("commentLike", me, 90001));

        // An empty reply is refused before any request.
        click(a.findViewById(R.id.input_comment));
        click(popup(a).findViewById(R.id.sendBtn));
        assertEquals("请先添加回复内容", toastText());
        assertNotNull(popup(a));
        // The edit field is clicked and the looper run before typing, the same order a user's tap
        // takes.
        popup(a).findViewById(R.id.content_edit).performClick();
        idle();
        ((EditText) popup(a).findViewById(R.id.content_edit)).setText("下周再去");
        click(popup(a).findViewById(R.id.sendBtn));
        settle();
        JsonObject reply = lastCommentBy(me);
        // A reply has replyType 2 and fromId 90001, the comment it answers, while keeping the top
        // id 51001 and userId 10002.
        assertEquals(2, reply.get("replyType").getAsInt());
        assertEquals(90001, reply.get("fromId").getAsLong());
        assertEquals(51001, reply.get("topId").getAsLong());
        assertEquals(10002, reply.get("userId").getAsLong());
        assertNotNull(findText(a.findViewById(R.id.recyclerView), "下周再去"));
        assertEquals(replies + 1, number(a, R.id.msg_num));
    }

    @Test
    public void aLikedReplyShowsItsNewCountWhenItsRowIsShownAgain() {
        long me = loggedIn("13811140303").optLong("userId");
        HomeCollegeDetailActivity detail = Robolectric.buildActivity(HomeCollegeDetailActivity.class, new Intent().putExtra("data",
                feedRow("/general/homefeed/public/getShopActivityForFeed/?shopId=30001&pageNum=1&pageSize=10", 50001))).setup().get();
        settle();
        tapText(detail.findViewById(R.id.commentsList), "上周吃过，分量很足");
        CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class, started(detail)).setup().get();
        settle();
        RecyclerView replies = a.findViewById(R.id.recyclerView);
        // Row 0 of the replies list is the reply whose like count the test tracks.
        assertNotNull(findText(row(replies, 0), "感谢支持，欢迎再来"));
        int likes = Integer.parseInt(likesOf(row(replies, 0)));

        // Liking the reply in its row stores a "commentLike" mark on 90002 and raises that row's
        // count by one.
        click(row(replies, 0).findViewById(R.id.zanBtn));
        settle();
        assertEquals("已点赞", toastText());
        assertTrue(hasMark("commentLike", me, 90002));
        assertEquals("" + (likes + 1), likesOf(row(replies, 0)));
        // The row bound again (scrolled away and back) still shows the new count.
        replies.getAdapter().notifyDataSetChanged();
        assertEquals("" + (likes + 1), likesOf(row(replies, 0)));
    }

    /**
     * The like count is the text of the row's zanBtn, returned as a string for comparison with ""
     * + count.
     */
    private static String likesOf(View reply) {
        return ((TextView) reply.findViewById(R.id.zanBtn)).getText().toString();
    }

    /** Writes a comment in the reply box that the view opens and sends it. */
    static void send(Activity a, View opener, String words) {
        // The opener shows the reply box; popup(a) finds it, and after sending it returns null
        // once the box has closed.
        click(opener);
        View box = popup(a);
        ((EditText) box.findViewById(R.id.content_edit)).setText(words);
        click(box.findViewById(R.id.sendBtn));
        settle();
        assertEquals(null, popup(a));
        assertEquals("回复成功", toastText());
    }
}
