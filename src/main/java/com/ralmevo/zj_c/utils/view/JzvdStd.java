package com.ralmevo.zj_c.utils.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralmevo.zj_c.ConstantUtil;

/**
 * The app's video player. It records in ConstantUtil.IS_FULL_PLAYING whether a video is in full
 * screen, which the screens' back handlers read.
 */
public class JzvdStd extends cn.jzvd.JzvdStd {

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        ConstantUtil.IS_FULL_PLAYING = true;
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        ConstantUtil.IS_FULL_PLAYING = false;
    }
}
