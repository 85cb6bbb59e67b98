/*
 * Builds a personal page: a header with the user's nickname, account and avatar, six order-count
 * badges, a soon-expiring activity card with a live countdown, and a two-page pager under a sticky
 * tab bar inside a pull-to-refresh layout. onCreateView inflates the layout, and initView binds
 * the views, registers with EventBus and wires the listeners. A pull to refresh, or an EventBus
 * Message whose what is 209, sends GET requests through NetUtils, and onResponse routes each reply
 * by its path string. The user-info reply fills the badges, the "user" preferences and
 * ConstantUtil flags. The expiring-activity reply is stored in orderDetailBean, which the card
 * click, popShare and shareResult later read.
 */
package com.ralmevo.zj_c.my;

import android.content.Intent;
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

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.login.LoginByPswActivity;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.my.account.AccountSettingActivity;
import com.ralmevo.zj_c.my.moodlist.MoodMyFragment;
import com.ralmevo.zj_c.my.order.ControlOrderActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.adapter.MyViewPagerAdapter;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import ezy.ui.view.RoundButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own click listener, share callback and network callback, so every button tap, share
 * result and HTTP reply lands in methods of this one instance and shares its fields.
 */
public class MyFragment extends Fragment implements View.OnClickListener, ShareCallBack, NetUtils.Callback {

    /**
     * Root view assigned in onCreateView; initView finds every child through it, so initView must
     * run after that assignment.
     */
    private View view;
    private ConsecutiveScrollerLayout scrollView;
    private TabLayout tabLayout;
    private ConsecutiveViewPager viewPager;
    /**
     * Lives on the fragment instance rather than the view, so it outlasts a recreated view.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private TextView userId;
    private TextView userName;
    private CircleImageView user_head;
    private RoundButton waitpay_num, waitshare_num, waitfa_num, waituse_num,
            daishou_num, tuikuan_num;
    private LinearLayout layout_invite;//即将到期布局
    private TextView tv_soon_num;//即将到期数量
    private TextView tv_soon_timer;//即将到期倒计时
    private YLCircleImageView tv_soon_cover;//即将到期封面
    /**
     * Last parsed expiring-activity reply. It is null until the first reply arrives and is
     * replaced by every later one; the card click, popShare and shareResult all read getData()
     * from it without a null check of their own.
     */
    private OrderDetailBean orderDetailBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        initView();
        return view;
    }

    /**
     * Kept as a field so the refresh and load-more handlers can fetch the current page through it.
     */
    private MyViewPagerAdapter pagerAdapter;

    private void initView() {

        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // onCreateView on this instance from failing; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil2.immersive(getActivity());
        StatusBarUtil2.setPaddingSmart(getActivity(), view.findViewById(R.id.title_bar));
        tabLayout = view.findViewById(R.id.tablayout);
        viewPager = view.findViewById(R.id.viewPager);
        scrollView = view.findViewById(R.id.scrollView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        userId = view.findViewById(R.id.userId);
        userName = view.findViewById(R.id.userName);
        user_head = view.findViewById(R.id.user_head);
        waitpay_num = view.findViewById(R.id.waitpay_num);
        waitshare_num = view.findViewById(R.id.waitshare_num);
        waitfa_num = view.findViewById(R.id.waitfa_num);
        waituse_num = view.findViewById(R.id.waituse_num);
        daishou_num = view.findViewById(R.id.daishou_num);
        tuikuan_num = view.findViewById(R.id.tuikuan_num);
        layout_invite = view.findViewById(R.id.layout_invite);//即将到期
        tv_soon_num = view.findViewById(R.id.tv_soon_num);//即将到期人数
        tv_soon_timer = view.findViewById(R.id.tv_soon_timer);//即将到期倒计时
        tv_soon_cover = view.findViewById(R.id.tv_soon_cover);//即将到期封面
        view.findViewById(R.id.settingBtn).setOnClickListener(this);
        view.findViewById(R.id.orderListBrn).setOnClickListener(this);
        view.findViewById(R.id.waitpay_btn).setOnClickListener(this);
        view.findViewById(R.id.waitShare_btn).setOnClickListener(this);
        view.findViewById(R.id.waifa_btn).setOnClickListener(this);
        view.findViewById(R.id.waituse_btn).setOnClickListener(this);
        view.findViewById(R.id.waitshou_btn).setOnClickListener(this);
        view.findViewById(R.id.tuikuan_btn).setOnClickListener(this);
        view.findViewById(R.id.accountEdit).setOnClickListener(this);
        view.findViewById(R.id.inviteBtn).setOnClickListener(this);
        layout_invite.setOnClickListener(this);
        // Page order matters. Index 0 is FunctionFragment and index 1 is MoodMyFragment, and the
        // tab titles follow the same order. The refresh and load-more handlers cast every non-zero
        // page to MoodMyFragment. A new view keeps the pages made for the first, which the child
        // manager still holds.
        if (fragments.isEmpty()) {
            fragments.add(new FunctionFragment());
            fragments.add(new MoodMyFragment());
        }
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments, new String[]{
                "功能", "心情"
        });
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager makes one tab per adapter page from its page titles and keeps the
        // selected tab and the pager position in step.
        tabLayout.setupWithViewPager(viewPager);
        // Only the tab bar gets special handling: it takes the status-bar padding while pinned and
        // drops back to zero padding once another view replaces it, so it leaves no gap inside the
        // scrolling content.
        scrollView.setOnStickyChangeListener(new ConsecutiveScrollerLayout.OnStickyChangeListener() {
            @Override
            public void onStickyChange(View oldSticky, View newSticky) {
                // 处理新的粘性View的paddingTop，决定显示效果
                if (newSticky != null && newSticky.getId() == R.id.tablayout) {
                    StatusBarUtil2.setPaddingSmart(getActivity(), tabLayout);
                }
                // 复位之前的粘性View的paddingTop
                if (oldSticky != null && oldSticky.getId() == R.id.tablayout) {
                    tabLayout.setPadding(0, 0, 0, 0);
                }
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // The delayed finish closes the footer after 5000 ms at the latest; an earlier
                // finishLoadMore from onError, the user-info reply or a what 204 message closes it
                // sooner.
                refreshLayout.finishLoadMore(5000);
                int n = viewPager.getCurrentItem();
                // Page 0 has no load-more handling, so on that page only the delayed finish above
                // ends the gesture.
                if (n == 0) {
                } else {
                    // The page for the current position is fetched through the adapter and given
                    // this shared refresh layout rather than one of its own.
                    MoodMyFragment my = (MoodMyFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                    my.onLoadMore(refreshLayout);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Same 5000 ms upper bound as for load-more.
                refreshLayout.finishRefresh(5000);
                // User info is requested on every pull even without a token, while the expiring
                // activity is requested only when ConstantUtil.token is non-empty.
                getUserInfo();
                if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
                    //获取即将到期活动
                    getSoonExpireActivity();
                }
                // On page 1 the mood list is refreshed as well, in addition to the two requests
                // above.
                int n = viewPager.getCurrentItem();
                if (n == 0) {
                } else {
                    MoodMyFragment my = (MoodMyFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                    my.onRefresh(refreshLayout);
                }
            }
        });
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
                super.onFooterMoving(footer, isDragging, percent, offset, footerHeight, extendHeight);
                // On each footer move the footer's pixel offset is passed on as the scroll
                // layout's sticky offset, so the pinned tab bar moves by the same amount as the
                // footer.
                scrollView.setStickyOffset(offset);
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            // When ButtonUtils.isFastClick returns true the tap is dropped before any screen
            // opens.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.settingBtn:
                    // Settings is reached only with a non-empty token; otherwise the password
                    // login screen opens instead.
                    if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
                        ActivityUtils.startActivity(new Intent(getActivity(), SettingActivity.class));
                    } else {
                        ActivityUtils.startActivity(new Intent(MyApplication.getAppContext(), LoginByPswActivity.class));
                    }
                    break;
                case R.id.orderListBrn:
                    // The type extra selects what ControlOrderActivity shows: 0 from the order
                    // list button, then 1 to 6 for the six badge buttons in the same order as the
                    // badges filled in onResponse.
                    ActivityUtils.startActivity(new Intent(getActivity(), ControlOrderActivity.class).putExtra("type", 0));
                    break;
                case R.id.waitpay_btn:
                    ActivityUtils.startActivity(new Intent(getActivity(), ControlOrderActivity.class).putExtra("type", 1));
                    break;
                case R.id.waitShare_btn:
                    ActivityUtils.startActivity(new Intent(getActivity(), ControlOrderActivity.class).putExtra("type", 2));
                    break;
                case R.id.waifa_btn://待发货
                    ActivityUtils.startActivity(new Intent(getActivity(), ControlOrderActivity.class).putExtra("type", 3));
                    break;
                case R.id.waituse_btn://待使用
                    ActivityUtils.startActivity(new Intent(getActivity(), ControlOrderActivity.class).putExtra("type", 4));
                    break;
                case R.id.waitshou_btn://待收货
                    ActivityUtils.startActivity(new Intent(getActivity(), ControlOrderActivity.class).putExtra("type", 5));
                    break;
                case R.id.tuikuan_btn://退款
                    ActivityUtils.startActivity(new Intent(getActivity(), ControlOrderActivity.class).putExtra("type", 6));
                    break;
                case R.id.accountEdit:
                    ActivityUtils.startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                    break;
                case R.id.inviteBtn://分享
                    popShare();
                    break;
                case R.id.layout_invite:
                    // The target depends on detailType: 1 opens GroupDetailActivity with the sub
                    // id and an optional team id, 2 opens HomeCollegeDetailActivity, and any other
                    // value opens DiscusGoodsActivity. The last two get a ListBean built from the
                    // feed, sub and shop ids and differ only in relationType, 1 versus 3.
                    if (1==orderDetailBean.getData().getDetailType()){//团购
                        Intent it=new Intent(MyApplication.getAppContext(),GroupDetailActivity.class);
                        // Prefixing "" turns the numeric sub id into the string extra the group
                        // screen receives.
                        it.putExtra("id",""+orderDetailBean.getData().getSubId());
                        if (!CheckUtil.IsEmpty(orderDetailBean.getData().getJoinId())){
                            it.putExtra("teamId",orderDetailBean.getData().getJoinId()+"");
                        }
                        startActivity(it);
                    }else if (2==orderDetailBean.getData().getDetailType()){//课程
                        Intent it=new Intent(MyApplication.getAppContext(), HomeCollegeDetailActivity.class);
                        HomeDataBean.DataBean.ListBean listBean=new HomeDataBean.DataBean.ListBean();
                        listBean.setId(orderDetailBean.getData().getFeedId());
                        listBean.setRelationId(orderDetailBean.getData().getSubId());
                        listBean.setRelationType(1);
                        listBean.setShopId(orderDetailBean.getData().getShopId());
                        it.putExtra("data",listBean);
                        startActivity(it);
                    }else {
                        Intent it=new Intent(MyApplication.getAppContext(),DiscusGoodsActivity.class);
                        HomeDataBean.DataBean.ListBean listBean=new HomeDataBean.DataBean.ListBean();
                        listBean.setId(orderDetailBean.getData().getFeedId());
                        listBean.setRelationId(orderDetailBean.getData().getSubId());
                        listBean.setRelationType(3);
                        listBean.setShopId(orderDetailBean.getData().getShopId());
                        it.putExtra("data",listBean);
                        startActivity(it);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The reply comes back in onResponse, which matches on this exact path string, so the two
        // strings must stay identical character for character.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder(), "/general/personal/getCacheInfo/", MyFragment.this);
        // Each request shows the dialog, and every reply or error dismisses it again.
        Utils.showDialog(getActivity());
    }

    /**
     * 获取即将到期
     */
    private void getSoonExpireActivity() {
        // Matched in onResponse by the same literal path, as with the user-info request.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder(), "/general/order/new/soonExpireActivity", MyFragment.this);
        Utils.showDialog(getActivity());
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(getActivity());
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            // Dismissed first, so the dialog closes even when parsing below throws.
            Utils.dismissDialog(getActivity());
            switch (url) {
                case "/general/personal/getCacheInfo/":
                    // Only the user-info reply closes the indicators; the expiring-activity reply
                    // leaves them to the delayed finish or to this reply.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if (!CheckUtil.IsEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a code equal to ServerCode.CODE_SUCCESS updates anything; any other
                        // code keeps the previous header, badges and flags.
                        int code = jsonObject.optInt("code");
                        if (code == ServerCode.CODE_SUCCESS) {
                            // If the data object is missing, optJSONObject returns null, the next
                            // line throws, and the outer catch ends handling after the indicators
                            // are already closed.
                            JSONObject object = jsonObject.optJSONObject("data");
                            String icon = object.optString("icon");//图标
                            String nikeName = object.optString("nikename");//昵称
                            String userid = object.optString("userId");
                            String username = object.optString("username");//账号
                            // optInt returns 0 for a missing or non-numeric key, so these boxed
                            // counts are never null here and a missing count hides its badge.
                            Integer toPayment = object.optInt("toPayment");//待付款
                            Integer toShare = object.optInt("toShare");   //待分享
                            Integer toDeliver = object.optInt("toDeliver");//待发货
                            Integer toUse = object.optInt("toUse");        //待使用
                            Integer toReceiving = object.optInt("toReceiving");//待收货
                            Integer refund = object.optInt("refund"); //退款
                            // Cached in the "user" preferences so onResume can redraw the header
                            // later without a network call.
                            SPUtils.getInstance("user").put("nikename", nikeName);
                            SPUtils.getInstance("user").put("user_img", icon);
                            SPUtils.getInstance("user").put("userId", userid);
                            SPUtils.getInstance("user").put("username", username);
                            // All six badges follow one rule: a count of 0 or less hides the
                            // badge, 1 to 99 shows the number, and above 99 shows "99+"; for
                            // example 7 shows "7" and 120 shows "99+".
                            if (!CheckUtil.IsEmpty(toPayment) && toPayment > 0) {
                                waitpay_num.setVisibility(View.VISIBLE);
                                if (toPayment > 99) {
                                    waitpay_num.setText("99+");
                                } else {
                                    waitpay_num.setText("" + toPayment);
                                }
                            } else {
                                waitpay_num.setVisibility(View.GONE);
                            }

                            if (!CheckUtil.IsEmpty(toShare) && toShare > 0) {
                                waitshare_num.setVisibility(View.VISIBLE);
                                if (toShare > 99) {
                                    waitshare_num.setText("99+");
                                } else {
                                    waitshare_num.setText("" + toShare);
                                }
                            } else {
                                waitshare_num.setVisibility(View.GONE);
                            }

                            if (!CheckUtil.IsEmpty(toDeliver) && toDeliver > 0) {
                                waitfa_num.setVisibility(View.VISIBLE);
                                if (toDeliver > 99) {
                                    waitfa_num.setText("99+");
                                } else {
                                    waitfa_num.setText("" + toDeliver);
                                }
                            } else {
                                waitfa_num.setVisibility(View.GONE);
                            }

                            if (!CheckUtil.IsEmpty(toUse) && toUse > 0) {
                                waituse_num.setVisibility(View.VISIBLE);
                                if (toUse > 99) {
                                    waituse_num.setText("99+");
                                } else {
                                    waituse_num.setText("" + toUse);
                                }
                            } else {
                                waituse_num.setVisibility(View.GONE);
                            }

                            if (!CheckUtil.IsEmpty(toReceiving) && toReceiving > 0) {
                                daishou_num.setVisibility(View.VISIBLE);
                                if (toReceiving > 99) {
                                    daishou_num.setText("99+");
                                } else {
                                    daishou_num.setText("" + toReceiving);
                                }
                            } else {
                                daishou_num.setVisibility(View.GONE);
                            }

                            if (!CheckUtil.IsEmpty(refund) && refund > 0) {
                                tuikuan_num.setVisibility(View.VISIBLE);
                                if (refund > 99) {
                                    tuikuan_num.setText("99+");
                                } else {
                                    tuikuan_num.setText("" + refund);
                                }
                            } else {
                                tuikuan_num.setVisibility(View.GONE);
                            }

                            // USER_ID is overwritten only by a non-empty value, so a reply without
                            // userId keeps the earlier id.
                            if (!CheckUtil.IsEmpty(userid)) {
                                ConstantUtil.USER_ID = userid;
                            }

                            // Each flag is read only when opt finds the key and CheckUtil does not
                            // treat its value as empty, so absent keys keep whatever value the
                            // flag already had.
                            if (!CheckUtil.IsEmpty(object.opt("isAddFriend"))) {
                                ConstantUtil.IS_ADD_FRIEND = object.optInt("isAddFriend"); //是否加好友
                            }

                            if (!CheckUtil.IsEmpty(object.opt("isHome"))) {
                                ConstantUtil.IS_HOME = object.optInt("isHome"); //是否首页显示
                            }

                            if (!CheckUtil.IsEmpty(object.opt("isPhoneSearch"))) {
                                ConstantUtil.IS_PHONE_SEARCH = object.optInt("isPhoneSearch"); //手机号搜索
                            }

                            if (!CheckUtil.IsEmpty(object.opt("isRecommendFriend"))) {
                                ConstantUtil.IS_RECOMMEND_FRIEND = object.optInt("isRecommendFriend");//手机通讯录交友
                            }

                            if (!CheckUtil.IsEmpty(object.opt("isUsernameSearch"))) {
                                ConstantUtil.IS_USERNAME_SEARCH = object.optInt("isUsernameSearch"); //用户名搜索
                            }

                            userName.setText(CheckUtil.IsEmpty(nikeName) ? "" : nikeName);
                            userId.setText(CheckUtil.IsEmpty(username) ? "" : username);

                            RequestOptions options = new RequestOptions().placeholder(R.mipmap.defalt_sfang);
                            // Glide.with(this) ties the load to this fragment's lifecycle; the
                            // placeholder shows until the image loads.
                            Glide.with(this).load(icon).apply(options).into(user_head);
                        }
                    }
                    break;
                case "/general/order/new/soonExpireActivity":
                    // The whole reply is parsed into OrderDetailBean without checking its code, so
                    // whether the card shows depends only on whether data is present.
                    orderDetailBean = GsonUtils.fromJson(response, OrderDetailBean.class);
                    if (!CheckUtil.IsEmpty(orderDetailBean)) {//存在数据
                        if (!CheckUtil.IsEmpty(orderDetailBean.getData())) {
                            layout_invite.setVisibility(View.VISIBLE);//显示即将到期布局
                            if (!CheckUtil.IsEmpty(orderDetailBean.getData().getPerNum())) {
                                // The per-person count gets the suffix "人"; when it is empty the
                                // label keeps its earlier text.
                                tv_soon_num.setText(orderDetailBean.getData().getPerNum() + "人");
                            }
                            if (!CheckUtil.IsEmpty(orderDetailBean.getData().getSubEndTime())) {
                                // Starts a countdown to subEndTime using type 1, the only type
                                // whose callbacks touch the card.
                                setRemainTime(orderDetailBean.getData().getSubEndTime(), 1);
                            }
                            if (!CheckUtil.IsEmpty(orderDetailBean.getData().getCover())) {
                                RequestOptions options = new RequestOptions().placeholder(R.mipmap.defalt_sfang);
                                Glide.with(getActivity()).load(orderDetailBean.getData().getCover()).apply(options).into(tv_soon_cover);
                            }
                        } else {
                            layout_invite.setVisibility(View.GONE);//不存在数据
                        }
                    } else {
                        layout_invite.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 邀请好友,分享
     */
    private void popShare() {
        // shareEntity is a static on ConstantUtil, so each call overwrites its title, image, text
        // and url before the popup is built. The image is the activity cover, or the shop logo
        // when the cover is empty. If orderDetailBean has not loaded yet, the first read throws
        // and the ignored catch means no popup appears.
        try {
            ConstantUtil.shareEntity.setTitle(ConstantUtil.WEB_TITLE);
            if (!CheckUtil.IsEmpty(orderDetailBean.getData().getCover())) {
                ConstantUtil.shareEntity.setImgUrl(orderDetailBean.getData().getCover());
            } else {
                ConstantUtil.shareEntity.setImgUrl(orderDetailBean.getData().getShopLogo());
            }
            ConstantUtil.shareEntity.setTextContent(orderDetailBean.getData().getTitle());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            // moveUpToKeyboard(false) keeps the popup from shifting when a soft keyboard opens.
            new XPopup.Builder(getActivity())
                    .moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(getActivity(), this, 1))
                    .show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        // Redraws only the header from the "user" preferences the last user-info reply wrote, with
        // no network call; badges and the expiring card are left as they are.
        super.onResume();
        String nikeName = SPUtils.getInstance("user").getString("nikename");
        String user_img = SPUtils.getInstance("user").getString("user_img");
        String username = SPUtils.getInstance("user").getString("username");
        userName.setText(CheckUtil.IsEmpty(nikeName) ? "" : nikeName);
        userId.setText(CheckUtil.IsEmpty(username) ? "" : username);
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.defalt_sfang);
        Glide.with(this).load(user_img).apply(options).into(user_head);
    }

    /**
     * 重置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restart(Message message) {
        if (message.what == 206) {
            // Both branches of the conditional yield an empty string, so the text is simply
            // cleared.
            userId.setText(CheckUtil.IsEmpty("") ? "" : "");
            userName.setText(CheckUtil.IsEmpty("") ? "" : "");
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.defalt_sfang);
            // The avatar is loaded from an empty string with the same placeholder; the cached
            // preferences and the badges are not cleared.
            Glide.with(this).load("").apply(options).into(user_head);
        }
    }

    /**
     * The Message parameter keeps this overload apart from the private no-argument request method
     * of the same name; it repeats the pull-to-refresh requests without touching the pager pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfo(Message message) {
        if (message.what == 209) {
            getUserInfo();
            if (!CheckUtil.IsEmpty(ConstantUtil.token)) {
                //获取即将到期活动
                getSoonExpireActivity();
            }
        }
    }

    @Override
    public void shareResult(int what) {
        switch (what) {
            case 504:
                try {
                    ConstantUtil.IS_INTENT = true;
                    ConstantUtil.CUSTOM_TYPE = "3";
                    ConstantUtil.ID = "" + orderDetailBean.getData().getSubId();
                    ConstantUtil.TEXT = orderDetailBean.getData().getTitle();
                    if (!CheckUtil.IsEmpty(orderDetailBean.getData().getCover())) {
                        ConstantUtil.IMAGE_URL = orderDetailBean.getData().getCover(); //封面
                    } else {
                        // The cover and team id are reset to "" when empty, so values from an
                        // earlier share do not carry over.
                        ConstantUtil.IMAGE_URL = "";
                    }

                    // payAmount is turned into a string and passed to Utils.fenToYuan.
                    ConstantUtil.PRICE = Utils.fenToYuan("" + orderDetailBean.getData().getPayAmount());
                    ConstantUtil.SHOP_ID = orderDetailBean.getData().getShopId(); //店铺ID
                    if (!CheckUtil.IsEmpty(orderDetailBean.getData().getJoinId())) {
                        ConstantUtil.TEAM_ID = "" + orderDetailBean.getData().getJoinId();
                    } else {
                        ConstantUtil.TEAM_ID = "";
                    }

                    // detailType maps in reverse: 1 gives ACTIVITY_TYPE 2, 2 gives 1, and any
                    // other value gives 0.
                    if (1 == orderDetailBean.getData().getDetailType()) {
                        ConstantUtil.ACTIVITY_TYPE = 2;
                    } else if (2 == orderDetailBean.getData().getDetailType()) {
                        ConstantUtil.ACTIVITY_TYPE = 1;
                    } else {
                        ConstantUtil.ACTIVITY_TYPE = 0;
                    }

                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent = new Intent(MyApplication.getAppContext(), AdrBookActivity.class);
                    // The new-task flag is needed because the start goes through the application
                    // context, not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getAppContext().startActivity(intent);
                } catch (Exception e) {
                    // With a null orderDetailBean the first read throws, the exception is printed,
                    // and AdrBookActivity does not open.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * At most one countdown runs: setRemainTime cancels the previous one before creating another,
     * and onDestroy cancels the last.
     */
    private CountDownTimer countDownTimer;

    /**
     * 倒计时
     */
    private void setRemainTime(String startTime, int type) {
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }

        long millisInFuture = 0;
        try {
            // The server string must match this pattern exactly; a parse failure leaves
            // millisInFuture at 0, so the method returns below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateDx = format.parse(startTime);
            // Example: an end time of 10:00:00 read at 09:58:30 gives 90000 ms, which is about 90
            // ticks of one second each.
            millisInFuture = dateDx.getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A past, equal or unparsable end time returns after the old timer is already cancelled,
        // so the card stays visible with the last timer text.
        if (millisInFuture <= 0) {
            return;
        }
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Utils.getFriendsTime formats the remaining milliseconds; the label is updated
                // only for type 1.
                String strTime = Utils.getFriendsTime(millisUntilFinished);
                if (type == 1) {
                    tv_soon_timer.setText(strTime);
                }
            }

            @Override
            public void onFinish() {
                if (type == 1) {
                    // When the countdown runs out, the card is hidden.
                    layout_invite.setVisibility(View.GONE);
                }
            }
        };
        countDownTimer.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(Message message) {
        // Only what 204 is handled; it closes both refresh indicators without changing data.
        if (message.what == 204) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens here rather than when the view is destroyed, matching the
        // registration guard in initView; the timer is cancelled so its callbacks stop touching
        // the card's views.
        super.onDestroy();
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
    }
}
