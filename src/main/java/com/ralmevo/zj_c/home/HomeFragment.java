/*
 * Runs the home screen: a banner carousel, a tab strip of channel pages in a pager, and a mood
 * feed list, with two title buttons switching between the pager ("offline" mode, selectType 0) and
 * the mood list (selectType 1). The current city lives in static ConstantUtil fields; changing it
 * through the picker, the GPS prompt or a tab switch leads to getHomeData, which reloads the
 * banner and then either the mood feed or the visible tab page. Network results come back through
 * onResponse and onError, which branch on the request path. Refresh and load-more for tab pages
 * are not done here but requested over EventBus as Message objects (what 200/201 with the page
 * index in arg1), and messages 202/203 close the pull spinners. The tab list is rebuilt on every
 * resume from three fixed entries plus stored tag rows, and the pager adapter keys pages by tab
 * content so only changed tabs get new fragments.
 */
package com.ralmevo.zj_c.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xmarqueeview.XMarqueeView;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ScaleTransformer;
import com.ralmevo.zj_c.home.chanel.ChanelEditActivity;
import com.ralmevo.zj_c.home.chanel.city_select.CitySelectActivity;
import com.ralmevo.zj_c.home.home.HomeBannerTagsBean;
import com.ralmevo.zj_c.home.home.TagBean;
import com.ralmevo.zj_c.home.mood.ReleaseMoodActivity;
import com.ralmevo.zj_c.home.search.SearchActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.login.LoginByPswActivity;
import com.ralmevo.zj_c.my.moodlist.MyMoodAdapter;
import com.ralmevo.zj_c.my.moodlist.MyMoodListBean;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.AutoPlayUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * One object serves as click listener for every button, as the network callback for both home
 * endpoints, and as the dialog callback for request code 2003.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, NetUtils.Callback, DailogUtils.DialogCallback {
    private ImageView ivAddChannel, addBtn2, vague_img, searchBtn2;
    private ConsecutiveViewPager viewPager;
    /**
     * Rebuilt as a new list by addTab; the pager adapter reads count, titles, types and ids from
     * it, so it must be filled before the adapter is first used.
     */
    private List<TagBean> tagBeans;//标签实体集合
    private MyViewPagerAdapter pagerAdapter;
    private String city, city_code;//保存的城市名称和编码
    private TabLayout tablayout;
    private MZBannerView home_banner;
    private MZHolderCreator mzHolderCreator;
    private int positions;//当前banner位置
    private RelativeLayout layout_city_change, tags_lay;
    private TextView city_location, city_change, tvCity, lineOffBtn, moodBtn;
    private LinearLayout tags_layout, tab_lay;
    private XMarqueeView home_xmar;
    private ConsecutiveScrollerLayout scrollView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView moodList;
    private MyMoodAdapter moodAdapter;
    /**
     * One-based page number of the mood feed: reset to 1 on refresh, raised by load-more, and
     * stepped back by one when a mood request fails.
     */
    private int pageIndex = 1;
    /**
     * Mood items gathered across all loaded pages; cleared when page 1 arrives and handed whole to
     * the adapter after each page.
     */
    private List<MyMoodListBean.DataBean.ListBean> pageList = new ArrayList<>();
    /**
     * Taken from the latest mood response; while it is still 0, load-more finds no next page and
     * only shows the no-more toast.
     */
    private int totalPage;
    /**
     * False until the first mood response arrives; the mood button fetches only while it is false,
     * so later switches back to the mood list reuse what was loaded.
     */
    private boolean isRead;
    /**
     * Starts at 0, so the screen opens in offline mode; every refresh path branches on this value.
     */
    private int selectType;//1是心情列表，其他是线下

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    /**
     * Registration is guarded because this runs for every new view while the fragment object may
     * stay registered, and EventBus rejects registering the same subscriber twice.
     */
    private void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reset with each new view so the first tap on the mood button loads the feed again.
        isRead = false;
        StatusBarUtil2.immersive(getActivity());
        StatusBarUtil2.darkMode(getActivity());
        StatusBarUtil2.setPaddingSmart(getActivity(), view.findViewById(R.id.scrollView));
        tablayout = view.findViewById(R.id.tablayout);
        tablayout.setTabRippleColor(ColorStateList.valueOf(getContext().getResources().getColor(R.color.white)));
        viewPager = view.findViewById(R.id.viewPager);
        ivAddChannel = view.findViewById(R.id.iv_operation);
        // Each banner page gets its own BannerViewHolder, which loads the page's image URL with
        // Glide.
        mzHolderCreator = new MZHolderCreator() {
            @Override
            public MZViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        };
        home_banner = view.findViewById(R.id.home_banner);
        home_banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int i) {
            }
        });
        // Only the selected index is kept; scroll offsets and state changes are ignored.
        home_banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                positions = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        layout_city_change = view.findViewById(R.id.layout_city_change);
        city_location = view.findViewById(R.id.city_location);
        city_change = view.findViewById(R.id.city_change);
        tags_lay = view.findViewById(R.id.tags_lay);
        tags_layout = view.findViewById(R.id.tags_layout);
        scrollView = view.findViewById(R.id.scrollView);
        tab_lay = view.findViewById(R.id.tab_lay);
        addBtn2 = view.findViewById(R.id.addBtn2);//标签的加好按钮
        searchBtn2 = view.findViewById(R.id.searchBtn2);//标签的搜索图标
        lineOffBtn = view.findViewById(R.id.lineOffBtn);//标题文字的线下
        moodBtn = view.findViewById(R.id.moodBtn);//标题文字的心情
        home_xmar = view.findViewById(R.id.home_xmar);
        tvCity = view.findViewById(R.id.tvCity);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        moodList = view.findViewById(R.id.moodList);
        vague_img = view.findViewById(R.id.vague_img);

        ivAddChannel.setOnClickListener(this);
        addBtn2.setOnClickListener(this);
        searchBtn2.setOnClickListener(this);
        lineOffBtn.setOnClickListener(this);
        moodBtn.setOnClickListener(this);
        home_xmar.setOnClickListener(this);
        view.findViewById(R.id.seachBtn).setOnClickListener(this);
        view.findViewById(R.id.cityBtn).setOnClickListener(this);
        view.findViewById(R.id.add_btn).setOnClickListener(this);
        city_change.setOnClickListener(this);

        // Both gestures are always on; what they reload depends on selectType.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Scrollable mode lets the strip hold the three fixed tabs plus any number of stored tags.
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is matched by its visible title. The recommended tab switches to the GPS
                // city only for values that are non-empty. Other tabs take the GPS_CITY pair when
                // set, else fall back to Constants.GPS_city and Constants.GPS_CITY_CODE.
                if (tab.getText().equals("推荐")) {
                    if (!CheckUtil.IsEmpty(ConstantUtil.GPS_CITY)) {
                        ConstantUtil.CITY = ConstantUtil.GPS_CITY;
                    }
                    if (!CheckUtil.IsEmpty(ConstantUtil.GPS_CITY_CODE)) {
                        ConstantUtil.CITY_CODE = ConstantUtil.GPS_CITY_CODE;
                    }
                } else {
                    if (!CheckUtil.IsEmpty(ConstantUtil.GPS_CITY)) {
                        ConstantUtil.CITY = ConstantUtil.GPS_CITY;
                        ConstantUtil.CITY_CODE = ConstantUtil.GPS_CITY_CODE;
                    } else {
                        ConstantUtil.CITY = Constants.GPS_city;
                        ConstantUtil.CITY_CODE = Constants.GPS_CITY_CODE;
                    }
                }
                // Screens opened from this fragment set IS_REFRESH to false and a city pick sets
                // it to true, so a tab change reloads the feed only in the latter case.
                if (ConstantUtil.IS_REFRESH) {
                    getHomeData();
                }
                ConstantUtil.isHistory = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Must run before the adapter is set below, because getCount and getPageTitle read
        // tagBeans.
        addTab();
        // Initial offline mode: tabs and pager visible, mood list hidden, matching selectType 0.
        tab_lay.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        moodList.setVisibility(View.GONE);
        // Kept in a field because the scroll listener reads the visible row positions from it.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        moodList.setLayoutManager(linearLayoutManager);
        moodAdapter = new MyMoodAdapter(getActivity(), 1);
        moodList.setAdapter(moodAdapter);
        // The pages are added to this fragment's child manager, which can replace a changed page
        // while onResume runs.
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab titles are taken from getPageTitle, and selecting a tab moves the pager.
        tablayout.setupWithViewPager(viewPager);
        // When tags_layout sticks to the top, it shows its own search and add buttons and takes
        // the bottom-rounded background; when it stops sticking they are hidden and the white
        // rounded background returns.
        scrollView.setOnStickyChangeListener(new ConsecutiveScrollerLayout.OnStickyChangeListener() {
            @Override
            public void onStickyChange(View oldView, View newView) {
                if (newView != null && newView.getId() == R.id.tags_layout) {
                    tab_lay.setBackground(null);
                    searchBtn2.setVisibility(View.VISIBLE);
                    addBtn2.setVisibility(View.VISIBLE);
                    tags_lay.setBackground(getResources().getDrawable(R.mipmap.home_back_bottom));
                }
                if (oldView != null && oldView.getId() == R.id.tags_layout) {
                    searchBtn2.setVisibility(View.GONE);
                    addBtn2.setVisibility(View.GONE);
                    tags_lay.setBackground(getResources().getDrawable(R.drawable.shang_yuan_white15));
                }

            }
        });
        // Only when the last argument is 0 are the visible mood rows read and passed to
        // AutoPlayUtils to choose a video; with rows 2 to 5 on screen, visibleCount is 5 - 2 = 3.
        // Any exception is printed and skipped.
        scrollView.setOnVerticalScrollChangeListener(new ConsecutiveScrollerLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2) {
                if (i2 == 0) {
                    try {
                        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        visibleCount = lastVisibleItem - firstVisibleItem;
                        AutoPlayUtils.onScrollPlayVideo(moodList, R.id.jzvd, firstVisibleItem, lastVisibleItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The spinner closes on its own after 5000 ms as a fallback; a response or a 202
                // message closes it sooner.
                HomeFragment.this.refreshLayout.finishRefresh(5000);
                // Playing videos are stopped before the list they sit in is reloaded.
                Jzvd.releaseAllVideos();
                // Both branches reload the same feed; only a known city also updates the label and
                // reloads the banner.
                if (!CheckUtil.IsEmpty(ConstantUtil.CITY)) {
                    tvCity.setText(ConstantUtil.CITY);
                    getBanerAndTagsData();
                    if (1 == selectType) {
                        setRefreshPageIndex();
                    } else {
                        // A tab page is refreshed by posting what 200 with the pager's current
                        // index in arg1, for the page at that index to pick up from EventBus.
                        Message message = new Message();
                        message.what = 200;
                        message.arg1 = viewPager.getCurrentItem();
                        EventBus.getDefault().post(message);
                    }
                } else {
                    if (1 == selectType) {
                        setRefreshPageIndex();
                    } else {
                        Message message = new Message();
                        message.what = 200;
                        message.arg1 = viewPager.getCurrentItem();
                        EventBus.getDefault().post(message);
                    }
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Same 5000 ms fallback as refresh; load-more for tab pages is requested with what
                // 201.
                HomeFragment.this.refreshLayout.finishLoadMore(5000);
                if (!CheckUtil.IsEmpty(ConstantUtil.CITY)) {
                    tvCity.setText(ConstantUtil.CITY);
                    if (1 == selectType) {
                        setLoadMorePageIndex();
                    } else {
                        Message message = new Message();
                        message.what = 201;
                        message.arg1 = viewPager.getCurrentItem();
                        EventBus.getDefault().post(message);
                    }
                } else {
                    if (1 == selectType) {
                        setLoadMorePageIndex();
                    } else {
                        Message message = new Message();
                        message.what = 201;
                        message.arg1 = viewPager.getCurrentItem();
                        EventBus.getDefault().post(message);
                    }
                }
            }
        });
    }

    /**
     * EventBus hands every posted Message to each Message subscriber here, so each method acts
     * only on its own what value; 213 scrolls the whole container back to the top.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onGoBack(Message message) {
        if (message.what == 213) {
            scrollView.scrollTo(0, 0);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onRefresh(Message message) {
        if (message.what == 202) {//首页下拉刷新结束
            refreshLayout.finishRefresh();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onLoadMore(Message message) {
        if (message.what == 203) {//首页上拉加载结束
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Message 206 runs the same steps as getHomeData: banner reload when a city is set, then the
     * mood feed (only with a login token) or a what 200 request for the current tab page.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void restart(Message message) {
        if (message.what == 206) {
            if (!CheckUtil.IsEmpty(ConstantUtil.CITY)) {
                tvCity.setText(ConstantUtil.CITY);
                getBanerAndTagsData();
                if (1 == selectType) {
                    if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
                        setRefreshPageIndex();
                    }
                } else {
                    Message message1 = new Message();
                    message1.what = 200;
                    message1.arg1 = viewPager.getCurrentItem();
                    EventBus.getDefault().post(message1);
                }
            } else {
                if (1 == selectType) {
                    if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
                        setRefreshPageIndex();
                    }
                } else {
                    Message message1 = new Message();
                    message1.what = 200;
                    message1.arg1 = viewPager.getCurrentItem();
                    EventBus.getDefault().post(message1);
                }
            }
        }
    }

    /**
     * onResponse clears pageList when page 1 comes back, so a refresh replaces the list instead of
     * adding to it.
     */
    private void setRefreshPageIndex() {
        pageIndex = 1;
        getHomeMoodData();
    }

    /**
     * With pageIndex 2 and totalPage 3, page 3 is fetched; on the next call 4 exceeds 3, so the
     * spinner stops and the no-more toast shows.
     */
    private void setLoadMorePageIndex() {
        if (pageIndex + 1 <= totalPage) {
            pageIndex++;
            getHomeMoodData();
        } else {
            refreshLayout.finishLoadMore();
            ToastUtils.showShort(getResources().getString(R.string.no_more_date));
        }
    }

    /**
     * 获取banner标签数据接口
     */
    public void getBanerAndTagsData() {
        // Only a null code stops the request here; an empty code is still sent.
        if (ConstantUtil.CITY_CODE == null) {
            return;
        }
        GetBuilder builder = NetUtils.getHttpGetBuilder();
        builder.addParams("cityCode", ConstantUtil.CITY_CODE);
        // The response is matched in onResponse and onError by this same path string.
        NetUtils.getDataByGet(builder, "/general/homefeed/public/getBase/", this);
        // The loading dialog is closed in onResponse or onError.
        Utils.showDialog(getActivity());
    }

    /**
     * pageIndex is read at call time, so callers set it first, as setRefreshPageIndex and
     * setLoadMorePageIndex do.
     */
    private void getHomeMoodData() {
        GetBuilder builder = NetUtils.getHttpGetBuilder();
        builder.addParams("pageNum", pageIndex + "")
                .addParams("pageSize", ConstantUtil.PAGE_SIZE);
        NetUtils.getDataByGet(builder, "/general/homefeed/moodAllList/", this);
        Utils.showDialog(getActivity());
    }

    /**
     * Tags are rebuilt from the database on each resume so edits from the channel screen appear;
     * notifyDataSetChanged then asks getItemPosition about every existing page. If location
     * services are off, a dialog with code 2003 is shown, and its confirm button opens location
     * settings in onConfirm. Any exception is logged and skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            addTab();
            pagerAdapter.notifyDataSetChanged();
            home_banner.start();//轮播图开始轮播
            if (!Utils.isLocationServicesAvailable(getActivity())) {
                new DailogUtils().setTitle("提示").setContent("您尚未开启定位服务，请前往开启！")
                        .setLeftBtnText("取消").setRightBtnText("确定")
                        .setLefBtnColor(getResources().getColor(R.color.text_999999))
                        .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                        .dialog(getActivity(), 2003, this).show();
            }
        } catch (Exception e) {
            Log.i("发生异常了！", "错误原因是：" + e.getMessage());
        }
    }

    /**
     * The carousel and any playing video stop while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        home_banner.pause();//轮播图停止轮播
        Jzvd.releaseAllVideos();
    }

    /**
     * A known city refreshes the label and banner first. The feed part then depends on selectType:
     * the mood list reloads from page 1 only with a login token, otherwise a what 200 request is
     * posted for the current tab page.
     */
    public void getHomeData() {
        if (!CheckUtil.IsEmpty(ConstantUtil.CITY)) {
            tvCity.setText(ConstantUtil.CITY);
            getBanerAndTagsData();
            if (1 == selectType) {
                if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
                    setRefreshPageIndex();
                }
            } else {
                Message message = new Message();
                message.what = 200;
                message.arg1 = viewPager.getCurrentItem();
                EventBus.getDefault().post(message);
            }
        } else {
            if (1 == selectType) {
                if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
                    setRefreshPageIndex();
                }
            } else {
                Message message = new Message();
                message.what = 200;
                message.arg1 = viewPager.getCurrentItem();
                EventBus.getDefault().post(message);
            }
        }
    }

    /**
     * Builds the tabs: types 1, 2 and 3 first, then one tab per stored row in the order searchAll
     * returns, carrying name, coordinates, type and tag id. With two stored rows the strip has
     * five tabs.
     */
    public void addTab() {
        tagBeans = new ArrayList<>();
        TagBean tagBean;
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                tagBean = new TagBean();
                tagBean.setTabName("推荐");
                tagBean.setType("1");
                tagBeans.add(tagBean);
            } else if (i == 1) {
                tagBean = new TagBean();
                tagBean.setTabName("关注");
                tagBean.setType("2");
                tagBeans.add(tagBean);
            } else {
                tagBean = new TagBean();
                tagBean.setTabName("附近");
                tagBean.setType("3");
                tagBeans.add(tagBean);
            }
        }
        // Stored rows are read on each call, so the result reflects edits saved since the last
        // call.
        List<HomeTagsData> list = HomeTagsController.getInstance(getActivity()).searchAll();
        if (!CheckUtil.IsEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                tagBean = new TagBean();
                tagBean.setTabName(list.get(i).getName());
                tagBean.setLatitude(list.get(i).getLatitude());
                tagBean.setLongitude(list.get(i).getLongitude());
                tagBean.setType(list.get(i).getType());
                tagBean.setTagId(list.get(i).getTagId());
                tagBeans.add(tagBean);
            }
        }
    }

    /**
     * Event type 301 compares the saved city with the current GPS city. If they match, the banner
     * reloads, the city-change bar hides and the pair is saved again. If they differ, the saved
     * city becomes current, the feed reloads, and a bar offers a switch to the GPS city. If either
     * saved value is empty, only the banner reloads.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData data) {//接收消息
        try {
            if (data.getType() == 301) {
                city = (String) SharedPreferencesUtil.getParam(getActivity(), "GPS_CITY", "");
                city_code = (String) SharedPreferencesUtil.getParam(getActivity(), "GPS_CITY_CODE", "");
                if (!CheckUtil.IsEmpty(city) && !CheckUtil.IsEmpty(city_code)) {
                    if (city.equals(Constants.GPS_city) && city_code.equals(Constants.GPS_CITY_CODE)) {
                        if (!CheckUtil.IsEmpty(ConstantUtil.CITY)) {
                            tvCity.setText(ConstantUtil.CITY);
                            getBanerAndTagsData();
                        }
                        layout_city_change.setVisibility(View.GONE);//隐藏切换城市
                        SharedPreferencesUtil.setParam(getActivity(), "GPS_CITY", Constants.GPS_city);
                        SharedPreferencesUtil.setParam(getActivity(), "GPS_CITY_CODE", Constants.GPS_CITY_CODE);
                    } else {
                        if (!CheckUtil.IsEmpty(city)) {
                            tvCity.setText(city);
                            ConstantUtil.CITY = city;
                            ConstantUtil.CITY_CODE = city_code;
                            getHomeData();
                        }
                        layout_city_change.setVisibility(View.VISIBLE);//显示切换城市
                        city_location.setText("定位显示您在“" + Constants.GPS_city + "”");
                        city_change.setText("切换至" + Constants.GPS_city);

                        // A background thread waits 10 seconds and then sends 404 to the handler,
                        // which collapses the city-change bar.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(10000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(404);
                            }
                        }).start();
                    }
                } else {
                    getBanerAndTagsData();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isFastClick drops taps that come too soon after the last one, so a double tap cannot open a
     * screen twice.
     */
    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // With location services off, the same 2003 dialog is shown; otherwise the picker
            // opens with request code 1002 and the shown city as extra.
            case R.id.cityBtn://开启定位
                if (!Utils.isLocationServicesAvailable(getActivity())) {
                    new DailogUtils().setTitle("提示").setContent("您尚未开启定位权限，请前往开启！")
                            .setLeftBtnText("取消").setRightBtnText("确定")
                            .setLefBtnColor(getResources().getColor(R.color.text_999999))
                            .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                            .dialog(getActivity(), 2003, this).show();
                } else {
                    // Cleared so the tab listener does not reload while the picker is open;
                    // onActivityResult sets it again after a pick.
                    ConstantUtil.IS_REFRESH = false;
                    ActivityUtils.startActivityForResult(this, new Intent(getActivity(), CitySelectActivity.class)
                            .putExtra("city", tvCity.getText().toString()), 1002);
                }

                break;
            // Adopts the GPS city, saves it as the preferred city, collapses the bar from its
            // current height, and reloads the feed.
            case R.id.city_change://切换城市到定位城市
                ConstantUtil.CITY = Constants.GPS_city;
                ConstantUtil.CITY_CODE = Constants.GPS_CITY_CODE;
                tvCity.setText(ConstantUtil.CITY);
                SharedPreferencesUtil.setParam(getActivity(), "GPS_CITY", ConstantUtil.CITY);
                SharedPreferencesUtil.setParam(getActivity(), "GPS_CITY_CODE", ConstantUtil.CITY_CODE);
                disMiss(layout_city_change, layout_city_change.getHeight());
                getHomeData();

                break;
            case R.id.iv_operation://编辑栏目
                ConstantUtil.IS_REFRESH = false;
                // Without a login token the login screen opens instead of the channel editor.
                if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
                    ActivityUtils.startActivity(new Intent(getActivity(), ChanelEditActivity.class));
                } else {
                    ActivityUtils.startActivity(new Intent(MyApplication.getAppContext(), LoginByPswActivity.class));
                }
                break;
            case R.id.addBtn2://标签加号发布心情
            case R.id.add_btn://下面操作按钮
                ConstantUtil.IS_REFRESH = false;
                ActivityUtils.startActivity(new Intent(getActivity(), ReleaseMoodActivity.class));
                break;
            // Offline mode: stops videos, highlights this title larger, and shows the tab strip
            // and pager in place of the mood list.
            case R.id.lineOffBtn://线下
                Jzvd.releaseAllVideos();
                ConstantUtil.IS_REFRESH = false;
                selectType = 0;
                lineOffBtn.setTextColor(getActivity().getColor(R.color.blue_2B86FE));
                moodBtn.setTextColor(getActivity().getColor(R.color.text_999999));
                moodBtn.setTextSize(16);
                lineOffBtn.setTextSize(18);
                tab_lay.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                moodList.setVisibility(View.GONE);
                break;
            case R.id.moodBtn://心情
                Jzvd.releaseAllVideos();
                ConstantUtil.IS_REFRESH = false;
                // The mood feed is fetched only once per view; after that, switching here only
                // toggles visibility.
                if (!isRead) {
                    getHomeMoodData();
                }
                selectType = 1;
                lineOffBtn.setTextColor(getActivity().getColor(R.color.text_999999));
                moodBtn.setTextColor(getActivity().getColor(R.color.blue_2B86FE));
                moodBtn.setTextSize(18);
                lineOffBtn.setTextSize(16);
                tab_lay.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                moodList.setVisibility(View.VISIBLE);
                break;
            case R.id.searchBtn2://标签搜索操作按钮
            case R.id.seachBtn://下面操作按钮
                ConstantUtil.IS_REFRESH = false;
                ActivityUtils.startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a city-picker result (request 1002) that carries result code 2001 is handled.
        if (requestCode == 1002 && resultCode == 2001) {//选中一个城市的返回
            try {
                ConstantUtil.IS_REFRESH = true;
                // The picked city is shown and its feed loaded at once; it is also held in the
                // GPS_CITY fields and saved, where the tab listener and the next 301 event read it.
                ConstantUtil.GPS_CITY = data.getStringExtra("city");
                ConstantUtil.GPS_CITY_CODE = data.getStringExtra("cityCode");
                ConstantUtil.CITY = ConstantUtil.GPS_CITY;
                ConstantUtil.CITY_CODE = ConstantUtil.GPS_CITY_CODE;
                // IS_CHANGE_CITY is only ever cleared here, when the picked city differs from the
                // GPS city.
                if (!Constants.GPS_city.equals(ConstantUtil.GPS_CITY)) {
                    ConstantUtil.IS_CHANGE_CITY = false;
                }
                SharedPreferencesUtil.setParam(getActivity(), "GPS_CITY", ConstantUtil.GPS_CITY);
                SharedPreferencesUtil.setParam(getActivity(), "GPS_CITY_CODE", ConstantUtil.GPS_CITY_CODE);
                getHomeData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only mood-feed failures change state: both spinners stop and pageIndex steps back, so a
     * load-more that moved from 2 to 3 and failed returns to 2 and page 3 is asked for again next
     * time. A failed banner request only closes the dialog.
     */
    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            switch (url) {
                case "/general/homefeed/moodAllList/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    break;
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Both paths stop the spinners. The banner path builds the carousel from the parsed list. The
     * mood path sets isRead, replaces or extends pageList, stores totalPage and rebinds the
     * adapter. Any parse or data exception shows a retry toast.
     */
    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            switch (url) {
                case "/general/homefeed/public/getBase/":
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    HomeBannerTagsBean homeBannerTagsBean = GsonUtils.fromJson(response, HomeBannerTagsBean.class);
                    initBanner(homeBannerTagsBean.getData().getBannerList());//初始化banner图
                    break;
                case "/general/homefeed/moodAllList/":
                    isRead = true;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    MyMoodListBean myMoodListBean = GsonUtils.fromJson(response, MyMoodListBean.class);
                    // A response without data leaves pageList, totalPage and the adapter
                    // unchanged.
                    if (myMoodListBean.getData() == null) {
                        return;
                    }
                    // Page 1 replaces the list; later pages add to it.
                    if (pageIndex == 1) {
                        pageList.clear();
                    }
                    totalPage = myMoodListBean.getData().getTotalPage();
                    pageList.addAll(myMoodListBean.getData().getList());
                    moodAdapter.setdata(pageList);
                    break;
            }
        } catch (Exception e) {
            ToastUtil.toastShortMessage("数据异常，请重试！");
        }
    }

    /**
     * Image paths are collected in banner order, published on ConstantUtil.list, and shown with a
     * 5000 ms page delay and the centre-scaling transformer.
     */
    private void initBanner(List<HomeBannerTagsBean.DataBean.BannerListBean> bannerListBeans) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < bannerListBeans.size(); i++) {
            list.add(bannerListBeans.get(i).getPath());
        }
        ConstantUtil.list = list;
        home_banner.setPages(list, mzHolderCreator);
        home_banner.setDelayedTime(5000);
        home_banner.start();
        home_banner.getViewPager().setPageTransformer(false, new ScaleTransformer());//中心放大

    }

    /**
     * Receives the 404 sent after the 10 second wait and collapses the city-change bar in
     * handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) {
                disMiss(layout_city_change, layout_city_change.getHeight());
            }
        }
    };

    /**
     * Only code 2003, the location dialog, has a confirm action.
     */
    @Override
    public void onConfirm(int requestCode) {
        if (requestCode == 2003) {//定位开启
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);//打开系统设置中位置信息页
            startActivity(intent);
        }
    }

    @Override
    public void onCancel(int requestCode) {
    }

    /**
     * These three are rewritten by the scroll listener each time its last argument is 0.
     */
    public int firstVisibleItem;
    public int lastVisibleItem;
    public int visibleCount;
    /**
     * The instance in use is the one initView creates and sets on moodList.
     */
    public LinearLayoutManager linearLayoutManager;

    {
        // This initializer runs when the fragment object is constructed, before it is attached, so
        // getActivity() returns null here. initView replaces the layout manager with a new one for
        // each view and sets that on moodList.
        linearLayoutManager = new LinearLayoutManager(getActivity());
    }

    /**
     * Unregisters to match the registration in initView, so no events reach a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Jzvd.releaseAllVideos();
    }

    /**
     * The marquee flips only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        home_xmar.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        home_xmar.stopFlipping();
    }

    /**
     * Pages come from OneFragment, built with the tab type as a string, the position, and 0.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        /**
         * Only notifies the pager; the data itself comes from tagBeans.
         */
        public void setData() {
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keys pages by item id and reuses an already created fragment.
            // The id is built from position, type and title, so a changed tab gets a new page.
            return new OneFragment("" + tagBeans.get(position).getType(), position, 0);
        }

        @Override
        public long getItemId(int position) {
            // The id for position 0 with type "1" and name 推荐 is the hash of the string "0:1:推荐";
            // renaming or retyping a tab changes its id.
            return (position + ":" + tagBeans.get(position).getType() + ":" + tagBeans.get(position).getTabName()).hashCode();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // A page whose tab is unchanged stays; only a changed tab's page is replaced.
            for (int i = 0; i < getCount(); i++) {
                // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" plus the
                // pager id and the item id, so a match means some current position still yields
                // this page's id.
                if (("android:switcher:" + viewPager.getId() + ":" + getItemId(i)).equals(((Fragment) object).getTag())) {
                    return POSITION_UNCHANGED;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tagBeans.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tagBeans.get(position).getTabName();
        }
    }

    /**
     * One holder per carousel page; createView inflates the item layout once, and onBind loads the
     * given URL into its image.
     */
    public class BannerViewHolder implements MZViewHolder<String> {
        private YLCircleImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            Log.i("得到的地址+++++++++", mImageView.toString());
            return view;
        }

        @Override
        public void onBind(Context context, int position, String s) {
            Glide.with(context).load(s).into(mImageView);
        }

    }

    /**
     * On each frame the view's layout height is set to the animated integer, so the view shrinks
     * or grows with the animation.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * 取消抽屉动画
     */
    private void disMiss(final View view, int height) {
        ValueAnimator animator = createDropAnimator(view, height, 0);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
