package com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.inputmore;

import android.view.View;

/**
 * One entry of the input bar's "more" panel: an icon, a title and what a tap does.
 */
public class InputMoreActionUnit {

    private int mIconResId;
    private int mTitleId;
    private View.OnClickListener mOnClickListener;

    public int getIconResId() {
        return mIconResId;
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    /**
     * A string resource id; 0 for no title.
     */
    public int getTitleId() {
        return mTitleId;
    }

    public void setTitleId(int titleId) {
        mTitleId = titleId;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
