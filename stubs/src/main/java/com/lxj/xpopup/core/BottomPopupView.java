// Stand-in for XPopup 2.x (com.lxj.xpopup): popup whose content sits at the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        View content = getChildAt(0);
        if (content != null) {
            ((LayoutParams) content.getLayoutParams()).gravity = Gravity.BOTTOM;
        }
    }
}
