// Stand-in for XPopup 2.x (com.lxj.xpopup): popup whose content sits in the middle of the screen, at most 80% of
// the window width.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        View content = getChildAt(0);
        if (content != null) {
            ((LayoutParams) content.getLayoutParams()).gravity = Gravity.CENTER;
        }
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
