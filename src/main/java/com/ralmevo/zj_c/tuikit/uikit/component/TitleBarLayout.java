/*
 * Builds the chat title bar by inflating tuikit_title_bar into itself and keeping its three child
 * views, which callers reach only through the setters and getRightIcon.
 */
package com.ralmevo.zj_c.tuikit.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevo.zj_c.R;

/**
 * Title bar of the chat screen: back on the left, the title, and a settings icon on the right.
 */
public class TitleBarLayout extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final ImageView mRightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.tuikit_bar_background);
        // Inflation must come before the findViewById calls below, or they would find nothing; the
        // layout's children are added directly to this bar, in a row and vertically centred.
        inflate(context, R.layout.tuikit_title_bar, this);
        mLeftView = findViewById(R.id.tuikit_title_left);
        mTitleView = findViewById(R.id.tuikit_title_middle);
        mRightIcon = findViewById(R.id.tuikit_title_right_icon);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Exposed so ChatLayout.initDefault can show the icon; clicks on it go through
     * setOnRightClickListener.
     */
    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        mRightIcon.setOnClickListener(listener);
    }
}
