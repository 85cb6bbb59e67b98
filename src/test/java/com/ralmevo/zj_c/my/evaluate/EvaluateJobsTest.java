package com.ralmevo.zj_c.my.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lxj.xpopup.core.BasePopupView;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.evaluate.eveluated.MyEveluateFragment;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.MyEvaluateDetailsActivity;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.NoEveluateFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Evaluation jobs: evaluate an order with a picture, add to an evaluation, the two tabs, the detail's comments and likes. */
public class EvaluateJobsTest extends AppTest {

    static {
        // Pictures go to the backend's upload endpoint over https, under its own certificate.
        Backend.trust();
    }

    @Test
    public void evaluateAFinishedOrderWithAPictureFromTheToEvaluateTab() throws Exception {
        long user = signIn("13711600001").optLong("userId");
        addFinishedOrder(user, 7160001, 7160101, 0);
        MyEvaluateActivity mine = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
        click(mine.findViewById(R.id.weiBtn));
        RecyclerView rows = list(mine, NoEveluateFragment.class);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        TextView evaluate = row.findViewById(R.id.inviteBtn);
        assertEquals("评价", evaluate.getText().toString());
        click(evaluate);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("evaluateType", 0));
        assertEquals(7160101L, intent.getLongExtra("detailId", 0));

        AddEveluateActivity screen = Robolectric.buildActivity(AddEveluateActivity.class, intent).setup().get();
        assertEquals("咖啡豆", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        ((TextView) screen.findViewById(R.id.content_edit)).setText("豆子新鲜，香气足");
        click(screen.findViewById(R.id.cameraBtn));
        click(popup(screen).findViewById(R.id.upimg_album_pic));
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(screen))));
        RecyclerView pictures = screen.findViewById(R.id.recyclerView);
        waitFor(() -> pictures.getAdapter().getItemCount() == 2);
        click(screen.findViewById(R.id.radioBtn));
        assertEquals("视频与图片不能同时发布，请重新选择", lastToast());

        click(screen.findViewById(R.id.title_right_textview));
        waitFor(screen::isFinishing);
        assertEquals("发布成功", lastToast());
        JsonObject e = evaluationOf(7160001, 0);
        assertEquals("豆子新鲜，香气足", e.get("evaluateContent").getAsString());
        assertEquals(1, e.getAsJsonArray("imgs").size());
        String url = e.getAsJsonArray("imgs").get(0).getAsString();
        assertTrue(url, url.startsWith(BACKEND_FILES()) && url.endsWith(".jpg"));
        assertEquals(1, BACKEND.store().order(7160001).getAsJsonObject("detail").get("isEvaluate").getAsInt());
    }

    @Test
    public void addToAnEvaluationFromTheEvaluatedTab() {
        long user = signIn("13711600002").optLong("userId");
        addFinishedOrder(user, 7160002, 7160102, 1);
        addEvaluation(user, 71602, 7160002, "第一次评价");
        MyEvaluateActivity mine = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
        RecyclerView rows = list(mine, MyEveluateFragment.class);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("第一次评价", ((TextView) row(rows, 0).findViewById(R.id.content)).getText().toString());
        click(row(rows, 0).findViewById(R.id.add_evelBtn));
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("evaluateType", 0));

        AddEveluateActivity screen = Robolectric.buildActivity(AddEveluateActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.content_edit)).setText("用了一周，依然满意");
        click(screen.findViewById(R.id.add_eveluate_radio));
        click(screen.findViewById(R.id.title_right_textview));
        waitFor(screen::isFinishing);
        JsonObject added = evaluationOf(7160002, 71602);
        assertEquals("用了一周，依然满意", added.get("evaluateContent").getAsString());
        assertEquals(2, added.get("subType").getAsInt());
        assertEquals(2, added.get("evaluateType").getAsInt());
    }

    @Test
    public void evaluatingTwiceIsRefusedAndTheScreenStays() {
        long user = signIn("13711600003").optLong("userId");
        addFinishedOrder(user, 7160003, 7160103, 1);
        addEvaluation(user, 71603, 7160003, "已经评价过");
        AddEveluateActivity screen = Robolectric.buildActivity(AddEveluateActivity.class, new Intent()
                .putExtra("commodityPrice", "12800").putExtra("evaluateType", 1).putExtra("orderId", 7160003L).putExtra("detailId", 7160103L))
                .setup().get();
        ((TextView) screen.findViewById(R.id.content_edit)).setText("再评一次");
        click(screen.findViewById(R.id.title_right_textview));
        waitFor(() -> "发布失败,请重试".equals(lastToast()));
        assertTrue(ShadowToast.showedToast("该订单已评价"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theDetailShowsCommentsAndTakesALikeAndAComment() {
        long user = signIn("13711600004").optLong("userId");
        addFinishedOrder(user, 7160004, 7160104, 1);
        addEvaluation(user, 71604, 7160004, "服务周到");
        addComment(71614, 71604, 10002, "请问豆子是哪天烘焙的？");
        MyEvaluateActivity mine = Robolectric.buildActivity(MyEvaluateActivity.class).setup().get();
        RecyclerView rows = list(mine, MyEveluateFragment.class);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        click(row(rows, 0));
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals("71604", intent.getStringExtra("relationId"));

        MyEvaluateDetailsActivity detail = Robolectric.buildActivity(MyEvaluateDetailsActivity.class, intent).setup().get();
        TextView likes = detail.findViewById(R.id.zan_num);
        RecyclerView comments = detail.findViewById(R.id.commentsList);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);
        assertEquals("服务周到", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("0", likes.getText().toString());

        click(likes);
        waitFor(() -> "1".equals(likes.getText().toString()));
        assertEquals("已点赞", lastToast());
        assertTrue(marked("evaluateLike", user, 71604));

        click(detail.findViewById(R.id.input_comment));
        BasePopupView input = popup(detail);
        ((TextView) input.findViewById(R.id.content_edit)).setText("上周烘焙的");
        click(input.findViewById(R.id.sendBtn));
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
    }

    // ---- fixtures ----

    private static String BACKEND_FILES() {
        return "http://127.0.0.1:" + BACKEND.port() + "/files/";
    }

    /** A completed order of 250 g coffee beans from the coffee shop, evaluated (isEvaluate 1) or not. */
    private static void addFinishedOrder(long user, long orderId, long detailId, int isEvaluate) {
        JsonObject o = JsonParser.parseString("{\"orderNo\": \"T" + orderId + "\", \"shopId\": 30002, \"orderStatus\": 4, \"statusDetails\": 2,"
                + " \"payType\": 11, \"createTime\": \"2024-01-01 10:00:00\", \"payTime\": \"2024-01-01 10:01:00\", \"endTime\": \"\","
                + " \"totalAmount\": 12800, \"payAmount\": 12800, \"modifyAmount\": 0, \"deliveryType\": 1, \"isExtendDelivery\": 0, \"generalNotes\": \"\","
                + " \"delivery\": {\"offlineCode\": \"1\", \"receiverName\": \"\", \"phone\": \"\", \"receiverAddress\": \"\", \"determineTime\": \"2024-01-03 10:00:00\", \"isUpdate\": 0},"
                + " \"detail\": {\"buyNum\": 1, \"detailType\": 3, \"subId\": 51003, \"feedId\": 50003, \"joinType\": 0, \"joinId\": 0,"
                + " \"title\": \"咖啡豆\", \"briefly\": \"250克装\", \"cover\": \"\", \"unitPrice\": 12800, \"payAmount\": 12800}}")
                .getAsJsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("userId", user);
        o.getAsJsonObject("detail").addProperty("detailId", detailId);
        o.getAsJsonObject("detail").addProperty("isEvaluate", isEvaluate);
        synchronized (BACKEND.store()) {
            BACKEND.store().table("orders").add(o);
        }
    }

    private static void addEvaluation(long user, long id, long orderId, String text) {
        JsonObject e = JsonParser.parseString("{\"parentId\": 0, \"relationType\": 3, \"relationId\": 51003, \"feedId\": 50003, \"shopId\": 30002,"
                + " \"imgs\": [], \"imgType\": 1, \"subType\": 1, \"evaluateType\": 1, \"goodsName\": \"咖啡豆\", \"goodsImg\": \"\","
                + " \"goodsBriefly\": \"250克装\", \"goodsPrice\": 12800, \"createTime\": \"2024-01-04 10:00:00\"}").getAsJsonObject();
        e.addProperty("id", id);
        e.addProperty("userId", user);
        e.addProperty("orderId", orderId);
        e.addProperty("evaluateContent", text);
        synchronized (BACKEND.store()) {
            BACKEND.store().table("evaluations").add(e);
        }
    }

    private static void addComment(long id, long evaluationId, long from, String text) {
        JsonObject c = JsonParser.parseString("{\"commentType\": 2, \"replyType\": 1, \"fromId\": 0, \"pid\": 0, \"authorId\": 0,"
                + " \"createTime\": \"2024-01-05 10:00:00\"}").getAsJsonObject();
        c.addProperty("id", id);
        c.addProperty("topId", evaluationId);
        c.addProperty("userId", from);
        c.addProperty("content", text);
        synchronized (BACKEND.store()) {
            BACKEND.store().table("comments").add(c);
        }
    }

    private static JsonObject evaluationOf(long orderId, long parentId) {
        synchronized (BACKEND.store()) {
            for (JsonObject e : BACKEND.store().table("evaluations")) {
                if (e.get("orderId").getAsLong() == orderId && e.get("parentId").getAsLong() == parentId && e.get("id").getAsLong() > 100000) {
                    return e;
                }
            }
        }
        throw new AssertionError("no evaluation of order " + orderId);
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

    /** A small picture in the app's files, as a gallery would hand it over. */
    private static File photo(Activity screen) throws Exception {
        File file = new File(screen.getFilesDir(), "beans.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff8b5a2b);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The list of one of MyEvaluateActivity's two tabs. */
    private static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BasePopupView popup(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        View top = content.getChildAt(content.getChildCount() - 1);
        assertTrue("no popup shown", top instanceof BasePopupView);
        return (BasePopupView) top;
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
