/*
 * Robolectric tests of ReportSubmitActivity against AppTest's in-process backend, checking the
 * feedback row it stores. A picture reaches the form the way an album pick does: the test answers
 * the form's GET_CONTENT request with a file Uri for a small JPEG written by picture. The form
 * checks the description before sending, and sends the subId, subType and typeName extras with the
 * text and the uploaded image paths. Each test finds its row by its own user's id.
 */
package com.ralmevo.zj_c.my.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.AppTest;
import com.ralmevo.zj_c.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The report form: a description and pictures picked from the album, uploaded, then sent with the category. */
public class ReportSubmitTest extends AppTest {

    @Test
    public void reportWithAPictureIsStored() throws Exception {
        long me = loggedIn("13700000801").optLong("userId");
        Activity form = Robolectric.buildActivity(ReportSubmitActivity.class, new Intent()
                .putExtra("subId", "32").putExtra("subType", "4").putExtra("typeName", "频繁骚扰")).setup().get();
        RecyclerView grid = form.findViewById(R.id.recyclerView);
        // The grid starts with a single cell, the add button, and clicking it opens the choice of
        // picture source.
        rows(grid, 1).getChildAt(0).findViewById(R.id.img).performClick();
        click(form.findViewById(R.id.upimg_album_pic));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result is delivered to the form as the album's answer to that request, with the
        // JPEG's file Uri.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(form))));
        // Two cells, the picture and the add button, show that the picture was taken in.
        rows(grid, 2);

        click(form.findViewById(R.id.title_right_textview));
        // An empty description is rejected even when a picture has been added.
        assertEquals("请输入投诉描述", toastText());
        ((EditText) form.findViewById(R.id.desc)).setText("一直发广告骚扰");
        click(form.findViewById(R.id.title_right_textview));
        waitFor(form::isFinishing);
        assertEquals("提交成功", toastText());

        // The last feedback row of this user is taken as the report.
        JsonObject report = null;
        for (JsonObject row : BACKEND.store().table("feedback")) {
            if (row.get("userId").getAsLong() == me) {
                report = row;
            }
        }
        assertNotNull(report);
        assertEquals("一直发广告骚扰", report.get("content").getAsString());
        assertEquals("32", report.get("subId").getAsString());
        assertEquals("4", report.get("subType").getAsString());
        assertEquals("频繁骚扰", report.get("typeName").getAsString());
        String picture = report.get("imgPaths").getAsString().split(",")[0];
        // The stored path ends with the 64x48 size of the bitmap that picture() drew, so it is the
        // uploaded file's address.
        assertTrue(picture, picture.startsWith("http") && picture.endsWith("_64x48.jpg"));
    }

    @Test
    public void reportWithoutAPictureSendsNoImage() throws Exception {
        long me = loggedIn("13700000802").optLong("userId");
        Activity form = Robolectric.buildActivity(ReportSubmitActivity.class, new Intent()
                .putExtra("subId", "32").putExtra("subType", "4").putExtra("typeName", "频繁骚扰")).setup().get();
        ((EditText) form.findViewById(R.id.desc)).setText("一直发广告骚扰");
        click(form.findViewById(R.id.title_right_textview));
        waitFor(form::isFinishing);

        String images = null;
        for (JsonObject row : BACKEND.store().table("feedback")) {
            if (row.get("userId").getAsLong() == me) {
                images = row.get("imgPaths").getAsString();
            }
        }
        // With no picture, imgPaths is stored as an empty string rather than missing.
        assertEquals("", images);
    }

    /** A small JPEG in the app's files, as a picker would hand one back. */
    private static File picture(Activity activity) throws Exception {
        // The file lives in the app's own files directory, so a file Uri to it can be read back.
        File file = new File(activity.getFilesDir(), "report.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            // A 64 by 48 bitmap compressed as JPEG at quality 90; its size shows up in the
            // uploaded file's name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
