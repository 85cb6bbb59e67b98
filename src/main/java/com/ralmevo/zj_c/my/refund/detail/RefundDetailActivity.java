/*
 * Shows one refund record, chosen by the "detailId" intent extra, and lets the user act on it.
 * Every onResume sends a GET through NetUtils with this activity as the callback. onResponse
 * chooses its work from the request path, parses the JSON into refundDtailBean and fills the shop
 * and goods section. It then branches on the consult status, and for some statuses on the creator
 * type, to set the headline, the labelled rows, the three reusable action buttons and an optional
 * countdown. Button taps read refundDtailBean at tap time and either open another screen, send a
 * cancel request, or open a confirm dialog; the agree or refuse choice travels to onConfirm in the
 * status field. Countdown deadlines come from getEndDay, which adds a fixed number of days per
 * timer type to the creation time, and the single CountDownTimer is replaced on each load and
 * cancelled in onDestroy.
 */
package com.ralmevo.zj_c.my.refund.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.refund.ComplaintActivity;
import com.ralmevo.zj_c.my.refund.LogisticsActivity;
import com.ralmevo.zj_c.my.refund.RefundActivity;
import com.ralmevo.zj_c.my.refund.consult.ConsultListActivity;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.adapter.GrideImgAdapter;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import ezy.ui.view.RoundButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 退款详情
 */
public class RefundDetailActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback, DailogUtils.DialogCallback {

    private TextView refound_detail_main_status;//退款申请状态
    private ImageView refound_detail_main_status_img;
    private TextView refound_detail_main_time;
    /**
     * Row label whose text each status rewrites, for example to "退款原因", "退款总金额" or "退款物流单号"; the
     * matching value is shown in refound_detail_refuse_reason.
     */
    private TextView tv_refound_detail_refuse_reason;//退款/商家拒绝/退款信息
    /**
     * Second row label, set per status to "退款描述", "拒绝退款描述", "物流公司" or a payment channel; the
     * matching value goes in refound_detail_refuse_content.
     */
    private TextView tv_refound_detail_refuse_content;//退款原因/退款/拒绝退款描述
    /**
     * This class only ever hides this container, in the closing statuses, and never makes it
     * visible again, so its shown state comes from the layout alone.
     */
    private RelativeLayout layout_refund_detail_button;
    private TextView refound_detail_status;//退款/商家拒绝申请
    /**
     * Value of the first row: the reason, the refund amount or the logistics number, depending on
     * status. The value is "无" when the reason is empty.
     */
    private TextView refound_detail_refuse_reason;//退款/商家拒绝原因
    private TextView refound_detail_refuse_content;//退款备注/拒绝退款描述
    private LinearLayout layout_gridView;//退款备注  正向网格布局
    private RecyclerView gridView;//退款备注  正向网格布局
    /**
     * The three buttons are reused across statuses, and each branch replaces their text and
     * listener. changeBtn, for example, can mean "修改退款", "同意退款", "填写物流", "修改物流" or "投诉".
     */
    private RoundButton tsBtn;//投诉按钮
    private RoundButton changeBtn;//修改按钮
    private RoundButton cancleBtn;//取消按钮
    private RelativeLayout refound_detail_consult;//退款咨询记录
    private CircleImageView shop_img;//商家图
    private TextView refund_detail_shop_name;//商家名称
    private YLCircleImageView refund_detail_goods_logo;//商品图片
    private TextView refund_detail_goods_title;//商品
    private TextView refund_detail_goods_content;//商品描述
    private TextView refund_detail_type;//退款类型/退货退款
    private TextView refund_detail_content;//退款原因
    private TextView refund_detail_price;//退款金额
    private TextView refund_detail_time;//申请时间
    private TextView refund_detail_number;//退款编号
    private LinearLayout refund_detail_im;//在线客服
    private TextView tv_refund_detail_describe;//退款描述
    private TextView tv_refund_detail_describes;//退款描述
    /**
     * Shown in most pending and refunded statuses. Hidden when the receiver block takes its place
     * (statuses 7 and 10) and in the statuses that close the refund.
     */
    private LinearLayout layout_refund_detail_refuse;//拒绝本单退款/退款原因/物流单号//退款金额/退款至/物流公司/重新发起退款
    /**
     * Made visible only in statuses 7 and 10, where the merchant's return receiver, phone and
     * address are filled in.
     */
    private LinearLayout layout_refund_detail_receiver;//收件人
    private TextView refound_detail_refuse_receiverName;//收件人姓名
    private TextView refound_detail_refuse_receiverPhine;//收件人手机号
    private TextView refound_detail_refuse_receiverAddress;//收件人地址
    private RelativeLayout layout_feed_detail_shop;//商家
    private LinearLayout layout_feed_detail_feed;//商品
    /**
     * Last parsed detail response. It is null until the first getRefundInfo response arrives, so
     * the click paths that can run earlier check it first; the others are attached only after it
     * is set.
     */
    private RefundDtailBean refundDtailBean;
    /**
     * At most one timer drives refound_detail_main_time, because setRemainTime cancels the old one
     * before creating another.
     */
    private CountDownTimer countDownTimer;
    /**
     * Read once from the launching intent and reused for every reload, including the reloads
     * started by the countdown and by the consent response.
     */
    private String detailId;
    /**
     * Rebuilt from the comma-separated proof string on each load and handed to a new grid adapter.
     */
    private List<Object> imgList;
    /**
     * Written by the agree and refuse buttons just before the confirm dialog opens. It is then
     * read by onConfirm as the goodsState parameter and by the consentRefund response to choose
     * the toast text.
     */
    private String status;//0 拒绝 1同意 退款

    /**
     * Inflates the layout and binds views. The first data load is not here but in onResume, which
     * the lifecycle runs right after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_detail);
        initView();
    }

    /**
     * Routes the left action-bar button to onClick, where the rl_left_imageview case closes the
     * screen.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("退款申请");
    }

    /**
     * Binds every view and registers this activity as the click handler for the fixed rows.
     * detailId is read here so that onResume can load the record.
     */
    @Override
    protected void initView() {
        super.initView();

        initActionBar();

        refound_detail_main_status = findViewById(R.id.refound_detail_main_status);
        refound_detail_main_status_img = findViewById(R.id.refound_detail_main_status_img);
        refound_detail_main_time = findViewById(R.id.refound_detail_main_time);
        tv_refound_detail_refuse_reason = findViewById(R.id.tv_refound_detail_refuse_reason);
        tv_refound_detail_refuse_content = findViewById(R.id.tv_refound_detail_refuse_content);
        layout_refund_detail_button = findViewById(R.id.layout_refund_detail_button);
        refound_detail_status = findViewById(R.id.refound_detail_status);
        refound_detail_refuse_reason = findViewById(R.id.refound_detail_refuse_reason);
        refound_detail_refuse_content = findViewById(R.id.refound_detail_refuse_content);
        layout_gridView = findViewById(R.id.layout_gridView);
        tsBtn = findViewById(R.id.tsBtn);
        changeBtn = findViewById(R.id.changeBtn);
        cancleBtn = findViewById(R.id.cancleBtn);
        refound_detail_consult = findViewById(R.id.refound_detail_consult);
        shop_img = findViewById(R.id.shop_img);
        refund_detail_shop_name = findViewById(R.id.refund_detail_shop_name);
        refund_detail_goods_logo = findViewById(R.id.refund_detail_goods_logo);
        refund_detail_goods_title = findViewById(R.id.refund_detail_goods_title);
        refund_detail_goods_content = findViewById(R.id.refund_detail_goods_content);
        refund_detail_type = findViewById(R.id.refund_detail_type);
        refund_detail_content = findViewById(R.id.refund_detail_content);
        refund_detail_price = findViewById(R.id.refund_detail_price);
        refund_detail_time = findViewById(R.id.refund_detail_time);
        refund_detail_number = findViewById(R.id.refund_detail_number);
        refund_detail_im = findViewById(R.id.refund_detail_im);
        tv_refund_detail_describe = findViewById(R.id.tv_refund_detail_describe);
        tv_refund_detail_describes = findViewById(R.id.tv_refund_detail_describes);
        layout_refund_detail_refuse = findViewById(R.id.layout_refund_detail_refuse);
        layout_refund_detail_receiver = findViewById(R.id.layout_refund_detail_receiver);
        refound_detail_refuse_receiverName = findViewById(R.id.refound_detail_refuse_receiverName);
        refound_detail_refuse_receiverPhine = findViewById(R.id.refound_detail_refuse_receiverPhine);
        refound_detail_refuse_receiverAddress = findViewById(R.id.refound_detail_refuse_receiverAddress);
        layout_feed_detail_shop = findViewById(R.id.layout_feed_detail_shop);
        layout_feed_detail_feed = findViewById(R.id.layout_feed_detail_feed);

        // These three buttons start with this activity as their listener, but onClick has no case
        // for their ids. Until a loaded status replaces their listeners, a tap on them does
        // nothing.
        tsBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
        refund_detail_im.setOnClickListener(this);
        refound_detail_consult.setOnClickListener(this);

        // getStringExtra returns null when the launcher set no such extra.
        detailId = getIntent().getStringExtra("detailId");

        gridView = findViewById(R.id.gridView);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_detail;
    }

    /**
     * Reloads the record on every return to the screen. After the user edits the refund, files a
     * complaint or submits logistics in another screen, the status shown here is therefore
     * current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDetailData(detailId);
    }

    /**
     * Handles only the back button, the consult-record row and the online service row. All status
     * buttons use anonymous listeners attached in onResponse instead.
     */
    @Override
    public void onClick(View view) {
        // Ignores taps that ButtonUtils.isFastClick reports as too quick. The anonymous listeners
        // attached later do not go through this check.
        if (ButtonUtils.isFastClick()) return;

        switch (view.getId()) {

            case R.id.rl_left_imageview:
                finish();
                break;

            case R.id.refound_detail_consult://退款咨询记录

                // If the first response has not arrived, or it had no data or detail id, the tap
                // is ignored rather than opening an empty record list.
                if (CheckUtil.IsEmpty(refundDtailBean) || refundDtailBean.getData() == null) return;
                if (CheckUtil.IsEmpty(refundDtailBean.getData().getDetailId())) return;

                // The consult list gets the detail id from the loaded record, not the one from the
                // launching intent.
                ActivityUtils.startActivity(new Intent(this, ConsultListActivity.class)
                        .putExtra("detailId", refundDtailBean.getData().getDetailId()));

                break;

            case R.id.refund_detail_im://在线客服

                ImChat();

                break;

        }

    }


    /**
     * 退款详情
     */
    private void getDetailData(String detailId) {
        // GET request with detailId as a query parameter. The same path string comes back as url
        // in onResponse and selects the rendering case. A loading dialog is shown here and
        // dismissed in onResponse or onError.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("detailId", detailId), "/general/order/refund/getRefundInfo", this);
        Utils.showDialog(this);
    }

    /**
     * 取消退款
     */
    private void cancelMyOrder(String refundId) {
        // Sends the refund id as a GET parameter and shows the loading dialog. The cancelRefund
        // case in onResponse then shows a toast and closes the screen.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("refundId", refundId), "/general/order/refund/cancelRefund", this);
        Utils.showDialog(this);
    }

    /**
     * 在线客服
     */
    private void ImChat() {

        // A chat can open only when a record is loaded and it carries the shop's IM id; otherwise
        // the tap does nothing.
        if (CheckUtil.IsEmpty(refundDtailBean) || refundDtailBean.getData() == null) return;
        if (CheckUtil.IsEmpty(refundDtailBean.getData().getShopIm())) return;

        ChatInfo chatInfo = new ChatInfo();
        // Chat type 1, with the shop IM id as the target. The ChatInfo is passed as the "chatInfo"
        // extra.
        chatInfo.setType(1);
        chatInfo.setId(refundDtailBean.getData().getShopIm());

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        // A failed request only closes the loading dialog, so the screen keeps whatever the last
        // successful load drew. Any exception while dismissing is swallowed.
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {
        }
    }

    /**
     * Dispatches on the request path. Everything runs inside one try, so an exception, for example
     * from a null data or consult object, is logged. The rest of the rendering for that response
     * is then skipped, and views stay as they were set up to that point.
     */
    @Override
    public void onResponse(String response, int id, String url) {

        try {

            // The dialog is dismissed first so it closes even when parsing or rendering below
            // throws.
            Utils.dismissDialog(this);

            switch (url) {

                case "/general/order/refund/getRefundInfo"://退款详情

                    // Replaces the previous bean. Listeners attached on earlier loads read this
                    // field when tapped, so they act on the new record.
                    refundDtailBean = GsonUtils.fromJson(response, RefundDtailBean.class);

                    //商家图片
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getShopLogo())) {
                        // Shop logo and goods cover are loaded by Glide only when present, so an
                        // empty value keeps the previous image.
                        Glide.with(this).load(refundDtailBean.getData().getShopLogo()).into(shop_img);
                    }

                    //商家名称
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getShopName())) {
                        refund_detail_shop_name.setText(refundDtailBean.getData().getShopName());
                    }

                    //商品图片
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCover())) {
                        Glide.with(this).load(refundDtailBean.getData().getCover()).into(refund_detail_goods_logo);
                    }

                    //商品名称
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getTitle())) {
                        refund_detail_goods_title.setText(refundDtailBean.getData().getTitle());
                    }

                    //商品描述
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getBriefly())) {
                        refund_detail_goods_content.setText(refundDtailBean.getData().getBriefly());
                    }

                    //退款类型
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getRefundType())) {
                        // A refund type of 0 shows plain refund; any other value shows
                        // return-and-refund.
                        if (refundDtailBean.getData().getRefundType() == 0) {
                            refund_detail_type.setText("退款");
                        } else {
                            refund_detail_type.setText("退货退款");
                        }
                    }

                    //退款金额
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getRefundAmount())) {
                        // The amount is turned into a string, passed through Utils.fenToYuan and
                        // prefixed with the yuan sign.
                        refund_detail_price.setText("￥" + Utils.fenToYuan(refundDtailBean.getData().getRefundAmount() + ""));
                    }

                    //申请时间
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                        refund_detail_time.setText(refundDtailBean.getData().getCreateTime());
                    }

                    //退款编号
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getRefundId())) {
                        // The refund id is shown as text through string concatenation.
                        refund_detail_number.setText(refundDtailBean.getData().getRefundId() + "");
                    }


                    //退款理由
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getReason())) {
                        refund_detail_content.setText(refundDtailBean.getData().getConsult().getReason());
                        refound_detail_refuse_reason.setText(refundDtailBean.getData().getConsult().getReason());
                    } else {
                        refound_detail_refuse_reason.setText("无");
                    }

                    //退款备注
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getRefundExplain())) {
                        refound_detail_refuse_content.setText(refundDtailBean.getData().getConsult().getRefundExplain());
                    } else {
                        refound_detail_refuse_content.setText("无");
                    }


                    //退款图片
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getProof())) {
                        // The proof grid is shown only when proof images exist. Several closing
                        // statuses below hide it again after this point.
                        layout_gridView.setVisibility(View.VISIBLE);

                        // Proof is a comma-separated list: "a.jpg,b.jpg" gives two entries.
                        // String.split keeps empty entries in the middle, as in "a,,b", but drops
                        // trailing ones.
                        String[] str = refundDtailBean.getData().getConsult().getProof().split(",");
                        imgList = new ArrayList<>();

                        for (int i = 0; i < str.length; i++) {
                            imgList.add(str[i]);
                        }

                        //定义 GridView 和 adapter
                        gridView.setLayoutManager(new GridLayoutManager(this, 3));
                        gridView.setAdapter(new GrideImgAdapter(this, imgList));

                    } else {
                        // No proof hides the whole grid container, not just the list.
                        layout_gridView.setVisibility(View.GONE);
                    }

                    //店铺，点击跳转
                    layout_feed_detail_shop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUtils.startActivity(new Intent(context, ShopHomeActivity.class)
                                    .putExtra("shopId", refundDtailBean.getData().getShopId() + "")
                                    .putExtra("logo", refundDtailBean.getData().getShopLogo())
                                    .putExtra("name", refundDtailBean.getData().getShopName()));
                        }
                    });

                    //商品，点击跳转
                    layout_feed_detail_feed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //1=拼团聊天群 2=学堂 3=一圈
                            if (1 == refundDtailBean.getData().getDetailType()) {//1=拼团聊天群

                                Intent intent;
                                intent = new Intent(context, GroupDetailActivity.class).putExtra("id", refundDtailBean.getData().getSubId() + "");
                                startActivity(intent);

                            } else if (2 == refundDtailBean.getData().getDetailType()) {//2=学堂

                                Intent intent = new Intent(context, HomeCollegeDetailActivity.class);

                                // The college and circle pages take a ListBean built here, with
                                // feedId as id, subId as relation id, the shop id, and
                                // relationType 1 for college or 3 for circle.
                                HomeDataBean.DataBean.ListBean bean = new HomeDataBean.DataBean.ListBean();
                                bean.setId(refundDtailBean.getData().getFeedId());//动态id
                                bean.setRelationId(refundDtailBean.getData().getSubId());//商品id
                                bean.setRelationType(1);
                                bean.setShopId(refundDtailBean.getData().getShopId());//店铺id

                                intent.putExtra("data", bean);
                                startActivity(intent);

                            } else {//3=一圈

                                Intent intent = new Intent(context, DiscusGoodsActivity.class);

                                HomeDataBean.DataBean.ListBean bean = new HomeDataBean.DataBean.ListBean();
                                bean.setId(refundDtailBean.getData().getFeedId());//动态id
                                bean.setRelationId(refundDtailBean.getData().getSubId());//商品id
                                bean.setRelationType(3);
                                bean.setShopId(refundDtailBean.getData().getShopId());//店铺id

                                intent.putExtra("data", bean);
                                startActivity(intent);


                            }

                        }
                    });

                    // Reset on each load because several branches below hide these three views.
                    // Without the reset, a status that hides them would keep them hidden after a
                    // later reload into a status that shows them.
                    refound_detail_status.setVisibility(View.VISIBLE);
                    tv_refund_detail_describe.setVisibility(View.VISIBLE);
                    tv_refund_detail_describes.setVisibility(View.VISIBLE);


                    //判断退款状态
                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getConsultStatus())) {
                        if (refundDtailBean.getData().getConsult().getConsultStatus() == 0) {//退款状态：0申请退款 待处理

                            // With createType 2, neither inner branch matches, so status 0 then
                            // leaves the headline, buttons and timer as they were.
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getCreateType())) {

                                if (refundDtailBean.getData().getConsult().getCreateType() == 0) {//创建类型：0买家申请 1商家申请 2系统

                                    //剩余时间
                                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                        // Type 1 counts down three days from creation. When it
                                        // finishes, the record is reloaded to pick up the
                                        // automatic refund.
                                        setRemainTime(refundDtailBean.getData().getCreateTime(), 1);
                                    }
                                    //待商家处理
                                    refound_detail_main_status.setText("买家申请退款，待商家处理");

                                    // The subline under the headline, made visible again by the
                                    // reset above.
                                    refound_detail_status.setText("您已成功发起退款申请，请耐心等待商家处理");

                                    // The reason and description rows are shown, and the receiver
                                    // block is hidden, because no return address applies yet.
                                    layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                                    layout_refund_detail_receiver.setVisibility(View.GONE);

                                    tv_refound_detail_refuse_reason.setText("退款原因");
                                    tv_refound_detail_refuse_content.setText("退款描述");
                                    tsBtn.setVisibility(View.GONE);
                                    changeBtn.setVisibility(View.VISIBLE);
                                    cancleBtn.setVisibility(View.VISIBLE);

                                    changeBtn.setText("修改退款");
                                    cancleBtn.setText("取消退款");

                                    //修改退款
                                    changeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Opens RefundActivity with the current record so the
                                            // buyer can edit the application and submit it again.
                                            intentRefund();
                                        }
                                    });

                                    //取消退款
                                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Sends cancelRefund with the refund id turned into a
                                            // string.
                                            cancelMyOrder(refundDtailBean.getData().getRefundId() + "");
                                        }
                                    });

                                    //退款描述
                                    tv_refund_detail_describe.setText("您可修改退款信息，重新发起退款，也可投诉申请官方介入");

                                    //发货类型 0无需发货 1需发货
                                    if (refundDtailBean.getData().getDeliveryType() == 0) {
                                        tv_refund_detail_describes.setText("如果商家拒绝，您可以修改退款信息，商家会重新处理");
                                    } else {
                                        tv_refund_detail_describes.setText("商家同意后，您需填写物流信息，商家核验无误后系统将退款给您。\n如果商家拒绝，您可以修改退款信息，商家会重新处理");
                                    }

                                } else if (1 == refundDtailBean.getData().getConsult().getCreateType()) {//创建类型：0买家申请 1商家申请 2系统//商家申请退款，待买家处理

                                    //剩余时间
                                    if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                        // Type 4 adds five days, and when it ends onFinish reloads
                                        // the record.
                                        setRemainTime(refundDtailBean.getData().getCreateTime(), 4);
                                    }
                                    //商家申请退款，待买家处理
                                    refound_detail_main_status.setText("商家申请退款，待买家处理");

                                    layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                                    layout_refund_detail_receiver.setVisibility(View.GONE);

                                    tv_refound_detail_refuse_reason.setText("退款原因");
                                    tv_refound_detail_refuse_content.setText("退款描述");

                                    tsBtn.setVisibility(View.GONE);
                                    changeBtn.setVisibility(View.VISIBLE);
                                    cancleBtn.setVisibility(View.VISIBLE);

                                    // For a merchant-created request the same two buttons become
                                    // agree and refuse instead of edit and cancel.
                                    changeBtn.setText("同意退款");
                                    cancleBtn.setText("拒绝退款");

                                    //同意退款
                                    changeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // status must be set before the dialog shows, because
                                            // onConfirm reads it, not the button, to know whether
                                            // to agree or refuse.
                                            status = "1";//同意本单退款
                                            new DailogUtils()
                                                    .setTitle("是否确认同意退款？")
                                                    .setContent(null)
                                                    .setLeftBtnText("取消")
                                                    .setRightBtnText("确定")
                                                    .setLefBtnColor(context.getColor(R.color.text_999999))
                                                    .setRightBtnColor(context.getColor(R.color.blue_2B86FE))
                                                    .dialog(context, 2001, RefundDetailActivity.this)
                                                    .show();
                                        }
                                    });

                                    //拒绝退款
                                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Uses the same dialog request code, 2001, as the
                                            // agree button; only status tells the two apart in
                                            // onConfirm.
                                            status = "0";//拒绝本单退款
                                            new DailogUtils()
                                                    .setTitle("是否确认拒绝退款？")
                                                    .setContent(null)
                                                    .setLeftBtnText("取消")
                                                    .setRightBtnText("确定")
                                                    .setLefBtnColor(context.getColor(R.color.text_999999))
                                                    .setRightBtnColor(context.getColor(R.color.blue_2B86FE))
                                                    .dialog(context, 2001, RefundDetailActivity.this)
                                                    .show();
                                        }
                                    });

                                    //退款描述
                                    tv_refund_detail_describe.setText("如果您同意退款，系统将退款给您");
                                    tv_refund_detail_describes.setText("如果您拒绝退款，系统将关闭退款");
                                }
                            }

                        } else if (1 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：1同意退款，系统退款

                            // The old timer is cancelled only when createTime is present. An empty
                            // createTime leaves a timer from an earlier load still writing its
                            // countdown text.
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                if (!CheckUtil.IsEmpty(countDownTimer)) {
                                    countDownTimer.cancel();
                                }
                                refound_detail_main_time.setText("操作时间：" + refundDtailBean.getData().getCreateTime());
                            }
                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.GONE);
                            cancleBtn.setVisibility(View.GONE);

                            // createType 2 marks a refund made by the system. The description
                            // hints are hidden, and the two value rows both show the refund
                            // amount.
                            if (2 == refundDtailBean.getData().getConsult().getCreateType()) {
                                refound_detail_main_status.setText("系统退款");
                                layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                                layout_refund_detail_receiver.setVisibility(View.GONE);

                                tsBtn.setVisibility(View.GONE);
                                changeBtn.setVisibility(View.GONE);
                                cancleBtn.setVisibility(View.GONE);

                                // The first label becomes the total amount and the second label
                                // names the channel the money goes back to.
                                tv_refound_detail_refuse_reason.setText("退款总金额");
                                //支付类型 11支付宝支付 21、22微信支付
                                if (!CheckUtil.IsEmpty(refundDtailBean.getData().getPayType())) {
                                    if (11 == refundDtailBean.getData().getPayType()) {
                                        tv_refound_detail_refuse_content.setText("退回支付宝");
                                    } else if (21 == refundDtailBean.getData().getPayType() || 22 == refundDtailBean.getData().getPayType()) {
                                        tv_refound_detail_refuse_content.setText("退回微信");
                                    }
                                }
                                // Both value rows get the same formatted amount: the amount passed
                                // through Utils.fenToYuan with "￥" in front.
                                refound_detail_refuse_reason.setText("￥" + Utils.fenToYuan(refundDtailBean.getData().getRefundAmount() + ""));
                                refound_detail_refuse_content.setText("￥" + Utils.fenToYuan(refundDtailBean.getData().getRefundAmount() + ""));

                                tv_refund_detail_describe.setVisibility(View.GONE);
                                tv_refund_detail_describes.setVisibility(View.GONE);

                            } else {

                                // createType 2 was handled above, so here 0 means buyer and any
                                // other value is shown as merchant.
                                if (refundDtailBean.getData().getConsult().getCreateType() == 0) {
                                    refound_detail_main_status.setText("买家同意退款，系统退款");
                                } else {
                                    refound_detail_main_status.setText("商家同意退款，系统退款");
                                }
                                // The subline is hidden here; the headline and the amount rows
                                // carry the result.
                                refound_detail_status.setVisibility(View.GONE);

                                layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                                layout_refund_detail_receiver.setVisibility(View.GONE);

                                tv_refound_detail_refuse_reason.setText("退款总金额");
                                //支付类型 11支付宝支付 21、22微信支付
                                if (!CheckUtil.IsEmpty(refundDtailBean.getData().getPayType())) {
                                    if (11 == refundDtailBean.getData().getPayType()) {
                                        tv_refound_detail_refuse_content.setText("退回支付宝");
                                    } else if (21 == refundDtailBean.getData().getPayType() || 22 == refundDtailBean.getData().getPayType()) {
                                        tv_refound_detail_refuse_content.setText("退回微信");
                                    }
                                }
                                refound_detail_refuse_reason.setText("￥" + Utils.fenToYuan(refundDtailBean.getData().getRefundAmount() + ""));
                                refound_detail_refuse_content.setText("￥" + Utils.fenToYuan(refundDtailBean.getData().getRefundAmount() + ""));

                                // Only the first hint stays visible, telling the user how long to
                                // wait before contacting support.
                                tv_refund_detail_describe.setText("退款已达成，官方系统正在处理退款，如超过7天未到账请联系官方客服");
                                tv_refund_detail_describes.setVisibility(View.GONE);
                            }

                        } else if (2 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：2超时未处理，系统退款

                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                if (!CheckUtil.IsEmpty(countDownTimer)) {
                                    countDownTimer.cancel();
                                }
                                refound_detail_main_time.setText("操作时间：" + refundDtailBean.getData().getCreateTime());
                            }
                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.GONE);
                            cancleBtn.setVisibility(View.GONE);

                            // Unlike statuses 4 and 5, every non-zero createType here, including
                            // 2, is shown as merchant.
                            if (refundDtailBean.getData().getConsult().getCreateType() == 0) {
                                refound_detail_main_status.setText("买家超时未处理，系统退款");
                            } else {
                                refound_detail_main_status.setText("商家超时未处理，系统退款");
                            }

                            refound_detail_status.setVisibility(View.GONE);

                            layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                            layout_refund_detail_receiver.setVisibility(View.GONE);

                            // Same amount and channel rows as a completed refund in status 1.
                            tv_refound_detail_refuse_reason.setText("退款总金额");
                            //支付类型 11支付宝支付 21、22微信支付
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getPayType())) {
                                if (11 == refundDtailBean.getData().getPayType()) {
                                    tv_refound_detail_refuse_content.setText("退回支付宝");
                                } else if (21 == refundDtailBean.getData().getPayType() || 22 == refundDtailBean.getData().getPayType()) {
                                    tv_refound_detail_refuse_content.setText("退回微信");
                                }
                            }
                            refound_detail_refuse_reason.setText("￥" + Utils.fenToYuan(refundDtailBean.getData().getRefundAmount() + ""));
                            refound_detail_refuse_content.setText("￥" + Utils.fenToYuan(refundDtailBean.getData().getRefundAmount() + ""));

                            tv_refund_detail_describe.setText("退款已达成，官方系统正在处理退款，如超过7天未到账请联系官方客服");
                            tv_refund_detail_describes.setVisibility(View.GONE);

                        } else if (3 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：3拒绝退款


                            // A refusal created by the buyer ends the refund: every action area,
                            // the proof grid and the hints are hidden, and only the headline and
                            // operation time remain.
                            if (refundDtailBean.getData().getConsult().getCreateType() == 0) {


                                if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                    if (!CheckUtil.IsEmpty(countDownTimer)) {
                                        countDownTimer.cancel();
                                    }
                                    refound_detail_main_time.setText("操作时间：" + refundDtailBean.getData().getCreateTime());
                                }
                                tsBtn.setVisibility(View.GONE);
                                changeBtn.setVisibility(View.GONE);
                                cancleBtn.setVisibility(View.GONE);

                                refound_detail_status.setVisibility(View.GONE);

                                layout_refund_detail_refuse.setVisibility(View.GONE);
                                layout_refund_detail_receiver.setVisibility(View.GONE);
                                layout_refund_detail_button.setVisibility(View.GONE);
                                layout_gridView.setVisibility(View.GONE);
                                tv_refund_detail_describe.setVisibility(View.GONE);
                                tv_refund_detail_describes.setVisibility(View.GONE);

                                refound_detail_main_status.setText("买家拒绝退款，交易恢复正常");

                            } else {//商家拒绝退款

                                // Any non-zero createType is treated as a merchant refusal. The
                                // buyer gets five days (type 2) to act, and onFinish does not
                                // reload for this type.
                                refound_detail_main_status.setText("商家拒绝退款，待买家处理");

                                //剩余时间
                                if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                    setRemainTime(refundDtailBean.getData().getCreateTime(), 2);
                                }

                                //投诉按钮
                                tsBtn.setVisibility(View.VISIBLE);
                                changeBtn.setVisibility(View.VISIBLE);
                                cancleBtn.setVisibility(View.VISIBLE);

                                tsBtn.setText("投诉");
                                changeBtn.setText("修改退款");
                                cancleBtn.setText("取消退款");

                                // All three actions are offered: complaint, edit and cancel.
                                tsBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        intentComplaint();
                                    }
                                });

                                changeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        intentRefund();
                                    }
                                });

                                //取消退款
                                cancleBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        cancelMyOrder(refundDtailBean.getData().getRefundId() + "");
                                    }
                                });

                                refound_detail_status.setText("商家拒绝了您的退款申请");

                                layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                                layout_refund_detail_receiver.setVisibility(View.GONE);

                                tv_refound_detail_refuse_reason.setText("退款原因");
                                // The second label reads as the refusal description, while its
                                // value row still holds the refund explanation set earlier.
                                tv_refound_detail_refuse_content.setText("拒绝退款描述");

                                tv_refund_detail_describe.setText("您可修改退款信息，重新发起退款，也可投诉申请官方介入");
                                // Warns that the refund closes if the buyer does not edit it
                                // before the countdown ends.
                                tv_refund_detail_describes.setText("如果您逾期未修改申请，系统将关闭退款");
                            }

                        } else if (4 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：4超时未处理，退款关闭


                            // A closed refund shows only when it was last operated on, as text,
                            // with no countdown.
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                if (!CheckUtil.IsEmpty(countDownTimer)) {
                                    countDownTimer.cancel();
                                }
                                refound_detail_main_time.setText("操作时间：" + refundDtailBean.getData().getCreateTime());
                            }

                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.GONE);
                            cancleBtn.setVisibility(View.GONE);

                            // createType 0 is buyer, 1 is merchant, and any other value is shown
                            // as system.
                            if (refundDtailBean.getData().getConsult().getCreateType() == 0) {//买家
                                refound_detail_main_status.setText("买家超时未处理，退款关闭");
                            } else if (1 == refundDtailBean.getData().getConsult().getCreateType()) {//商家
                                refound_detail_main_status.setText("商家超时未处理，退款关闭");
                            } else {//系统
                                refound_detail_main_status.setText("系统超时未处理，退款关闭");
                            }

                            refound_detail_status.setVisibility(View.GONE);

                            layout_refund_detail_refuse.setVisibility(View.GONE);
                            layout_refund_detail_receiver.setVisibility(View.GONE);
                            layout_refund_detail_button.setVisibility(View.GONE);
                            layout_gridView.setVisibility(View.GONE);
                            tv_refund_detail_describe.setVisibility(View.GONE);
                            tv_refund_detail_describes.setVisibility(View.GONE);


                        } else if (5 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：5取消退款，交易恢复正常

                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                if (!CheckUtil.IsEmpty(countDownTimer)) {
                                    countDownTimer.cancel();
                                }
                                refound_detail_main_time.setText("操作时间：" + refundDtailBean.getData().getCreateTime());
                            }

                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.GONE);
                            cancleBtn.setVisibility(View.GONE);

                            // Same three-way creator text as status 4, with the cancellation
                            // wording.
                            if (refundDtailBean.getData().getConsult().getCreateType() == 0) {//买家
                                refound_detail_main_status.setText("买家取消退款，交易恢复正常");
                            } else if (1 == refundDtailBean.getData().getConsult().getCreateType()) {//商家
                                refound_detail_main_status.setText("商家取消退款，交易恢复正常");
                            } else {//系统
                                refound_detail_main_status.setText("系统取消退款，交易恢复正常");
                            }

                            refound_detail_status.setVisibility(View.GONE);

                            // As in status 4, every action and detail area is hidden, leaving only
                            // the headline and time.
                            layout_refund_detail_refuse.setVisibility(View.GONE);
                            layout_refund_detail_receiver.setVisibility(View.GONE);
                            layout_refund_detail_button.setVisibility(View.GONE);
                            layout_gridView.setVisibility(View.GONE);
                            tv_refund_detail_describe.setVisibility(View.GONE);
                            tv_refund_detail_describes.setVisibility(View.GONE);

                        } else if (6 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：6买家修改退款申请信息 待商家处理

                            //剩余时间
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                // An edited application restarts the merchant's three-day window
                                // (type 1) from createTime.
                                setRemainTime(refundDtailBean.getData().getCreateTime(), 1);
                            }

                            tsBtn.setVisibility(View.VISIBLE);
                            changeBtn.setVisibility(View.VISIBLE);
                            cancleBtn.setVisibility(View.VISIBLE);

                            tsBtn.setText("投诉");
                            changeBtn.setText("修改退款");
                            cancleBtn.setText("取消退款");

                            tsBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    intentComplaint();
                                }
                            });

                            changeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    intentRefund();
                                }
                            });

                            //取消退款
                            cancleBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelMyOrder(refundDtailBean.getData().getRefundId() + "");
                                }
                            });

                            layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                            layout_refund_detail_receiver.setVisibility(View.GONE);

                            // The headline is set after the buttons here, but order does not
                            // matter because no step reads it back.
                            refound_detail_main_status.setText("买家修改退款信息，待商家处理");

                            tv_refound_detail_refuse_reason.setText("退款原因");
                            tv_refound_detail_refuse_content.setText("退款描述");

                            // The reason and description rows stay visible with the values filled
                            // earlier.
                            refound_detail_status.setText("您已修改退款申请，请耐心等待商家处理");

                            tv_refund_detail_describe.setText("商家同意或超时未处理，系统将退款给您");
                            tv_refund_detail_describes.setText("如果商家拒绝，您可以直接与商家联系，沟通无法达成一致请联系官方处理");

                        } else if (7 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：7待买家寄回商品并提交物流

                            //剩余时间
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                // Type 2: the buyer has five days to send the goods back, and the
                                // screen is not reloaded when time is up.
                                setRemainTime(refundDtailBean.getData().getCreateTime(), 2);
                            }

                            refound_detail_main_status.setText("待买家寄回商品，并填写物流单号");

                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.VISIBLE);
                            cancleBtn.setVisibility(View.VISIBLE);

                            changeBtn.setText("填写物流");
                            cancleBtn.setText("取消退款");

                            // First submission of logistics, so the number and company extras are
                            // sent as empty strings.
                            changeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(RefundDetailActivity.this, LogisticsActivity.class);
                                    intent.putExtra("consultId", refundDtailBean.getData().getConsult().getConsultId() + "");
                                    intent.putExtra("shopIm", refundDtailBean.getData().getShopIm() + "");
                                    intent.putExtra("logisticsNo", "");
                                    intent.putExtra("logisticsName", "");
                                    startActivity(intent);
                                }
                            });

                            cancleBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelMyOrder(refundDtailBean.getData().getRefundId() + "");
                                }
                            });

                            // The subline tells the buyer the return was accepted, and the second
                            // hint is hidden.
                            refound_detail_status.setText("商家已同意您的退货申请，请尽快提交退货物流信息");
                            tv_refund_detail_describe.setText("您可提交退货物流信息，如果您逾期未提供，系统将关闭退款");
                            tv_refund_detail_describes.setVisibility(View.GONE);

                            layout_refund_detail_refuse.setVisibility(View.GONE);
                            // The receiver block replaces the reason rows so the buyer sees where
                            // to send the goods. Each field keeps its earlier text when its value
                            // is empty.
                            layout_refund_detail_receiver.setVisibility(View.VISIBLE);

                            //收件人姓名
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getReceiverName())) {
                                refound_detail_refuse_receiverName.setText(refundDtailBean.getData().getConsult().getReceiverName());
                            }

                            //收件人手机号
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getReceiverPhone())) {
                                refound_detail_refuse_receiverPhine.setText(refundDtailBean.getData().getConsult().getReceiverPhone());
                            }

                            //收件人地址
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getReceiverAddress())) {
                                refound_detail_refuse_receiverAddress.setText(refundDtailBean.getData().getConsult().getReceiverAddress());
                            }

                        } else if (8 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：8买家提交退货物流 待商家处理

                            //剩余时间
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                // Type 3 gives the merchant ten days to check the returned goods,
                                // and when it ends onFinish reloads.
                                setRemainTime(refundDtailBean.getData().getCreateTime(), 3);
                            }

                            refound_detail_main_status.setText("买家提交退货物流，待商家处理");

                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.VISIBLE);
                            cancleBtn.setVisibility(View.VISIBLE);

                            changeBtn.setText("修改物流");

                            cancleBtn.setText("取消退款");

                            // Edit mode: the current logistics number and company are passed so
                            // that LogisticsActivity can show them.
                            changeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(RefundDetailActivity.this, LogisticsActivity.class);
                                    intent.putExtra("consultId", refundDtailBean.getData().getConsult().getConsultId() + "");
                                    intent.putExtra("shopIm", refundDtailBean.getData().getShopIm() + "");
                                    intent.putExtra("logisticsNo", refundDtailBean.getData().getConsult().getLogisticsNo() + "");
                                    intent.putExtra("logisticsName", refundDtailBean.getData().getConsult().getLogisticsName() + "");
                                    startActivity(intent);
                                }
                            });

                            cancleBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelMyOrder(refundDtailBean.getData().getRefundId() + "");
                                }
                            });

                            refound_detail_status.setText("您已提交退货物流信息，请耐心等待商家处理");
                            tv_refund_detail_describe.setText("商家同意或超时未处理，系统将退款给您");
                            tv_refund_detail_describes.setText("如果商家拒绝，您可以直接与商家联系，沟通无法达成一致请联系官方处理");

                            layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                            layout_refund_detail_receiver.setVisibility(View.GONE);

                            // In the logistics statuses, the two rows are relabelled to show
                            // tracking number and carrier instead of reason and description.
                            tv_refound_detail_refuse_reason.setText("退款物流单号");
                            tv_refound_detail_refuse_content.setText("物流公司");

                            // The logistics values overwrite the rows only when present; otherwise
                            // the earlier text stays.
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getLogisticsNo())) {
                                refound_detail_refuse_reason.setText(refundDtailBean.getData().getConsult().getLogisticsNo());
                            }

                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getLogisticsName())) {
                                refound_detail_refuse_content.setText(refundDtailBean.getData().getConsult().getLogisticsName());
                            }


                        } else if (9 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：9买家修改退货物流 待商家处理

                            //剩余时间
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                // Same ten-day merchant window as status 8, restarted from
                                // createTime.
                                setRemainTime(refundDtailBean.getData().getCreateTime(), 3);
                            }

                            refound_detail_main_status.setText("买家修改退货物流，待商家处理");

                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.VISIBLE);
                            cancleBtn.setVisibility(View.VISIBLE);

                            changeBtn.setText("修改物流");
                            cancleBtn.setText("取消退款");

                            changeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(RefundDetailActivity.this, LogisticsActivity.class);
                                    intent.putExtra("consultId", refundDtailBean.getData().getConsult().getConsultId() + "");
                                    intent.putExtra("shopIm", refundDtailBean.getData().getShopIm() + "");
                                    intent.putExtra("logisticsNo", refundDtailBean.getData().getConsult().getLogisticsNo() + "");
                                    intent.putExtra("logisticsName", refundDtailBean.getData().getConsult().getLogisticsName() + "");
                                    startActivity(intent);
                                }
                            });

                            cancleBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelMyOrder(refundDtailBean.getData().getRefundId() + "");
                                }
                            });

                            refound_detail_status.setText("您已修改退货物流信息，请耐心等待商家处理");
                            tv_refund_detail_describe.setText("商家同意或超时未处理，系统将退款给您");
                            tv_refund_detail_describes.setText("如果商家拒绝，您可以直接与商家联系，沟通无法达成一致请联系官方处理");

                            layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                            layout_refund_detail_receiver.setVisibility(View.GONE);

                            tv_refound_detail_refuse_reason.setText("退款物流单号");
                            tv_refound_detail_refuse_content.setText("物流公司");

                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getLogisticsNo())) {
                                refound_detail_refuse_reason.setText(refundDtailBean.getData().getConsult().getLogisticsNo());
                            }

                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getLogisticsName())) {
                                refound_detail_refuse_content.setText(refundDtailBean.getData().getConsult().getLogisticsName());
                            }


                        } else if (10 == refundDtailBean.getData().getConsult().getConsultStatus()) { //退款状态：10商家同意，待买家到店退货

                            //剩余时间
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                // Five days (type 2) for an in-store return; the screen is not
                                // reloaded when the timer ends.
                                setRemainTime(refundDtailBean.getData().getCreateTime(), 2);
                            }

                            refound_detail_main_status.setText("待买家退回商品");

                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.GONE);
                            // Only cancel is offered, because the buyer returns the goods in
                            // person at the address shown below.
                            cancleBtn.setVisibility(View.VISIBLE);

                            cancleBtn.setText("取消退款");
                            cancleBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelMyOrder(refundDtailBean.getData().getRefundId() + "");
                                }
                            });

                            // These labels are set even though their rows are hidden in this
                            // status by the line that follows.
                            tv_refound_detail_refuse_reason.setText("退款原因");
                            tv_refound_detail_refuse_content.setText("退款描述");

                            layout_refund_detail_refuse.setVisibility(View.GONE);
                            layout_refund_detail_receiver.setVisibility(View.VISIBLE);

                            //收件人姓名
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getReceiverName())) {
                                refound_detail_refuse_receiverName.setText(refundDtailBean.getData().getConsult().getReceiverName());
                            }

                            //收件人手机号
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getReceiverPhone())) {
                                refound_detail_refuse_receiverPhine.setText(refundDtailBean.getData().getConsult().getReceiverPhone());
                            }

                            //收件人地址
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getConsult().getReceiverAddress())) {
                                refound_detail_refuse_receiverAddress.setText(refundDtailBean.getData().getConsult().getReceiverAddress());
                            }

                            refound_detail_status.setText("商家已同意您的退货申请，请尽快上门退货");
                            tv_refund_detail_describe.setText("您可在商家提供的地址自行进行退货");
                            tv_refund_detail_describes.setText("如果您逾期未到店退货，系统将关闭退款");

                        } else if (11 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：11商家验货，拒绝退款

                            //剩余时间
                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                // After a refusal following inspection, the buyer gets five days
                                // (type 2).
                                setRemainTime(refundDtailBean.getData().getCreateTime(), 2);
                            }

                            refound_detail_main_status.setText("商家已验货，拒绝退款");

                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.VISIBLE);
                            cancleBtn.setVisibility(View.VISIBLE);

                            // The complaint action sits on changeBtn here while tsBtn stays
                            // hidden.
                            changeBtn.setText("投诉");
                            cancleBtn.setText("取消退款");

                            changeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    intentComplaint();
                                }
                            });

                            //取消退款
                            cancleBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelMyOrder(refundDtailBean.getData().getRefundId() + "");
                                }
                            });


                            layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                            layout_refund_detail_receiver.setVisibility(View.GONE);

                            tv_refound_detail_refuse_reason.setText("退款原因");
                            tv_refound_detail_refuse_content.setText("退款描述");

                            refound_detail_status.setText("商家拒绝了您的退款申请");
                            tv_refund_detail_describe.setText("您可以直接与商家联系，沟通无法达成一致请联系官方处理");
                            tv_refund_detail_describes.setVisibility(View.GONE);

                        } else if (12 == refundDtailBean.getData().getConsult().getConsultStatus()) {//退款状态：12客服仲裁

                            // Arbitration: no actions are offered, the timer stops, and only the
                            // operation time is shown.
                            refound_detail_main_status.setText("客服正在介入，请您耐心等待结果");

                            if (!CheckUtil.IsEmpty(refundDtailBean.getData().getCreateTime())) {
                                if (!CheckUtil.IsEmpty(countDownTimer)) {
                                    countDownTimer.cancel();
                                }
                                refound_detail_main_time.setText("操作时间：" + refundDtailBean.getData().getCreateTime());
                            }

                            tsBtn.setVisibility(View.GONE);
                            changeBtn.setVisibility(View.GONE);
                            cancleBtn.setVisibility(View.GONE);

                            layout_refund_detail_refuse.setVisibility(View.VISIBLE);
                            layout_refund_detail_receiver.setVisibility(View.GONE);

                            tv_refound_detail_refuse_reason.setText("退款原因");
                            tv_refound_detail_refuse_content.setText("退款描述");

                            // The subline still states the merchant's refusal that led to
                            // arbitration.
                            refound_detail_status.setText("商家拒绝了您的退款申请");
                            tv_refund_detail_describe.setText("客服正在处理中，请您耐心等待结果");
                            tv_refund_detail_describes.setVisibility(View.GONE);
                        }

                    }

                    break;

                // Closes the screen after the cancel call returns. The body is not checked, so any
                // successful response counts as cancelled.
                case "/general/order/refund/cancelRefund"://取消退款

                    ToastUtil.toastShortMessage("已取消退款");
                    finish();

                    break;
                // Reached only after onConfirm posted the choice. status decides the toast, and
                // the record is then reloaded to show the new state.
                case "/general/order/refund/consentRefund"://同意或者拒绝退款

                    if ("0".equals(status)) {
                        ToastUtil.toastShortMessage("已拒绝退款");
                    } else {
                        ToastUtil.toastShortMessage("已同意退款");
                    }

                    // The reload also shows the loading dialog again and rebuilds every view from
                    // the new status.
                    getDetailData(detailId);

                    break;

            }

        } catch (Exception e) {
            // Any failure in parsing or rendering ends up here, and only the message is logged.
            Log.i("异常了", "" + e.getMessage());
        }
    }

    /**
     * 退款处理操作
     */
    private void generalDelRefundAPI(String consultId, String refundId, String goodsState) {
        // POST with a JSON body built by InputToJson.consentRefund from the consult id, the refund
        // id and the status value ("0" refuse, "1" agree). Unlike the GET calls, no loading dialog
        // is shown.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.consentRefund(consultId, refundId, goodsState)), "/general/order/refund/consentRefund", this);
    }

    /**
     * 修改退款
     */
    private void intentRefund() {

        // Passes the record so RefundActivity can prefill its fields. Numeric ids are turned into
        // strings, goodsId carries the detail id, and goodsAmount carries the unit price.
        ActivityUtils.startActivity(new Intent(this, RefundActivity.class)
                .putExtra("refundId", refundDtailBean.getData().getRefundId() + "")//售后单id
                .putExtra("orderId", refundDtailBean.getData().getOrderId() + "")//订单id
                .putExtra("goodsAmount", refundDtailBean.getData().getUnitPrice() + "")//商品原价
                .putExtra("goodsId", refundDtailBean.getData().getDetailId() + "")//商品id
                .putExtra("goodsName", refundDtailBean.getData().getTitle())//商品名称
                .putExtra("goodsDesc", refundDtailBean.getData().getBriefly())//商品描述
                .putExtra("goodsImg", refundDtailBean.getData().getCover()));//商品图片

    }

    /**
     * 投诉
     */
    private void intentComplaint() {

        // A complaint needs only the refund and order ids, both passed as strings.
        ActivityUtils.startActivity(new Intent(this, ComplaintActivity.class)
                .putExtra("refundId", refundDtailBean.getData().getRefundId() + "")//售后单id
                .putExtra("orderId", refundDtailBean.getData().getOrderId() + ""));//订单id

    }

    /**
     * Starts a countdown to createTime plus the days for the given type. For example, type 1 adds
     * 72 hours; if the record was created 50 hours ago, 22 hours remain, so the timer runs for
     * 79,200,000 ms and ticks every second.
     */
    private void setRemainTime(String time, int type) {

        // Cancels first so that two timers never write the same text view.
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }

        // Stays 0 if either parse throws, which makes the early return below skip the timer.
        long day = 0;
        try {
            // Both strings are parsed in the device's default time zone with the same pattern that
            // getEndDay writes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date startDate = sdf.parse(time);
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endDate = sdf.parse(getEndDay(time, type));
            // Remaining milliseconds measured from now, not from the start date. A deadline
            // already past gives a negative value.
            day = endDate.getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No timer starts for a past deadline or a parse failure, and refound_detail_main_time
        // keeps whatever text it had.
        if (day <= 0) return;

        // Counts down from day in one-second steps, and onTick receives the remaining
        // milliseconds.
        countDownTimer = new CountDownTimer(day, 1000) {
            @Override
            public void onTick(long l) {

                // Utils.getFriendTime formats the remaining milliseconds into the text placed
                // before each message.
                String ld = Utils.getFriendTime(l);

                // Types 1 and 3 share the message about the merchant; types 2 and 4 name the
                // buyer.
                switch (type) {

                    case 1://剩余时间

                        refound_detail_main_time.setText(ld + "内商家未处理，系统自动退款");
                        break;

                    case 2:
                        refound_detail_main_time.setText(ld + "内买家未处理，自动取消退款申请");
                        break;

                    case 3:
                        refound_detail_main_time.setText(ld + "内商家未处理，系统自动退款");
                        break;

                    case 4:
                        refound_detail_main_time.setText(ld + "内买家未处理，系统自动退款");
                        break;
                }

            }

            @Override
            public void onFinish() {
                // Types 1, 3 and 4 reload the record when time runs out, so the screen picks up
                // the server's new status. Type 2 has no case and leaves the screen as it is.
                switch (type) {


                    case 1://倒计时结束，刷新详情
                        getDetailData(detailId);
                        break;

                    case 3:
                        getDetailData(detailId);
                        break;

                    case 4:
                        getDetailData(detailId);
                        break;
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns the deadline as a string in the same pattern, so setRemainTime can parse it back.
     * Type 1 adds 3 days, types 2 and 4 add 5, and type 3 adds 10; any other type returns the
     * input time, reformatted.
     */
    public static String getEndDay(String date, int type) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        Date date1 = null;
        try {
            // If parsing fails, the exception is printed and date1 stays null. calendar.setTime
            // then throws, setRemainTime's catch absorbs it, and no timer starts.
            date1 = df.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date1);

        if (1 == type) {// 增加3天
            // Setting DATE past the month's length works because Calendar is lenient by default.
            // Day 29 plus 3 becomes 32, which normalizes to the 2nd of the next month after a
            // 30-day month or the 1st after a 31-day month.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 3);

        } else if (2 == type) {// 增加5天
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 5);

        } else if (3 == type) {// 增加10天
            // Ten days: a start on the 25th lands on the 35th, which the same lenient rollover
            // moves into the next month.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 10);

        } else if (4 == type) {// 增加5天
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 5);

        }

        return df.format(calendar.getTime());
    }


    /**
     * Dismissing the dialog sends nothing. status keeps its value until the next agree or refuse
     * tap overwrites it.
     */
    @Override
    public void onCancel(int requestCode) {
    }

    @Override
    public void onConfirm(int requestCode) {
        //选择是
        switch (requestCode) {
            // Both the agree and refuse dialogs use code 2001. The consult id and refund id come
            // from the loaded record, and the choice comes from status.
            case 2001:
                generalDelRefundAPI(refundDtailBean.getData().getConsult().getConsultId() + "",
                        refundDtailBean.getData().getRefundId() + "", status);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the timer so it cannot update views or start a reload after the activity is
        // destroyed.
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
    }
}
