/*
 * Callback for a tap on a list item, given the tapped view and its position.
 */
package com.ralmevo.zj_c.my;

import android.view.View;

/**
 * 条目点击监听
 */
public interface OnClickItemHistoryBase {
    void onitem(View view, int position);
}
