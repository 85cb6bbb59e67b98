/*
 * Floating, draggable icon added directly to the activity's WindowManager as an application window
 * and sized by screen density. Construction attaches it hidden. show and hide only toggle
 * visibility, while destory removes it from the window manager. A press that moves far enough
 * becomes a drag that follows the raw finger position and snaps to the left or right edge on
 * release. A release without a drag is a tap that opens MapTagsActivity. The x, y, mTouchStart and
 * isScroll fields carry state between the events of one gesture.
 */
package com.ralmevo.zj_c.utils.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.MapTagsActivity;

public class ChatView extends RelativeLayout {

    private static final int LEFT = 0;

    private static final int RIGHT = 1;

    private static final int TOP = 3;

    private static final int BUTTOM = 4;

    private int screenWidth; //屏幕宽度

    private int screenHeight;  //屏幕高度
    private float x = 0; //手指在屏幕的X轴位置

    private float y = 0; //手指在屏幕的Y轴位置

    /**
     * Side length in pixels of the square window, chosen by dpi() from the density; also the base
     * of the drag threshold.
     */
    private int dpi = 0; //dpi

    private float mTouchStartX = 0; //手指按下时在window上的X轴位置

    private float mTouchStartY = 0; //手指按下时在window上的Y轴位置

    private WindowManager wm;

    private Activity activity;

    /**
     * True once the current gesture has passed the drag threshold; cleared on release.
     */
    private boolean isScroll = false;

    /**
     * One params object is mutated by every move and re-applied with updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams;

    public ChatView(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout viewGroup = (RelativeLayout) inflater.inflate(R.layout.view_chat, this);
        ImageView imageView = viewGroup.findViewById(R.id.view_chat_image);
        imageView.setBackgroundResource(R.mipmap.gps_icon);
        wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        dpi = dpi(dm.densityDpi);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        wmParams.format = 1;

        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The window starts 30 px in from the right edge and a fifth of the way down. For example,
        // a 1080x2400 screen with dpi 120 gives x = 930 and y = 480.
        wmParams.width = this.dpi;
        wmParams.height = this.dpi;
        wmParams.x = this.screenWidth - this.dpi - 30;
        wmParams.y = this.screenHeight / 5;
        // Attached immediately and then hidden, so callers only need show() to reveal it.
        wm.addView(this, wmParams);
        hide();
    }

    // 显示悬浮图标
    public void show() {
        if (!this.isShown()) {
            this.setVisibility(View.VISIBLE);
        }
    }

    // 隐藏悬浮图标
    public void hide() {
        this.setVisibility(View.GONE);
    }

    // 销毁悬浮图标
    public void destory() {
        hide();
        // The window added in the constructor stays attached until it is removed here.
        wm.removeViewImmediate(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    updateViewPosition();
                } else {
                    // Before a drag starts, the finger must move more than a third of dpi from the
                    // press point in either axis; dpi 120 gives a 40 px threshold. Smaller moves
                    // are consumed without moving the icon, so a slight jitter still ends as a
                    // tap.
                    if (Math.abs(mTouchStartX - event.getX()) > dpi / 3 || Math.abs(mTouchStartY - event.getY()) > dpi / 3) {
                        updateViewPosition();
                    } else {
                        return true;
                    }
                }
                isScroll = true;
                break;
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isScroll) {
                    // A drag snaps to the nearer side, and a release without a drag opens
                    // MapTagsActivity.
                    autoView();
                } else {
                    ActivityUtils.startActivity(new Intent(activity, MapTagsActivity.class));
                }
                isScroll = false;
                // Clearing the flag and start point readies the next gesture.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return true;
    }

    private void autoView() {

        int[] points = new int[2];
        this.getLocationOnScreen(points);
        // Compares the icon's left edge with where it would sit if centred on the screen's
        // midline, so it snaps left when its centre is left of middle. A 1080 px screen and a 120
        // px icon put the cut at 480.
        if (points[0] < screenWidth / 2 - this.getWidth() / 2) {
            updateViewPosition(LEFT);
        } else {
            updateViewPosition(RIGHT);
        }
    }

    /**
     * LEFT and RIGHT set x with a 30 px margin, and TOP and BUTTOM set y to the top or bottom
     * edge. Any other value leaves the params unchanged but still re-applies them.
     */
    private void updateViewPosition(int direction) {
        switch (direction) {
            case LEFT:
                wmParams.x = 30;
                break;
            case RIGHT:
                wmParams.x = this.screenWidth - this.dpi - 30;
                break;
            case TOP:
                wmParams.y = 0;
                break;
            case BUTTOM:
                wmParams.y = this.screenHeight - this.dpi;
                break;
            default:
                break;
        }
        wm.updateViewLayout(this, wmParams);  //刷新
    }

    private void updateViewPosition() {
        //更新浮动窗口位置参数
        wmParams.x = (int) (x - mTouchStartX);
        // Subtracting the press offset keeps the same point of the icon under the finger. y is
        // also raised by a twenty-fifth of the screen height, which is 96 px on a 2400 px screen.
        wmParams.y = (int) (y - mTouchStartY - this.screenHeight / 25);

        wm.updateViewLayout(this, wmParams);  //刷新
    }

    /**
     * Maps densityDpi to the icon side in pixels by bucket: up to 120 gives 50, up to 160 gives
     * 70, up to 240 gives 90, up to 320 gives 120, and anything higher gives 150, so 480 gives
     * 150.
     */
    private int dpi(int dm) {
        if (dm <= 120) {
            return 50;
        } else if (dm <= 160) {
            return 70;
        } else if (dm <= 240) {
            return 90;
        } else if (dm <= 320) {
            return 120;
        } else {
            return 150;
        }
    }
}
