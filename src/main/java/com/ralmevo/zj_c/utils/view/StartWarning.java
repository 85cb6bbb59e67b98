/*
 * Shows a consent dialog that links to the user agreement and privacy pages and records the user's
 * acceptance. firstWarning inflates the dialog layout and turns two bracketed titles in the
 * message into blue, larger, underline-free links that open WebActivity with a "title" and "url"
 * extra. It then sizes the window to 80 percent of the screen width and wires the buttons: cancel
 * closes the dialog and exits the app, and confirm stores a flag in preferences and closes it.
 */
package com.ralmevo.zj_c.utils.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.WebActivity;
import com.ralmevo.zj_c.utils.video.utils.UIUtils;

public class StartWarning {

    public static void firstWarning(Activity context) {
        Dialog mdialog = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        mdialog.setContentView(view);
        // Neither the back key nor a tap outside closes the dialog, so the two buttons are the
        // only ways out.
        mdialog.setCancelable(false);
        mdialog.setCanceledOnTouchOutside(false);
        TextView textView = view.findViewById(R.id.content);
        TextView title = view.findViewById(R.id.title);
        TextView confirm = view.findViewById(R.id.confirm);
        TextView cancel = view.findViewById(R.id.cancel);
        textView.setTextSize(14);
        title.setText("提示");
        mdialog.show();
        SpannableString spannableString = new SpannableString(
                "欢迎使用之交APP商家端！为了保护您的隐私和使用安全，请您务必仔细阅读我们的《用户协议》和《隐私政策》。在确认充分理解并同意后再开始使用此应用。感谢！");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(UIUtils.getResources().getColor(R.color.blue_2B86FE));
        // Counting characters from zero, offset 38 is the opening 《 of 《用户协议》 and 43 its closing 》
        // (the end index 44 is exclusive); 45 to 51 covers 《隐私政策》 the same way, so any edit to the
        // message text needs every setSpan range here updated to match.
        spannableString.setSpan(colorSpan, 38, 44, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(UIUtils.getResources().getColor(R.color.blue_2B86FE));
        spannableString.setSpan(colorSpan2, 45, 51, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second argument true makes the size 16 dp, against the 14 sp set for the rest of the
        // text.
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 38, 44, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 45, 51, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan xieyi = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://shop.example/app/cweb/index.html#/serviceAgreement");
                ActivityUtils.startActivity(intent);
            }

            // super is not called, so the paint keeps the colour from the ForegroundColorSpan and
            // only the underline is turned off.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(xieyi, 38, 44, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan yinsixieyi = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", "http://shop.example/app/cweb/index.html#/disclosure");
                ActivityUtils.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(yinsixieyi, 45, 51, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A highlight colour of 0 is fully transparent, so pressing a link draws no highlight box
        // behind it.
        textView.setHighlightColor(0);
        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpan objects, and
        // neither onClick would run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mdialog.getWindow().getAttributes();
        // getWidth is in pixels; on a 1080 px wide display the dialog becomes 864 px wide.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        mdialog.getWindow().setAttributes(lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
                AppUtils.exitApp();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is saved as the string "No" under "isFirstStart" in the preferences
                // file named "start", not in the default file.
                SPUtils.getInstance("start").put("isFirstStart", "No");
                mdialog.dismiss();
            }
        });
    }
}
