/*
 * Callbacks for moving channels between lists and reordering owned ones.
 */
package com.ralmevo.zj_c.home.chanel;

public interface OnChannelListener {

    void onMoveToMyChannel(int from, int to);

    void onMoveToOtherChannel(int from, int to);

    //已有频道的排序
    void onItemMove(int starPos, int endPos);
}
