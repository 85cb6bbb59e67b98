// Stand-in for XPopup 2.x (com.lxj.xpopup): popup whose content is placed under the atView (above it when there is
// no room below), aligned with its left edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getChildAt(0);
        View anchor = popupInfo.atView;
        if (content == null || anchor == null) {
            return;
        }
        int[] anchorLocation = new int[2];
        int[] selfLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        getLocationInWindow(selfLocation);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x = Math.max(0, Math.min(anchorLocation[0] - selfLocation[0], getWidth() - width));
        int y = anchorLocation[1] - selfLocation[1] + anchor.getHeight();
        if (y + height > getHeight() - getPaddingBottom()) {
            y = Math.max(0, anchorLocation[1] - selfLocation[1] - height);
        }
        content.layout(x, y, x + width, y + height);
    }
}
