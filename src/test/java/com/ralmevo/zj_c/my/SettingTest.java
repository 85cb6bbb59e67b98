package com.ralmevo.zj_c.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.account.AccountAndSafeActivity;
import com.ralmevo.zj_c.my.currency.CurrencyActivity;
import com.ralmevo.zj_c.my.help_feedback.FeedBackActivity;
import com.ralmevo.zj_c.my.help_feedback.HelpActivity;
import com.ralmevo.zj_c.my.privacy.PrivacyActivity;
import com.ralmevo.zj_c.test.TestActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings and the screens it opens: about, agreements, general settings; and the countdown test screen. */
public class SettingTest extends MyBase {

    @Test
    public void settingsMeasuresAndClearsCacheAndLeadsToAppSettings() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.cacheSize);
        assertEquals("3.00KB", size.getText().toString());

        later();
        setting.findViewById(R.id.clearBtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否要继续删除缓存？", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.confirm).performClick();
        assertFalse(cached.exists());
        assertEquals("0K", size.getText().toString());

        later();
        setting.findViewById(R.id.noticeBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.ralmevo.zj_c", next.getData().toString());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] buttons = {R.id.accountBtn, R.id.privacyBtn, R.id.currencyBtn, R.id.aboutBtn, R.id.agreementBtn, R.id.helpBtn, R.id.ivitationCodeBtn};
        Class<?>[] screens = {AccountAndSafeActivity.class, PrivacyActivity.class, CurrencyActivity.class, AboutZjActivity.class,
                AgreementActivity.class, AgreementActivity.class, AgreementActivity.class};
        String[] types = {null, null, null, null, "1", "2", "5"};
        for (int i = 0; i < buttons.length; i++) {
            later();
            setting.findViewById(buttons[i]).performClick();
            assertEquals(types[i], started(screens[i]).getStringExtra("type"));
        }
    }

    @Test
    public void aboutShowsVersionAndOpensLicences() throws Exception {
        AboutZjActivity about = Robolectric.buildActivity(AboutZjActivity.class).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("当前版本号：" + version, ((TextView) about.findViewById(R.id.tv_about_zj_edition)).getText().toString());
        later();
        about.findViewById(R.id.btn_about_zj).performClick();
        assertEquals("4", started(AgreementActivity.class).getStringExtra("type"));
    }

    @Test
    public void agreementPagesLoadTheirAddresses() {
        String[] titles = {"相关协议", "帮助与反馈", "退款规则", "营业资质", "填写邀请码"};
        String[] pages = {"agreement", "", "RefundIssue", "business", "download"};
        for (int i = 0; i < titles.length; i++) {
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class,
                    new Intent().putExtra("type", "" + (i + 1))).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.title_middle_textview)).getText().toString());
            WebView web = page.findViewById(R.id.web_agreement);
            assertEquals("http://app-host.example/app/cweb/index.html#/" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void currencyShowsItsTitleAndGoesBack() {
        CurrencyActivity currency = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        assertEquals("通用设置", ((TextView) currency.findViewById(R.id.title_middle_textview)).getText().toString());
        later();
        currency.findViewById(R.id.rl_left_imageview).performClick();
        assertTrue(currency.isFinishing());
    }

    @Test
    public void helpOpensFeedbackWhichUploadsPhotos() throws Exception {
        JSONObject user = signIn("13700000301");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        later();
        help.findViewById(R.id.feedBackBtn).performClick();
        FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class, started(FeedBackActivity.class)).setup().get();
        RecyclerView grid = feedBack.findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());

        grid.getChildAt(0).findViewById(R.id.img).performClick();
        later();
        feedBack.findViewById(R.id.upimg_album_pic).performClick();
        Intent pick = shadowOf(feedBack).getNextStartedActivity();
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(feedBack).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("feedback.jpg"))));
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        int mine = 0;
        for (JsonObject file : BACKEND.store().table("files")) {
            if (file.has("userId") && file.get("userId").getAsLong() == user.getLong("userId")) {
                mine++;
            }
        }
        assertEquals(1, mine);
    }

    @Test
    public void testScreenCountsDownToItsPastDateAndEnds() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        test.findViewById(R.id.reset).performClick();
        waitFor(() -> ((TextView) test.findViewById(R.id.state)).getText().length() > 0);
        assertEquals("活动已结束", ((TextView) test.findViewById(R.id.state)).getText().toString());
    }
}
