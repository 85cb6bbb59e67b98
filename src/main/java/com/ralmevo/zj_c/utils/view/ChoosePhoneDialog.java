/*
 * Bottom sheet built from the choose_phone layout, with two choice rows and a cancel row. onCreate
 * hands all of them to the one listener passed to the two-argument constructor. The caller
 * distinguishes the rows by view id and dismisses the sheet itself, since nothing here closes it
 * on a click.
 */
package com.ralmevo.zj_c.utils.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralmevo.zj_c.R;

public class ChoosePhoneDialog extends BottomPopupView {
    private View.OnClickListener OnClickListener;
    private Context context;
    private TextView dialog_choose_phone,dialog_choose_im,dialog_choose_cancle;
    public ChoosePhoneDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        OnClickListener = listener;
    }
    public ChoosePhoneDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        dialog_choose_phone = findViewById(R.id.dialog_choose_phone);
        dialog_choose_im = findViewById(R.id.dialog_choose_im);
        dialog_choose_cancle = findViewById(R.id.dialog_choose_cancle);
        // All three rows share one listener; the one-argument constructor provides none.
        dialog_choose_phone.setOnClickListener(OnClickListener);
        dialog_choose_im.setOnClickListener(OnClickListener);
        dialog_choose_cancle.setOnClickListener(OnClickListener);

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Empty override, so dismissal triggers no extra work here.
     */
    @Override
    protected void onDismiss() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getMaxHeight() {
        // Height is limited to 55% of the window, so a 1600 px window allows at most 880 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.55f);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.choose_phone;
    }

}
