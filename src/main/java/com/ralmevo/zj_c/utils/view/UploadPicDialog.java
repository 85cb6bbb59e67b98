/*
 * A bottom popup with three text buttons, upimg_carema_pic, upimg_album_pic and upimg_canel_pic,
 * all wired to one click listener given by the caller, which must tell them apart by view id. Its
 * content comes from the uploadpic layout, and its height is capped at 55 percent of the window.
 */
package com.ralmevo.zj_c.utils.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralmevo.zj_c.R;

public class UploadPicDialog extends BottomPopupView {

    private TextView upimg_carema_pic;
    private TextView upimg_album_pic;
    private TextView upimg_canel_pic;
    private Activity context;
    private View.OnClickListener OnClickListener;

    /**
     * This constructor leaves the listener null, so the three buttons get no click handler.
     */
    public UploadPicDialog(Context context) {
        super(context);
    }

    public UploadPicDialog(Activity context, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        OnClickListener = onClickListener;
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        upimg_carema_pic = (TextView) findViewById(R.id.upimg_carema_pic);
        upimg_album_pic = (TextView) findViewById(R.id.upimg_album_pic);
        upimg_canel_pic = (TextView) findViewById(R.id.upimg_canel_pic);
        upimg_carema_pic.setOnClickListener(OnClickListener);
        upimg_album_pic.setOnClickListener(OnClickListener);
        upimg_canel_pic.setOnClickListener(OnClickListener);

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getMaxHeight() {
        // On a window 2000 px tall the popup can grow to at most 1100 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .55f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.uploadpic;
    }
}
