/*
 * Shows a bottom popup that hosts an EasyTipDragView for arranging tips. init looks the drag view
 * up in R.layout.chanel_edit, fills it with the add and drag lists from TipDataModel, registers
 * its callbacks and then opens it. Of the callbacks, only the data-change one acts, logging the
 * current drag list. While the drag view is open, the back key goes to it instead of to the popup.
 */
package com.ralmevo.zj_c.chanel_edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.EasyTipDragView;
import com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.bean.Tip;
import com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.widget.TipItemView;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ChanelEdit extends BottomPopupView {
	private EasyTipDragView easyTipDragView;

	public ChanelEdit( Context context) {
		super(context);

	}

	@Override
	protected void onCreate() {
		super.onCreate();

	}

	@Override
	public void init() {
		super.init();
		easyTipDragView = (EasyTipDragView) findViewById(R.id.easy_tip_drag_view);
		easyTipDragView.setAddData(TipDataModel.getAddTips());
		easyTipDragView.setDragData(TipDataModel.getDragTips());

		easyTipDragView.setSelectedListener(new TipItemView.OnSelectedListener() {
			@Override
			public void onTileSelected(Tip tip, int index, View view) {

			}
		});
		easyTipDragView.setDataResultCallback(new EasyTipDragView.OnDataChangeResultCallback() {
			@Override
			public void onDataChangeResult(ArrayList<Tip> dragTips) {
				Log.i("heheda", dragTips.toString());
			}
		});

		easyTipDragView.setOnCompleteCallback(new EasyTipDragView.OnCompleteCallback() {
			@Override
			public void onComplete(ArrayList<Tip> dragTips) {

			}
		});

		// Opened last, after both lists and all callbacks are set, so the view starts with its
		// data and listeners already in place.
		easyTipDragView.open();

	}

	@Override
	protected void onShow() {
		super.onShow();
	}
	@Override
	protected void onDismiss() {
		super.onDismiss();

	}

	@Override
	protected int getImplLayoutId() {
		return R.layout.chanel_edit;
	}

	@Override
	protected int getMaxHeight() {
		// Caps the popup at 60% of the window height; for a 2000 px window this gives (int)
		// 1200.0f = 1200 px.
		return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.6f);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the drag view is open, back is handed to it and consumed by returning true, so the
		// popup itself does not react. Otherwise the key goes to the popup's default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && easyTipDragView.isOpen()){
			easyTipDragView.onKeyBackDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
