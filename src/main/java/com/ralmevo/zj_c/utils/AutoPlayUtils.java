/*
 * After a scroll, checks the given positions in order and clicks the start button of the first
 * player that is visible and fully on screen, if it is idle, failed or finished. The scan stops at
 * that first fully shown player even if it is already playing.
 */
package com.ralmevo.zj_c.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.utils.view.JzvdStd;

import cn.jzvd.Jzvd;

/**
 * Starts the first fully visible video of a list after scrolling.
 */
public class AutoPlayUtils {

    public static void onScrollPlayVideo(RecyclerView recyclerView, int jzvdId, int firstVisiblePosition, int lastVisiblePosition) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View item = manager.findViewByPosition(i);
            if (item == null) {
                continue;
            }
            View view = item.findViewById(jzvdId);
            if (!(view instanceof JzvdStd) || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            JzvdStd player = (JzvdStd) view;
            Rect rect = new Rect();
            player.getLocalVisibleRect(rect);
            // Fully shown means the visible rect starts at the view's top and spans its whole
            // height. A clipped player, for example one with 300 of its 400 px visible, is
            // skipped.
            if (rect.top == 0 && rect.height() == player.getHeight() && player.getHeight() > 0) {
                if (player.state == Jzvd.STATE_NORMAL || player.state == Jzvd.STATE_ERROR
                        || player.state == Jzvd.STATE_AUTO_COMPLETE) {
                    player.startButton.performClick();
                }
                return;
            }
        }
    }
}
