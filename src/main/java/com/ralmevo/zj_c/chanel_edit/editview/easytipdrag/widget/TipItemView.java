/*
 * Draws one channel cell as a centred, single-line text on a grey background, built in code. It
 * also declares the listener that EasyTipDragView calls when a chosen tip is tapped outside edit
 * mode.
 */
package com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.bean.Tip;

/**
 * 单个频道格子
 */
public class TipItemView extends AppCompatTextView {

    public TipItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#333333"));
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        // 8 dp converted to pixels is applied to the top and bottom only; the width comes from the
        // grid's layout params.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
    }

    public void setTip(Tip tip, boolean isEdit) {
        // In edit mode the cross marks a tip that a tap removes.
        setText(isEdit ? tip.getTip() + " ×" : tip.getTip());
    }

    public interface OnSelectedListener {
        /**
         * index is the tip's position in the chosen list at the moment of the tap.
         */
        void onTileSelected(Tip tip, int index, View view);
    }
}
