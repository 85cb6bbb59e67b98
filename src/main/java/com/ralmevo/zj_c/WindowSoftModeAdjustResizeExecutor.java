/*
 * Keeps an activity's content view sized to the area left visible when the soft keyboard opens or
 * closes. Attaching hooks a layout listener onto the first child of the content frame. On each
 * layout pass the listener compares the visible window height with the last value and, when it
 * differs, sets the child's height to that value.
 */
package com.ralmevo.zj_c;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 当键盘弹出收回后，输入框被顶上去后回不到原位置
 * @Description: 顶起输入框
 */
public class WindowSoftModeAdjustResizeExecutor {
  private View mChildOfContent;
  /**
   * Starts at 0, so the first layout pass always applies a height.
   */
  private int usableHeightPrevious;
  private FrameLayout.LayoutParams frameLayoutParams;

  /**
   * Call this after setContentView; it needs the content frame to have a child at index 0. The
   * listener keeps the instance reachable, so the result need not be stored.
   */
  public static void assistActivity(Activity activity) {
    new WindowSoftModeAdjustResizeExecutor(activity);
  }

  public WindowSoftModeAdjustResizeExecutor(Activity activity) {
    FrameLayout content =  activity.findViewById(android.R.id.content);
    mChildOfContent = content.getChildAt(0);
    mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            possiblyResizeChildOfContent();
          }
        });

    // The content frame is a FrameLayout, so its child's params can be cast and then edited in
    // place.
    frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
  }

  private void possiblyResizeChildOfContent() {
    int usableHeightNow = computeUsableHeight();
    // Comparing with the previous height stops the loop: requestLayout triggers another global
    // layout, which finds no change.
    if (usableHeightNow != usableHeightPrevious) {
      int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
      int heightDifference = usableHeightSansKeyboard - usableHeightNow;
      // The difference cancels out, leaving the visible height. For a 2000 px root and 1200 px
      // visible, 2000 - 800 gives 1200.
      frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
      mChildOfContent.requestLayout();
      usableHeightPrevious = usableHeightNow;
    }
  }

  private int computeUsableHeight() {
    Rect r = new Rect();
    mChildOfContent.getWindowVisibleDisplayFrame(r);

    // Below API 21 the height is measured from the frame's top. From API 21 it is r.bottom, the
    // visible frame's bottom edge.
    return (Build.VERSION.SDK_INT < 21) ? (r.bottom - r.top) : r.bottom;
  }

}
