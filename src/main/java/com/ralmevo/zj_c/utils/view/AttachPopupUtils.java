/*
 * Builds a list popup anchored to a view, with no dimmed background, and forwards the chosen row
 * to a caller callback tagged with an int type.
 */
package com.ralmevo.zj_c.utils.view;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachPopupUtils {

    /**
     * mStrings and resid go straight to asAttachList as row texts and icons, and ox and oy are its
     * offsets. No show() call is made here, so the caller shows the returned popup.
     */
    public static AttachPopupView popAttach(View anchorView,Context context ,String[] mStrings, int[] resid, AttachCallback attachCallback, int ox, int oy, int type) {
        AttachPopupView attachPopupView = new XPopup.Builder(context)
                .hasShadowBg(false)
                .atView(anchorView)  // 依附于所点击的View
                .asAttachList(mStrings, resid, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // type is captured from the outer call and passed back unchanged, so one
                        // callback can tell several popups apart.
                        attachCallback.onSelectListener(position,text,type);
                    }

                }, ox, oy);
        return attachPopupView;
    }

    public interface AttachCallback {
        void onSelectListener(int pos, String str,int type);
    }
}
