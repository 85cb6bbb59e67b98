/*
 * Entry screen that routes the user on launch. A launcher relaunch into an existing task closes
 * itself at once. When the start preferences hold no isFirstStart value, it shows a consent dialog
 * whose two spans open the agreement pages in WebActivity. Agreeing moves on to GuideActivity,
 * while refusing exits the app. Otherwise it opens MainActivity directly. This class only reads
 * the flag and never writes it.
 */
package com.ralmevo.zj_c;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.utils.CheckUtil;

public class WelcomeActivity extends AppCompatActivity {
  private Dialog mdialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // When the launcher sends MAIN plus LAUNCHER but a task already exists below this activity,
    // finishing returns the user to that task instead of stacking a new start.
    if (!isTaskRoot()
        && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
        && getIntent().getAction() != null
        && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
      finish();
      return;
    }
    // An empty or missing value in the start preferences means first run.
    String isFirstStart = SPUtils.getInstance("start")
        .getString("isFirstStart");
    //判断是否首次启动
    if (CheckUtil.IsEmpty(isFirstStart)) {
      getAPPStoreDialog(WelcomeActivity.this);
    } else {

      Intent intent = new Intent(this, MainActivity.class);
      ActivityUtils.startActivity(intent);
      finish();
    }
  }

  private void getAPPStoreDialog(Context context) {
    // Guards against building a second dialog if this method is called again.
    if (mdialog != null) {
      return;
    }
    mdialog = new Dialog(context, R.style.custom_dialog);
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(R.layout.dialog_layout, null);
    mdialog.setContentView(v);/*布局形式*/
    // Neither the back key nor a touch outside can dismiss the dialog, so the user has to press
    // one of the two buttons.
    mdialog.setCancelable(false);
    mdialog.setCanceledOnTouchOutside(false);
    final TextView content = v.findViewById(R.id.content);
    final TextView title = v.findViewById(R.id.title);
    final TextView confirm = v.findViewById(R.id.confirm);
    final TextView cancel = v.findViewById(R.id.cancel);
    content.setTextSize(14);
    title.setText("提示");
    mdialog.show();

    SpannableString spannableString = new SpannableString(
        "欢迎使用示例APP用户端！为了保护您的隐私和使用安全，请您务必仔细阅读我们的《用户协议》和《隐私政策》。在确认充分理解并同意后再开始使用此应用。感谢！");
    // The offsets are character positions in the text above. The range 38 to 44, with the end
    // exclusive, covers 《用户协议》, and 45 to 51 covers 《隐私政策》. Editing the text means recounting all
    // four ranges.
    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_2B86FE)),
        38, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_2B86FE)),
        45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new AbsoluteSizeSpan(16, true), 38, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new AbsoluteSizeSpan(16, true), 45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Tapping the first span opens the user agreement in WebActivity. LinkMovementMethod, set
    // below, is what makes these spans react to touches.
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "http://app.example/app/cweb/index.html#/serviceAgreement");
        ActivityUtils.startActivity(intent);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);  //对TextView设置消除下划线
      }
    }, 38, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
        intent.putExtra("title", "隐私协议");
        intent.putExtra("url", "http://app.example/app/cweb/index.html#/disclosure");
        ActivityUtils.startActivity(intent);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);  //对TextView设置消除下划线
      }
    }, 45, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    //设置高亮颜色 否则会有蓝色透明底
    content.setHighlightColor(Color.TRANSPARENT);
    //开始响应点击事件
    content.setMovementMethod(LinkMovementMethod.getInstance());
    content.setText(spannableString);

    //获取屏幕对象
    Display d = getWindowManager().getDefaultDisplay();
    android.view.WindowManager.LayoutParams params = mdialog.getWindow()
        .getAttributes();
    // The dialog takes 80% of the display width, so a width of 1080 px gives (int) 864.0 = 864 px.
    params.width = (int) (d.getWidth() * 0.8);
    mdialog.getWindow().setAttributes(params);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Refusal dismisses the dialog and then closes the whole app, so nothing past this screen
        // is reachable without consent.
        mdialog.dismiss();
        AppUtils.exitApp();
      }
    });
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This activity is finished here, so it does not stay under GuideActivity.
        Intent intent=new Intent(WelcomeActivity.this,GuideActivity.class);
        startActivity(intent);
        mdialog.dismiss();
        finish();
      }
    });

  }


}
