/*
 * Bottom sheet that lists strings in a vertical RecyclerView through PhoneListAdapter, with a
 * cancel row that closes the sheet itself. The context and list come from the two-argument
 * constructor and are used only in onCreate to build the adapter. Height is capped at 55% of the
 * window, so long lists scroll inside the sheet.
 */
package com.ralmevo.zj_c.utils.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.shop_home.PhoneListAdapter;

import java.util.List;

public class ChoosePhoneListDialog extends BottomPopupView {
    private Context context;
    private TextView  dialog_choose_cancle;
    private PhoneListAdapter phoneListAdapter;
    private List<String> list;
    private RecyclerView recycler_phone_list;
    public ChoosePhoneListDialog(@NonNull Context context, List<String> list) {
        super(context);
        this.context = context;
        this.list = list;
    }
  public ChoosePhoneListDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recycler_phone_list = findViewById(R.id.recycler_phone_list);
        dialog_choose_cancle = findViewById(R.id.dialog_choose_cancle);
        // Cancel dismisses directly, unlike the map and phone choice sheets, which leave this to
        // the caller's listener.
        dialog_choose_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        phoneListAdapter = new PhoneListAdapter(context);
        // The list reference is handed to the adapter as is.
        phoneListAdapter.setdata(list);

        // A RecyclerView shows no rows without a layout manager, so one is set before the adapter.
        recycler_phone_list .setLayoutManager(new LinearLayoutManager(context));
        recycler_phone_list.setAdapter(phoneListAdapter);


    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getMaxHeight() {
        // 55% of window height, e.g. 1320 px on a 2400 px window.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.55f);
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.choose_phone_list;
    }

}
