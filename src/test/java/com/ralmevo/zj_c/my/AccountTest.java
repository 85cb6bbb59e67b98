package com.ralmevo.zj_c.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.account.AccountSettingActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The account screens: profile (sex, birthday, avatar), nickname, bindings, phone change and closing. */
public class AccountTest extends MyBase {
    static {
        Backend.trust();
    }

    @Test
    public void profileSetsSexAndBirthday() {
        JSONObject user = login("13700000201");
        AccountSettingActivity profile = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        TextView sex = profile.findViewById(R.id.sex);
        waitFor(() -> sex.getText().toString().equals("男"));

        later();
        profile.findViewById(R.id.sexBtn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = firstWheel(picker.getWindow().getDecorView());
        wheel.setValue(1);
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        waitFor(() -> sex.getText().toString().equals("女"));
        assertEquals(0, stored(user).get("sex").getAsInt());

        later();
        profile.findViewById(R.id.birthDayBtn).performClick();
        picker = ShadowDialog.getLatestDialog();
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        TextView birthDay = profile.findViewById(R.id.birthDay);
        waitFor(() -> birthDay.getText().toString().equals("1994-11-17"));
        assertEquals("1994-11-17", stored(user).get("birthDate").getAsString());
    }

    @Test
    public void profileAvatarUploadsThroughOss() throws Exception {
        JSONObject user = login("13700000202");
        AccountSettingActivity profile = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        later();
        profile.findViewById(R.id.header_img).performClick();
        later();
        profile.findViewById(R.id.upimg_album_pic).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photo("avatar.jpg");
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> stored(user).get("icon").getAsString().contains("/files/"));

        String icon = stored(user).get("icon").getAsString();
        JsonObject file = null;
        for (JsonObject f : BACKEND.store().table("files")) {
            if (icon.endsWith("/files/" + f.get("name").getAsString())) {
                file = f;
            }
        }
        assertEquals(user.getLong("userId"), file.get("userId").getAsLong());
        assertEquals(photo.length(), file.get("size").getAsLong());
        assertTrue(file.get("name").getAsString().endsWith("_40x30.jpg"));
    }

    private static NumberPicker firstWheel(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
