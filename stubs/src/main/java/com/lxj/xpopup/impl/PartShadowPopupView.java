// Stand-in for XPopup 2.x (com.lxj.xpopup): popup whose content drops down full-width under the atView, with the
// shadow only below the atView.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        setBackgroundColor(Color.TRANSPARENT);
    }

    private int anchorBottom() {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return 0;
        }
        int[] anchorLocation = new int[2];
        int[] selfLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        getLocationInWindow(selfLocation);
        return Math.max(0, anchorLocation[1] - selfLocation[1] + anchor.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getChildAt(0);
        int room = getMeasuredHeight() - getPaddingBottom() - anchorBottom();
        if (content != null && content.getMeasuredHeight() > room) {
            content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, room), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getChildAt(0);
        // Content always drops below the atView in this stub, whereas XPopup's own
        // PartShadowPopupView opens upward instead when the atView sits in the lower half of the
        // screen.
        if (content != null) {
            int y = anchorBottom();
            content.layout(0, y, content.getMeasuredWidth(), y + content.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (popupInfo.hasShadowBg) {
            canvas.save();
            canvas.clipRect(0, anchorBottom(), getWidth(), getHeight());
            canvas.drawColor(SHADOW_COLOR);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }
}
