/*
 * Abstract base activity that sets the content view from the subclass's getLayoutId, passes each
 * instance to ActivityManager.addActivity, and offers helpers for a shared title bar,
 * soft-keyboard dismissal and navigation. onCreate does not call initView, so each subclass must
 * call it. initView runs the StatusBarUtil2 immersive, dark-mode and padding helpers and looks up
 * the title bar views. Every title setter dereferences fields that only initView assigns. Calling
 * a setter before initView, or with a layout that lacks those ids, throws a NullPointerException.
 * A touch-down outside the focused EditText hides the soft keyboard, and the event is then
 * dispatched as usual.
 */
package com.ralmevo.zj_c;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

public abstract class BaseActivity extends AppCompatActivity {
    //左标题控件
    private TextView left_textview;
    private ImageView left_imageview;
    private RelativeLayout rl_left_imageview;
    //中标题控件
    private TextView middle_textview;
    //右标题控件
    private TextView right_textview;
    private ImageView right_imageview;
    private RelativeLayout rl_right_imageview;
    //当前上下文
    protected Activity context;
    private LinearLayout title_bar;
    /**
     * This class never assigns it, so it reads 0 unless a subclass sets it.
     */
    protected int Windowheight;
    //手机的宽度
    protected int Windowwidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // context is assigned after setContentView, so a getLayoutId override that reads context
        // would see null.
        this.context = this;
        ActivityManager.getActivityManager().addActivity(this);
    }

    /**
     * 获取布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     */
    protected void initView() {
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);

        // 设置 paddingTop, 防止布局内容和状态栏重合
        title_bar = findViewById(R.id.title_bar);
        StatusBarUtil2.setPaddingSmart(this, title_bar);

        left_textview = (TextView) findViewById(R.id.title_left_textview);
        left_imageview = (ImageView) findViewById(R.id.title_left_imageview);
        rl_left_imageview = (RelativeLayout) findViewById(R.id.rl_left_imageview);
        middle_textview = (TextView) findViewById(R.id.title_middle_textview);
        right_textview = (TextView) findViewById(R.id.title_right_textview);
        right_imageview = (ImageView) findViewById(R.id.title_right_imageview);
        rl_right_imageview = (RelativeLayout) findViewById(R.id.rl_right_imageview);
    }

    /**
     * 初始化actionbar
     */
    protected void initActionBar() {
    }

    /**
     * 设置中间标题的文字
     */
    public void setMiddleTitleText(String title) {
        // A null or empty title hides the view with GONE, so it takes no layout space; any other
        // text makes it visible.
        middle_textview.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        middle_textview.setText(title);
    }

    /**
     * 设置标题背景色
     */
    public void setBackgound(int color) {
        // color is a color resource id, not an ARGB value; Resources.getColor throws
        // Resources.NotFoundException for an id it cannot resolve.
        title_bar.setBackgroundColor(context.getResources().getColor((color)));
    }

    /**
     * 设置左标题文本
     */
    public void setLeftText(String title) {
        left_textview.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        left_textview.setText(title);
    }

    /**
     * 设置左图标图片
     */
    public void setLeftImageRes(int resId) {
        // Resource ids are positive, so 0 or a negative value hides the icon.
        left_imageview.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        left_imageview.setImageResource(resId);
    }

    /**
     * 设置左标题监听(左图标或标题文本)
     */
    public void setLeftTextOrImageListener(View.OnClickListener listener) {
        // The target is chosen once, from visibility at call time: a visible icon gets the
        // listener on its RelativeLayout wrapper, otherwise a visible text gets it. If neither is
        // visible, no listener is attached, and later visibility changes do not move it. Set the
        // image or text before calling this.
        if (left_imageview.getVisibility() == View.VISIBLE) {
            rl_left_imageview.setOnClickListener(listener);
        } else {
            if (left_textview.getVisibility() == View.VISIBLE) {
                left_textview.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置右边图标
     */
    public void setRightImageRes(int resId){
        right_imageview.setVisibility(resId>0?View.VISIBLE:View.GONE);
        right_imageview.setImageResource(resId);
    }
    /**
     * 设置右边标题Image可见
     */
    public void setRightImageVisible(){
        right_imageview.setVisibility(View.VISIBLE);
    }
    /**
     * 设置右边标题Image不显示
     */
    public void setRightImageGone(){
        right_imageview.setVisibility(View.GONE);
    }
    /**
     * 设置右标题文本
     */
    public void setRightText(String title) {
        right_textview.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        right_textview.setText(title);
    }
    /**
     * 设置右标题文本颜色
     */
    public void setRightTextColor(String color) {
        // Color.parseColor takes forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException for text it cannot parse.
        right_textview.setTextColor(Color.parseColor(color));
    }

    /**
     * 设置右标题监听(右图标或标题文本)
     */
    public void setRightTextOrImageListener(View.OnClickListener listener) {
        // Same rule as the left side: whichever of icon or text is visible at call time gets the
        // listener, with the icon checked first.
        if (right_imageview.getVisibility() == View.VISIBLE) {
            rl_right_imageview.setOnClickListener(listener);
        } else {
            if (right_textview.getVisibility() == View.VISIBLE) {
                right_textview.setOnClickListener(listener);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN, so each gesture is tested once; super is always called, so
        // the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies strictly outside
     * its box. Example: an EditText at (100,200) sized 300×80 gives 100<x<400 and 200<y<280, so a
     * tap at (50,250) returns true. A tap exactly on an edge also counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //页面跳转
    public void GoToActivity(Activity context, Class<?> cls) {
        // finish is called on the passed context right after startActivity, so Back from the new
        // screen does not return to it.
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        context.finish();
    }

    //页面跳转不销毁
    public void GoToActivityNot(Activity context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    //设置各种监听方法
    public void yesClick(Activity activity, TextView textView) {
        // activity must implement View.OnClickListener, or this cast throws ClassCastException.
        textView.setOnClickListener((View.OnClickListener) activity);
    }

    public void noClick(Activity activity, TextView textView) {
        // Passing null removes whatever listener yesClick set on textView.
        textView.setOnClickListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
