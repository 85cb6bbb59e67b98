/*
 * Bottom sheet built from the choose_map layout, with two choice rows and a cancel row. All three
 * are wired in onCreate to the single listener given at construction. That listener must tell the
 * rows apart by view id, and it must also close the sheet, because no handler here dismisses it.
 */
package com.ralmevo.zj_c.utils.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralmevo.zj_c.R;

public class ChooseMapDialog extends BottomPopupView {
    private View.OnClickListener OnClickListener;
    private Context context;
    private TextView dialog_choose_map_baidu,dialog_choose_map_gaude,dialog_choose_cancle;
    public ChooseMapDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        OnClickListener = listener;
    }
  public ChooseMapDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        dialog_choose_map_baidu = findViewById(R.id.dialog_choose_map_baidu);
        dialog_choose_map_gaude = findViewById(R.id.dialog_choose_map_gaude);
        dialog_choose_cancle = findViewById(R.id.dialog_choose_cancle);
        // The same listener serves every row; the one-argument constructor sets none.
        dialog_choose_map_baidu.setOnClickListener(OnClickListener);
        dialog_choose_map_gaude.setOnClickListener(OnClickListener);
        dialog_choose_cancle.setOnClickListener(OnClickListener);

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Left empty, so nothing runs here when the sheet closes.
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
        // Caps the sheet at 55% of the window height, e.g. 1100 px for a 2000 px window.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.55f);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.choose_map;
    }

}
