/*
 * Runs one page of a paged group-buy list and keeps its countdown and tabs. getData sends a GET to
 * the hot-list path with the page number, dataType (tab), orderBy (sort) and extra parameters
 * chosen by this page's type. It is also registered on EventBus: Message codes 210, 211 and 206
 * trigger reloads or the next page, and code 212 is posted after every reply or error. onResponse
 * adds each page to pageList, which is shared with the adapter, and restarts a countdown to the
 * next 10:00 that reloads page 1 when it ends.
 */
package com.ralmevo.zj_c.group_buy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.view.AttachPopupUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class GoupBuyListFragment extends Fragment implements View.OnClickListener, AttachPopupUtils.AttachCallback, NetUtils.Callback {

    /**
     * Root view inflated in onCreateView; initView looks up every child view from it.
     */
    private View view;
    private TextView hotAct;
    private TextView tomorrowBtn;
    private TextView pinBtn;
    private RecyclerView recyclerView;
    /**
     * Pages are appended here and the list is cleared when page 1 comes back; the adapter is given
     * this same list.
     */
    private List<GroupBuyListBean.DataBean.ListBean> pageList = new ArrayList<>();

    private GoupBuyListAdapter goupBuyListAdapter;
    private int pageIndex = 1;
    /**
     * Taken from the last successful reply and used by onLoadMore to decide whether a further page
     * exists.
     */
    private int totalPage;

    private CountDownTimer countDownTimer;
    private RoundButton hour_t, min_t, mills_t;

    private String type;
    private LinearLayout time_tip2;
    private LinearLayout time_tip1;
    /**
     * Last page index received in arg1 of a 210 or 211 message.
     */
    private int viewPagerCurrent;
    /**
     * This page's own index. It is compared with viewPagerCurrent, and for types 4 and 5 it picks
     * tag positions - 3.
     */
    private int positions;
    private List<HomeTagsData> homeTagsDataList;

    public GoupBuyListFragment() {
    }

    @SuppressLint("ValidFragment")
    public GoupBuyListFragment(String type, int pos) {
        // Values also go into the arguments, so onCreate can restore them after the framework
        // recreates the fragment with the empty constructor.
        this.type = type;
        positions = pos;
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("positions", pos);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the framework recreates reads its values back from the kept arguments.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            positions = getArguments().getInt("positions");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_group_list, container, false);
        initView();
        return view;
    }

    private void initView() {
        // The check avoids registering twice when the view is created again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
        hotAct = view.findViewById(R.id.hotAct);
        tomorrowBtn = view.findViewById(R.id.tomorrowBtn);
        pinBtn = view.findViewById(R.id.pinBtn);
        recyclerView = view.findViewById(R.id.recyclerView);
        hour_t = view.findViewById(R.id.hour);
        min_t = view.findViewById(R.id.min);
        mills_t = view.findViewById(R.id.mills);
        time_tip2 = view.findViewById(R.id.time_tip2);
        time_tip1 = view.findViewById(R.id.time_tip1);

        hotAct.setOnClickListener(this);
        tomorrowBtn.setOnClickListener(this);
        pinBtn.setOnClickListener(this);
        homeTagsDataList = new ArrayList<>();
        homeTagsDataList = HomeTagsController.getInstance(getActivity()).searchAll();
        goupBuyListAdapter = new GoupBuyListAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(goupBuyListAdapter);
        // Starts on the pinBtn tab ("1") sorted by orderBy "0", the same values the first popup
        // option sets.
        dataType = "1";
        orderBy = "0";
    }

    /**
     * EventBus passes each Message to all three Message subscribers, so each one filters on what.
     * For 210, only the page whose positions matches the current arg1 reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Message msg) {
        switch (msg.what) {
            case 210: {
                if (!CheckUtil.IsEmpty(msg.arg1)) {
                    viewPagerCurrent = msg.arg1;
                }
                if (positions == viewPagerCurrent) {
                    pageIndex = 1;
                    getData();
                }
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(Message msg) {
        switch (msg.what) {
            case 211: {
                if (!CheckUtil.IsEmpty(msg.arg1)) {
                    viewPagerCurrent = msg.arg1;
                }
                if (positions == viewPagerCurrent) {
                    // Only moves on while pages remain: with pageIndex 2 and totalPage 3 it loads
                    // page 3. At page 3 it posts 212 and shows a toast instead.
                    if (pageIndex + 1 <= totalPage) {
                        pageIndex += 1;
                        getData();
                    } else {
                        Message msgs = new Message();
                        msgs.what = 212;
                        EventBus.getDefault().post(msgs);
                        ToastUtils.showShort("没有更多数据了！");
                    }
                }
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restart(Message msg) {
        switch (msg.what) {
            // Reloads on every page regardless of arg1, starting again from page 1.
            case 206:
                pageIndex = 1;
                getData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick flags are dropped, so one tap starts only one reload.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.hotAct:
                popHotActDialog();
                break;
            case R.id.tomorrowBtn:
                // Switches to tab "2", which the adapter uses to show reminder buttons. It
                // restyles both tabs, swaps the time tips and reloads from page 1.
                dataType = "2";
                pinBtn.setTextColor(getActivity().getResources().getColor(R.color.text_333333));
                tomorrowBtn.setTextColor(getActivity().getResources().getColor(R.color.orange_F9A01D));
                tomorrowBtn.setBackground(getActivity().getResources().getDrawable(R.mipmap.group_bg));
                pinBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.background));
                time_tip2.setVisibility(View.VISIBLE);
                time_tip1.setVisibility(View.GONE);
                pageIndex = 1;
                getData();
                break;
            case R.id.pinBtn:
                dataType = "1";
                pinBtn.setBackground(getActivity().getResources().getDrawable(R.mipmap.group_bg));
                tomorrowBtn.setBackgroundColor(getActivity().getResources().getColor(R.color.background));
                pinBtn.setTextColor(getActivity().getResources().getColor(R.color.red_FA1A1B));
                tomorrowBtn.setTextColor(getActivity().getResources().getColor(R.color.text_333333));
                time_tip1.setVisibility(View.VISIBLE);
                time_tip2.setVisibility(View.GONE);
                pageIndex = 1;
                getData();
                break;
        }
    }


    private String dataType;
    private String orderBy;

    private void getData() {
        // No request is sent until a city code exists.
        if (ConstantUtil.CITY_CODE == null) {
            return;
        }
        GetBuilder pamas = NetUtils.getHttpGetBuilder()
                .addParams("lat", Constants.GPS_latitude + "")
                .addParams("lon", Constants.GPS_longitude + "")
                .addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE)
                .addParams("dataType", dataType)
                .addParams("orderBy", orderBy);
        // type must be non-null here. Type 1 also needs a non-empty city code. Type 4 sends a tag
        // id and type 5 sends a tag's lat and lon, both from tag positions - 3; e.g. positions 4
        // uses tag 1.
        if (type.equals("1")) {
            if (CheckUtil.IsEmpty(ConstantUtil.CITY_CODE)) {
                ToastUtil.toastShortMessage("未获得GPS信息，请确认是否打开GPS定位");
                return;
            }
            pamas.addParams("type", "1").addParams("cityCode", ConstantUtil.CITY_CODE);
        } else if (type.equals("2")) {
            pamas.addParams("type", "2");
        } else if (type.equals("3")) {
            pamas.addParams("type", "3");
        } else if (type.equals("4")) {
            pamas.addParams("type", "4").addParams("labelId", homeTagsDataList.get(positions - 3).getTagId() + "");
        } else if (type.equals("5")) {
            pamas.addParams("lat", homeTagsDataList.get(positions - 3).getLatitude())
                    .addParams("lon", homeTagsDataList.get(positions - 3).getLongitude())
                    .addParams("type", "5");
        }
        NetUtils.getDataByGet(pamas, "/general/activity/public/activityListHot/", this);
        // The loading dialog is dismissed in onResponse or onError.
        Utils.showDialog(getActivity());
    }

    private void setTimer() {
        // A previous countdown is cancelled first, so only one timer updates the clock views.
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
        Calendar todayCalendar = new GregorianCalendar();
        //获取系统当前时间 Calendar目前没有实例化 是一个抽象类不能直接实例化
        Calendar nowCalendar = Calendar.getInstance();
        //如果现在时刻 大于等于 当天10点  那么10点时机应该是明天10点 否则就是今天10点
        if (nowCalendar.get(Calendar.HOUR_OF_DAY) >= 10) {
            //在当前时间上加一天
            todayCalendar.setTime(new Date());
            // At 10:00 or later the target is 10:00 tomorrow; before that it is 10:00 today. E.g.
            // 09:30 gives 30 minutes and 10:15 gives about 23h45m.
            todayCalendar.add(Calendar.DATE, 1);
            todayCalendar.set(Calendar.HOUR_OF_DAY, 10);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
        } else {
            //今天的10点
            todayCalendar.setTime(new Date());
            todayCalendar.add(Calendar.DATE, 0);
            todayCalendar.set(Calendar.HOUR_OF_DAY, 10);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
        }
        //距离对应时间的毫秒数
        long getTime = todayCalendar.getTime().getTime() - System.currentTimeMillis();
        // Ticks each second and shows the hour, minute and second strings from
        // Utils.getTimeDateByMills. onFinish reloads page 1, and that reply calls setTimer again
        // for the next 10:00.
        countDownTimer = new CountDownTimer(getTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String[] timeDateByMills = Utils.getTimeDateByMills(millisUntilFinished);
                hour_t.setText(timeDateByMills[0]);
                min_t.setText(timeDateByMills[1]);
                mills_t.setText(timeDateByMills[2]);
            }

            @Override
            public void onFinish() {
                pageIndex = 1;
                getData();
            }
        };
        countDownTimer.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData eventbusData) {
        // Type 301 reloads from page 1; other types are ignored.
        switch (eventbusData.getType()) {
            case 301:
                //重新加载列表数据
                pageIndex = 1;
                getData();
                break;
        }
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            switch (url) {
                case "/general/activity/public/activityListHot/":
                    Message msgref = new Message();
                    msgref.what = 212;
                    EventBus.getDefault().post(msgref);
                    // A failed page is stepped back, e.g. 3 becomes 2, so the next load-more asks
                    // for page 3 again; page 1 stays at 1.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                    }
                    break;
            }
        } catch (Exception i) {
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            switch (url) {
                case "/general/activity/public/activityListHot/":
                    Message msgref = new Message();
                    msgref.what = 212;
                    // 212 is posted before parsing, so listeners hear back even if the body cannot
                    // be read.
                    EventBus.getDefault().post(msgref);
                    setTimer();
                    GroupBuyListBean groupBuyListBean = GsonUtils.fromJson(response, GroupBuyListBean.class);
                    if (groupBuyListBean.getData() == null) {
                        return;
                    }
                    // Page 1 replaces the list and later pages append; totalPage is taken from
                    // every reply.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    if (groupBuyListBean.getData() == null) {
                        return;
                    }
                    totalPage = groupBuyListBean.getData().getTotalPage();
                    if (groupBuyListBean.getData().getList() != null) {
                        pageList.addAll(groupBuyListBean.getData().getList());
                    }
                    // Passes the current dataType each time, so the adapter's reminder visibility
                    // follows the active tab.
                    goupBuyListAdapter.setdata(pageList, dataType);
                    break;
            }
        } catch (
                Exception i) {
        }
    }

    private void popHotActDialog() {
        String[] group_attach = {"最新活动", "离我最近"};
        // The callback gets the chosen text, which onSelectListener matches against these same two
        // strings.
        AttachPopupUtils.popAttach(hotAct, getActivity(), group_attach, new int[]{}, this, R.layout.attach_layout, R.layout.item_attachpop, 2001).show();
    }

    @Override
    public void onSelectListener(int pos, String str, int type) {
        // Matches on the option text, so these labels must stay identical to those in
        // popHotActDialog.
        switch (str) {
            case "最新活动":
                orderBy = "0";
                pageIndex = 1;
                getData();
                break;
            case "离我最近":
                orderBy = "1";
                pageIndex = 1;
                getData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it cannot reload after the fragment is gone; the fragment also
        // unregisters from EventBus, which initView registered.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
