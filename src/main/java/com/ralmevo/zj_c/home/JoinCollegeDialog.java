/*
 * Shows a centred popup that lists the group orders open for joining, built from the PinListBean
 * given to the constructor. onCreate registers the dialog on the EventBus, writes the total count
 * into the header and hands the bean's list and the id to a PinListAdapter. A bus Message with
 * what 217 reloads that list from the shared ConstantUtil.detailBean, so that bean must be filled
 * before such a message is posted. Dismissing cancels and empties the shared
 * ConstantUtil.countDownTimersPin list, and onDestroy unregisters from the bus.
 */
package com.ralmevo.zj_c.home;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.CenterPopupView;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.detail.PinListAdapter;
import com.ralmevo.zj_c.home.home.PinListBean;
import com.ralmevo.zj_c.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JoinCollegeDialog extends CenterPopupView {

    /**
     * Not used by the dialog itself; it is handed to the adapter with each list, both at creation
     * and on refresh.
     */
    private long id;
    private Activity context;
    private RecyclerView recyclerView;
    private PinListAdapter pinListAdapter;
    private ImageView closeBtn;
    private TextView joincollege_pin_num;
    private List<PinListBean.DataBean.ListTeamBean> list = new ArrayList<>();
    private PinListBean pinListBean;


    public JoinCollegeDialog(Activity context, PinListBean pinListBean, long id) {
        super(context);
        this.id = id;
        this.pinListBean = pinListBean;
        this.context = context;
    }

    /**
     * Leaves id at 0 and pinListBean null, while onCreate reads the bean at once; the
     * three-argument constructor is the one that supplies the data.
     */
    public JoinCollegeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
        // refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        list = pinListBean.getData().getList();
        closeBtn = findViewById(R.id.closeBtn);
        joincollege_pin_num = findViewById(R.id.joincollege_pin_num);
        joincollege_pin_num.setText(pinListBean.getData().getTotal() + "人正在拼单，可选择参与");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        pinListAdapter = new PinListAdapter(context);
        pinListAdapter.setdata(list, id);
        recyclerView.setAdapter(pinListAdapter);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Message message) {
        // Every Message posted on the bus reaches this subscriber, including the codes OneFragment
        // handles; only 217 is acted on.
        if (message.what == 217) {
            //刷新拼单列表
            list = ConstantUtil.detailBean.getData().getList();
            pinListAdapter.setdata(list, id);
            pinListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Each timer is cancelled before the list is emptied, and because the list is shared
        // through ConstantUtil this stops every timer in it, whoever added it.
        if (!CheckUtil.IsEmpty(ConstantUtil.countDownTimersPin)) {
            for (int i = 0; i < ConstantUtil.countDownTimersPin.size(); i++) {
                ConstantUtil.countDownTimersPin.get(i).cancel();
            }
            ConstantUtil.countDownTimersPin.clear();
        }
    }

    @Override
    protected void onDismiss() {
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the bus keeps a reference to the
        // dialog and keeps delivering 217 messages to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_joincollege;
    }
}
