/*
 * Drives the app's launch flow under Robolectric on a 360x640dp xhdpi screen, with native graphics
 * so views get real sizes and can be drawn to a bitmap. The first test walks from the welcome
 * dialog to the guide and then to the main screen. It then relaunches the welcome screen to check
 * that, with the first-start flag stored, it forwards straight to the main screen and finishes.
 * The second test checks that building MainActivity restores the signed-in user's id and the IM
 * login. findById and collectTexts walk view trees depth-first, and screenshot composes the
 * welcome window and its dialog into a PNG.
 */
package com.ralmevo.zj_c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The start job: agreement dialog, guide, then the main screen; a second launch goes straight on. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsAgreementThenGuideThenMain() throws Exception {
        // setup() takes the activity through create, start and resume. The wait covers a dialog
        // that only appears after setup returns, so reading the latest dialog straight away could
        // give null.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // The dialog's texts are gathered from its whole decor view, one per line, so the contains
        // checks match a text anywhere in the dialog.
        StringBuilder texts = new StringBuilder();
        collectTexts(content, texts);
        System.out.println("First screen shows:\n" + texts);
        assertTrue(texts.toString().contains("提示"));
        assertTrue(texts.toString().contains("《用户协议》"));
        // The screenshot uses the laid-out sizes of both windows, which exist only because of the
        // native graphics mode and the screen qualifiers on the class.
        screenshot(welcome.get().getWindow().getDecorView(), content, "welcome.png");

        // getNextStartedActivity removes the intent it returns, so later calls on this shadow see
        // only newer starts.
        content.findViewById(R.id.confirm).performClick();
        Intent guideIntent = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.activity_ai_fe_viewpager);
        // Index 2 is the third guide page. Its views exist only once the pager has created that
        // page, hence the wait before searching the pager's children.
        pager.setCurrentItem(2);
        waitFor(() -> findById(pager, R.id.iv_guide) != null);
        View lastPage = findById(pager, R.id.iv_guide);
        assertNotNull(lastPage);
        lastPage.performClick();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // The guide's exit has stored "No" under isFirstStart in the "start" preferences. The
        // relaunch at the end depends on that value to skip the dialog.
        assertEquals("No", SPUtils.getInstance("start").getString("isFirstStart"));
        // Allowed to locate itself, the device is at the location stand-in's default place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // The desc view appearing is taken as the sign that the main screen's content is in place
        // before the city label is read.
        waitFor(() -> main.findViewById(R.id.desc) != null);
        assertEquals("杭州市", textOf(main, R.id.tvCity));

        // This is a fresh welcome activity in the same run, so the preference stored above still
        // holds and the screen is expected to forward to MainActivity and finish itself.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aSignedInUserIsSignedInToImAgainWhenTheAppStarts() {
        String userId = signIn("13700000011").optString("userId");
        // The logout result is ignored; both callbacks are empty, so the test goes on whatever the
        // outcome.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Clearing USER_ID means the id and the login status checked below can only have been
        // restored by MainActivity's startup. The status is read right after setup, with no wait.
        ConstantUtil.USER_ID = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(userId, ConstantUtil.USER_ID);
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().getLoginStatus());
    }

    /**
     * Depth-first pre-order search that also tests the root itself; it returns the first match in
     * child order, or null when nothing in the tree has the id.
     */
    private static View findById(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends the text of every TextView (subclasses such as buttons included) in pre-order, each
     * followed by a newline; empty texts are skipped.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The activity's window with the dialog's window drawn centred over it. */
    private static void screenshot(View screen, View dialog, String name) throws Exception {
        // The bitmap takes the screen's laid-out size. Bitmap.createBitmap throws if the width or
        // height is zero, so this needs a window that has been measured.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // An alpha of 96 out of 255 black dims the screen behind the dialog.
        canvas.drawColor(Color.argb(96, 0, 0, 0));
        // Example: a 360dp screen at xhdpi is 720px wide; a 600px-wide dialog is shifted (720 -
        // 600) / 2 = 60px. Float division keeps the half pixel when the difference is odd.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        File dir = new File("target/screenshots");
        // The mkdirs result is not checked. The path is relative to the working directory of the
        // test run.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless and ignores the quality argument. The assertion fails the test if
            // compress reports that it could not write.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
