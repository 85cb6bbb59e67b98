/*
 * Covers moods. HomeMoodActivity shows mood 80002 with its pictures, comments and replies, and
 * takes likes, collects and a comment. ReleaseMoodActivity publishes with a picture or with a
 * video chosen through VideoAlbumActivity, refuses an empty mood, and cuts text at 500 characters.
 * PreviewMoodActivity shows the text and pictures. Each test logs a user in, drives the screens
 * through clicks and activity results, and checks the store's marks, comments and moods tables.
 * The video test waits on the cache directory for the album's copy, then registers the copy's size
 * and rotation with the metadata shadow before the album finishes.
 */
package com.ralmevo.zj_c.home.mood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.HomeJobTest;
import com.ralmevo.zj_c.home.comment.CommentsActivity;
import com.ralmevo.zj_c.utils.video.activity.VideoAlbumActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Moods (心情): one mood with its comments and replies; publishing one with pictures or a video. */
public class MoodTest extends HomeJobTest {

    @Test
    public void moodShowsItsCommentsAndRepliesAndTakesLikesCollectsAndComments() {
        long me = loggedIn("13811140501").optLong("userId");
        // As the mood list opens it.
        HomeMoodActivity a = Robolectric.buildActivity(HomeMoodActivity.class, new Intent().putExtra("id", "80002")).setup().get();
        settle();
        assertEquals("小林", textOf(a, R.id.userName));
        assertEquals("周末做了一个蛋糕", textOf(a, R.id.content));
        // Mood 80002 has two pictures and a comment with one reply, which shows as the 查看全部1条回复
        // link.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.imgList)).getAdapter().getItemCount());
        assertNotNull(findText(a.findViewById(R.id.commentsList), "查看全部1条回复"));

        // The counts are read before each tap, so the test does not depend on the seeded numbers.
        int likes = number(a, R.id.zan_num);
        int collects = number(a, R.id.collect_num);
        click(a.findViewById(R.id.zan_num));
        settle();
        assertEquals(likes + 1, number(a, R.id.zan_num));
        assertEquals("已点赞", toastText());
        click(a.findViewById(R.id.collect_num));
        settle();
        assertEquals(collects + 1, number(a, R.id.collect_num));
        assertEquals("已收藏", toastText());
        // Both marks are keyed by this user and mood 80002.
        assertTrue(hasMark("moodLike", me, 80002) && hasMark("moodCollect", me, 80002));

        int before = number(a, R.id.msg_num);
        // Tapping the input opens a popup whose edit and send views carry the comment.
        click(a.findViewById(R.id.input_comment));
        ((EditText) popup(a).findViewById(R.id.content_edit)).setText("看着就好吃");
        click(popup(a).findViewById(R.id.sendBtn));
        settle();
        JsonObject comment = lastCommentBy(me);
        // A mood comment is stored with commentType 3 and the mood as topId; its stored userId is
        // expected to be 10001.
        assertEquals(3, comment.get("commentType").getAsInt());
        assertEquals(80002, comment.get("topId").getAsLong());
        assertEquals(10001, comment.get("userId").getAsLong());
        assertNotNull(findText(a.findViewById(R.id.commentsList), "看着就好吃"));
        assertEquals(before + 1, number(a, R.id.msg_num));

        // A comment's replies, in the mood branch of the replies screen.
        tapText(a.findViewById(R.id.commentsList), "查看全部1条回复");
        Intent replies = started(a);
        // The replies screen chooses its mood branch from the type extra mood_two.
        assertEquals("mood_two", replies.getStringExtra("type"));
        CommentsActivity r = Robolectric.buildActivity(CommentsActivity.class, replies).setup().get();
        settle();
        assertNotNull(findText(r.findViewById(R.id.recyclerView), "下次做给你吃"));
    }

    @Test
    public void releaseMoodWithAPictureUploadsItAndPublishes() throws Exception {
        long me = loggedIn("13811140502").optLong("userId");
        ReleaseMoodActivity a = Robolectric.buildActivity(ReleaseMoodActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.content_edit)).setText("今天的烤鱼");
        // The counter shows characters typed against the 500 limit: 今天的烤鱼 is 5 characters, hence
        // 5/500.
        assertEquals("5/500", textOf(a, R.id.size_tip));

        click(a.findViewById(R.id.cameraBtn));
        click(popup(a).findViewById(R.id.upimg_album_pic));
        // Choosing from the album starts an ACTION_GET_CONTENT intent for a result, which the test
        // answers with a file URI.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fish.jpg");
        // A real 640x480 JPEG is written, so its decoded size is known; that size shows up in the
        // uploaded file's name.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);

        // The title's right text publishes; on success the screen finishes and sets
        // ConstantUtil.IS_REFRESH.
        click(a.findViewById(R.id.title_right_textview));
        settle();
        assertTrue(a.isFinishing());
        assertTrue(ConstantUtil.IS_REFRESH);
        // The last mood by this user in table order is taken, so it is the one just published.
        JsonObject mood = null;
        for (JsonObject m : BACKEND.store().table("moods")) {
            if (m.get("userId").getAsLong() == me) {
                mood = m;
            }
        }
        assertEquals("今天的烤鱼", mood.get("moodContent").getAsString());
        assertEquals(1, mood.get("moodType").getAsInt());
        String url = mood.getAsJsonArray("imgs").get(0).getAsString();
        // The URL must point at the local server's files path and end with the picture's width and
        // height, here _640x480.jpg.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/\\w+_640x480\\.jpg"));
    }

    @Test
    public void releaseMoodWithAVideoFromTheAlbum() throws Exception {
        long me = loggedIn("13811140503").optLong("userId");
        // The user allows all-files access, the microphone and the camera.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // All-files access is an app-op rather than a runtime permission, so it is allowed through
        // AppOpsManager for this app's uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ReleaseMoodActivity a = Robolectric.buildActivity(ReleaseMoodActivity.class).setup().get();
        click(a.findViewById(R.id.radioBtn));
        click(popup(a).findViewById(R.id.upimg_album_pic));
        Intent album = started(a);
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());

        VideoAlbumActivity v = Robolectric.buildActivity(VideoAlbumActivity.class, album).setup().get();
        Intent pick = shadowOf(v).getNextStartedActivityForResult().intent;
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // 4096 zero bytes give the album a file to copy; the clip's video properties come from the
        // metadata registered below, not from this file.
        Files.write(clip.toPath(), new byte[4096]);
        shadowOf(v).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The album screen copies the clip into the cache and posts its path; the clip is portrait.
        File copies = new File(app.getCacheDir(), "video");
        // Polls every 20 ms for up to five seconds until the copy appears in cache/video;
        // listFiles()[0] below throws if it never does.
        long end = System.currentTimeMillis() + 5000;
        while ((copies.list() == null || copies.list().length == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        String copy = copies.listFiles()[0].getAbsolutePath();
        // The metadata is registered for the copy's path. A 1280x720 clip rotated by 90 degrees is
        // portrait, which gives _720x1280 in the uploaded name.
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        waitFor(v::isFinishing);
        settle();
        // The release screen shows its video player once the clip has come back.
        waitFor(() -> a.findViewById(R.id.jzvd).getVisibility() == View.VISIBLE);

        // Pictures cannot join a video.
        click(a.findViewById(R.id.cameraBtn));
        assertEquals("视频与图片不能同时发布，请重新选择", toastText());

        click(a.findViewById(R.id.title_right_textview));
        settle();
        assertTrue(a.isFinishing());
        JsonObject mood = null;
        for (JsonObject m : BACKEND.store().table("moods")) {
            if (m.get("userId").getAsLong() == me) {
                mood = m;
            }
        }
        // moodType 2 marks a video mood, against 1 for the picture mood above.
        assertEquals(2, mood.get("moodType").getAsInt());
        String url = mood.getAsJsonArray("imgs").get(0).getAsString();
        assertTrue(url, url.endsWith("_720x1280.mp4"));
    }

    @Test
    public void releaseMoodRefusesAnEmptyMoodAndCutsTextAt500() {
        long me = loggedIn("13811140504").optLong("userId");
        ReleaseMoodActivity a = Robolectric.buildActivity(ReleaseMoodActivity.class).setup().get();
        // With neither text nor media, the publish tap only shows a toast and the screen stays
        // open.
        click(a.findViewById(R.id.title_right_textview));
        assertEquals("请填写您的心情！", toastText());
        assertFalse(a.isFinishing());

        EditText words = a.findViewById(R.id.content_edit);
        // 501 copies of 好 are set: the box keeps 500, shows the limit toast, and the counter reads
        // 500/500.
        words.setText(new String(new char[501]).replace('\0', '好'));
        assertEquals("最多只能输入500字哦！", toastText());
        assertEquals(500, words.length());
        assertEquals("500/500", textOf(a, R.id.size_tip));
        // None of the taps above stored a mood for this user.
        for (JsonObject m : BACKEND.store().table("moods")) {
            assertTrue(m.get("userId").getAsLong() != me);
        }
    }

    @Test
    public void previewMoodShowsTheTextWithItsPictures() {
        loggedIn("13811140505").optLong("userId");
        // isTalk is passed as the string "0" and the picture names as an ArrayList extra.
        PreviewMoodActivity a = Robolectric.buildActivity(PreviewMoodActivity.class, new Intent().putExtra("content", "周末的蛋糕")
                .putExtra("isTalk", "0").putExtra("imgs", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg")))).setup().get();
        assertEquals("预览", textOf(a, R.id.title_middle_textview));
        assertEquals("周末的蛋糕", textOf(a, R.id.mood_text));
        // Two picture names give two child views in the grid.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.nineGrideView)).getChildCount());
        // The back image in the title finishes the preview.
        click(a.findViewById(R.id.rl_left_imageview));
        assertTrue(a.isFinishing());
    }
}
