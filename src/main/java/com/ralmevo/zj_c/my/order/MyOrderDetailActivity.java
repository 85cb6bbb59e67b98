/*
 * Shows one order's details and offers the actions its current state allows. The order id comes
 * from the launching Intent. Every onResume fetches the order through getDetailData, and
 * onResponse parses the JSON into detailBean and passes it to setData. setData resets the views,
 * then switches on order status, delivery type and the first detail row's status to set texts,
 * visibility and a click listener for each shown button. Action buttons call small request helpers
 * whose responses return through the same onResponse, keyed by URL path, and most of them trigger
 * another fetch; a CountDownTimer shows remaining time and reloads the order when it ends.
 */
package com.ralmevo.zj_c.my.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.king.zxing.util.CodeUtils;
import com.lxj.xpopup.XPopup;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.address.AdressListActivity;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.my.evaluate.AddEveluateActivity;
import com.ralmevo.zj_c.my.refund.RefundActivity;
import com.ralmevo.zj_c.my.refund.SelectBottomDialog;
import com.ralmevo.zj_c.my.refund.detail.RefundDetailActivity;
import com.ralmevo.zj_c.pay.PayActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.CodeImgActivity;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.FlowLayout;

import ezy.ui.view.RoundButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 订单详情
 */

public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener
        , NetUtils.Callback, SelectBottomDialog.BottomCallback, DailogUtils.DialogCallback, ShareCallBack {
    /**
     * Text views filled by setData from detailBean. payTime, payMoney and receivingTime are only
     * written when the response has a value, so after a reload they can still show text from an
     * earlier load of the same screen.
     */
    private TextView shopName, type, productName, price, num,
            payState, userName, userPhone, adrDesc, deliverType,
            payMoney, totalMoney, state2, careatOrderTime, receivingTime,
            remainTime, modifyMoney, orderNum, desc,
            payType, payTime,order_detail_state,deliverPhone;
    /**
     * adrEditBtn is looked up in initView after the other views, but before any response arrives,
     * because setData hides it on every load and the paid-state branches show it again.
     */
    private LinearLayout adrEditBtn, layout_shop_detail,
            layout_feed_detail, adrDescLay;
    /**
     * The four action buttons are reused across order states with different labels. setData hides
     * them, and each state branch shows some of them, relabels them and sets their listener.
     * Hiding a button does not clear its listener, so a branch that shows a button must also set
     * its listener; otherwise the button keeps the listener from an earlier state, or this
     * activity's onClick, which has no case for these ids.
     */
    private RoundButton cancelBtn, refundBtn, deleteBtn, myEvalBtn;
    private CircleImageView shop_img;
    private YLCircleImageView product_img;
    /**
     * flowlayut shows member avatars in most states; flowlayout2 is only filled in the
     * waiting-for-share branch, inside flowlayout2Lay, which that branch makes visible and
     * clickable.
     */
    private FlowLayout flowlayut, flowlayout2;
    private RelativeLayout modifyMoneyLay, erCodeBtn, flowlayout2Lay, payStateLay,layout_deliver_phone;
    /**
     * Cancellation reasons. The same array is handed to SelectBottomDialog and indexed by
     * selectBottom with the chosen position, so the shown list and the sent statusDescribe text
     * always come from this one array.
     */
    private String[] refundContent = new String[]{"商品无货", "不想要了",
            "商品信息填错", "地址错误", "其他"};
    /**
     * shopIm is set by setData and read by ImChat. The receiver fields and addressId are written
     * in onActivityResult; addressId is sent when the address dialog is confirmed, and the
     * receiver name, phone and address are copied to the views only after the server accepts the
     * change.
     */
    private String shopIm, order_id, receiverName, receiverPhone, receiverAddress, receiverCoun, addressId, receiverId;
    /**
     * Latest parsed getInfo response. It stays null until the first response, so any handler that
     * reads it earlier throws; onClick and popShare catch such exceptions.
     */
    private MyOrderDetailBean detailBean;
    private LinearLayout layout_order_detail;
    private ImageView erCode_img;
    /**
     * Number of avatar slots: members already in the team plus perNum. It is only assigned when
     * the team and its member list are non-empty, otherwise it keeps its previous value, which is
     * 0 on the first load and makes every avatar loop add nothing.
     */
    private int allNums;
    /**
     * At most one timer runs: setRemainTime cancels the previous one before creating a new one,
     * and onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created with the activity on the main thread, so handleMessage runs there even though the
     * timer's onFinish sends from a worker thread. Message 100 re-fetches the current order_id,
     * which redraws the screen once a countdown reaches zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    getDetailData(order_id);
                    break;
            }
        }
    };

    /**
     * The layout is set and views are bound here; the first data load is left to onResume, which
     * always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order_detail;
    }
    /**
     * Registers this activity as the listener for the left action bar view, which onClick handles
     * as rl_left_imageview by finishing.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("订单详情");
    }

    /**
     * Binds views, reads the order id and installs the initial listeners. A missing "orderId"
     * extra leaves order_id null, and that null is then sent as the request parameter.
     */
    @Override
    protected void initView() {
        super.initView();

        initActionBar();
        order_id = getIntent().getStringExtra("orderId");

        erCode_img = findViewById(R.id.erCode_img);
        cancelBtn = findViewById(R.id.cancelBtn);
        refundBtn = findViewById(R.id.refundBtn);
        myEvalBtn = findViewById(R.id.myEvalBtn);
        deleteBtn = findViewById(R.id.deleteBtn);
        orderNum = findViewById(R.id.orderNum);
        payType = findViewById(R.id.payType);
        careatOrderTime = findViewById(R.id.careatOrderTime);
        receivingTime = findViewById(R.id.receivingTime);
        payTime = findViewById(R.id.payTime);
        payMoney = findViewById(R.id.payMoney);
        modifyMoney = findViewById(R.id.modifyMoney);
        totalMoney = findViewById(R.id.totalMoney);
        num = findViewById(R.id.num);
        desc = findViewById(R.id.desc);
        price = findViewById(R.id.price);
        productName = findViewById(R.id.productName);
        type = findViewById(R.id.type);
        shopName = findViewById(R.id.shopName);
        shop_img = findViewById(R.id.shop_img);
        product_img = findViewById(R.id.product_img);
        remainTime = findViewById(R.id.remainTime);
        flowlayut = findViewById(R.id.flowlayut);
        adrDescLay = findViewById(R.id.adrDescLay);
        modifyMoneyLay = findViewById(R.id.modifyMoneyLay);
        payState = findViewById(R.id.payState);
        state2 = findViewById(R.id.state2);
        order_detail_state = findViewById(R.id.order_detail_state);
        adrDesc = findViewById(R.id.adrDesc);
        userName = findViewById(R.id.userName);
        userPhone = findViewById(R.id.userPhone);
        deliverType = findViewById(R.id.deliverType);

        flowlayout2Lay = findViewById(R.id.flowlayout2Lay);
        flowlayout2 = findViewById(R.id.flowlayout2);
        erCodeBtn = findViewById(R.id.erCodeBtn);
        payStateLay = findViewById(R.id.payStateLay);

        layout_shop_detail = findViewById(R.id.layout_shop_detail);
        layout_feed_detail = findViewById(R.id.layout_feed_detail);
        layout_order_detail = findViewById(R.id.layout_order_detail);

        layout_deliver_phone = findViewById(R.id.layout_deliver_phone);
        deliverPhone = findViewById(R.id.deliverPhone);


        //点击事件
        cancelBtn.setOnClickListener(this);
        // These buttons start with onClick as their listener, which only acts for erCodeBtn;
        // setData replaces the listeners of cancelBtn, refundBtn, deleteBtn and myEvalBtn for
        // whichever state it shows.
        refundBtn.setOnClickListener(this);
        erCodeBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        myEvalBtn.setOnClickListener(this);
        adrEditBtn = findViewById(R.id.adrEditBtn);
        adrEditBtn.setOnClickListener(this);

        // Tapping the shop header or the product row opens the shop page or the product's activity
        // page through onClick.
        layout_shop_detail.setOnClickListener(this);
        layout_feed_detail.setOnClickListener(this);
        findViewById(R.id.phoneBtn).setOnClickListener(this);

    }

    /**
     * Fetching here rather than in onCreate reloads the order each time the user comes back from
     * the pay, refund, evaluation, chat or address screens, so the buttons reflect the server's
     * current state. Android delivers onActivityResult before onResume, so after the address
     * picker the confirmation dialog and this reload happen together.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDetailData(order_id);
    }

    /**
     * ButtonUtils.isFastClick drops rapid repeated taps. The whole body is wrapped in try, so a
     * null detailBean or an empty detail list before the first response only prints a stack trace
     * instead of ending the activity.
     */
    @Override
    public void onClick(View view) {
        try {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.rl_left_imageview:
                    finish();
                    break;
                // Opens the coupon code screen with the offline code, the first detail row's title
                // and the two validity dates. split(" ")[0] keeps the text before the first space,
                // so a time in the yyyy-MM-dd HH:mm:ss form that setRemainTime parses becomes its
                // date part only.
                case R.id.erCodeBtn:
                    Intent intent = new Intent(context, CodeImgActivity.class);
                    intent.putExtra("offlineCode", detailBean.getData().getOrderDelivery().getOfflineCode());
                    intent.putExtra("activityName", detailBean.getData().getDetailList().get(0).getTitle());
                    intent.putExtra("validityCreatetime", detailBean.getData().getCreateTime().split(" ")[0]);
                    intent.putExtra("validityEndtime", detailBean.getData().getEndTime().split(" ")[0]);
                    startActivity(intent);
                    break;
                case R.id.adrEditBtn:
                    // The address may be changed once: isUpdate 0 opens the address list with
                    // request code 101, which onActivityResult checks. After a successful change
                    // onResponse sets isUpdate to 1 locally, so a second tap shows the toast even
                    // before the next reload.
                    if (detailBean.getData().getOrderDelivery().getIsUpdate() == 0) { //判断是否修改过地址
                        ActivityUtils.startActivityForResult(MyOrderDetailActivity.this,
                                new Intent(this, AdressListActivity.class)
                                        .putExtra("isMine", false), 101);
                    } else {
                        ToastUtil.toastShortMessage("您已修改过收货地址，无法再次修改！");
                    }

                    break;
                case R.id.layout_shop_detail:
                    // The shop id is turned into a String by concatenation; logo and name are
                    // passed so the shop page can show them immediately.
                    ActivityUtils.startActivity(new Intent(context, ShopHomeActivity.class)
                            .putExtra("shopId", ""+detailBean.getData().getShopId())
                            .putExtra("logo", detailBean.getData().getShopLogo())
                            .putExtra("name", detailBean.getData().getShopName()));
                    break;
                case R.id.layout_feed_detail:
                    // The first detail row's detailType picks the target: 1 opens the group detail
                    // by subId; 2 opens HomeCollegeDetailActivity with a ListBean of relationType
                    // 1; any other value, including 0 and 3, opens DiscusGoodsActivity with
                    // relationType 3. Both ListBeans carry feedId as id, subId as relationId and
                    // the shop id.
                    if (1 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                        Intent intent1 = new Intent(context, GroupDetailActivity.class);
                        intent1.putExtra("id", "" + detailBean.getData().getDetailList().get(0).getSubId());
                        startActivity(intent1);
                    } else if (2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                        Intent intent1 = new Intent(context, HomeCollegeDetailActivity.class);
                        HomeDataBean.DataBean.ListBean listBean = new HomeDataBean.DataBean.ListBean();
                        listBean.setId(detailBean.getData().getDetailList().get(0).getFeedId());
                        listBean.setRelationId(detailBean.getData().getDetailList().get(0).getSubId());
                        listBean.setRelationType(1);
                        listBean.setShopId(detailBean.getData().getShopId());
                        intent1.putExtra("data", listBean);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(context, DiscusGoodsActivity.class);
                        HomeDataBean.DataBean.ListBean listBean = new HomeDataBean.DataBean.ListBean();
                        listBean.setId(detailBean.getData().getDetailList().get(0).getFeedId());
                        listBean.setRelationId(detailBean.getData().getDetailList().get(0).getSubId());
                        listBean.setRelationType(3);
                        listBean.setShopId(detailBean.getData().getShopId());
                        intent1.putExtra("data", listBean);
                        startActivity(intent1);
                    }
                    break;
                // ImChat returns without doing anything until a response has set shopIm.
                case R.id.phoneBtn: //联系客服
                    ImChat();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request only dismisses the loading dialog; there is no retry or message, so the
     * screen keeps whatever the last successful load showed. Exceptions from the dismissal itself
     * are ignored.
     */
    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(this);
        } catch (Exception e2) {
        }
    }

    /**
     * NetUtils passes back the path each request used, so dispatch is by exact path string; these
     * literals must match the ones in the request helpers below. The loading dialog is dismissed
     * first for every path. Any exception while parsing or in setData is caught and only logged,
     * which can leave the views partly updated.
     */
    @Override
    public void onResponse(String response, int id, String url) {
        try{
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/order/new/order/new/getInfo":
                    // The parsed bean is kept in detailBean because click listeners set by setData
                    // read it later, at tap time.
                    detailBean = GsonUtils.fromJson(response, MyOrderDetailBean.class);
                    setData(detailBean);
                    break;
                // Cancel, confirm receipt, extend delivery and remind all re-fetch the order so
                // setData redraws the buttons for the new state; the toast is shown right away,
                // before that reload answers.
                case "/general/order/new/order/new/applyCloseOrder": //取消订单
                    getDetailData(order_id);
                    ToastUtil.toastShortMessage("已取消订单");

                    break;
                case "/general/order/new/order/new/confirmReceipt": //确认收货
                    getDetailData(order_id);
                    ToastUtil.toastShortMessage("已确认收货");
                    break;
                case "/general/order/new/order/new/extendDelivery": //延长收货
                    getDetailData(order_id);
                    ToastUtil.toastShortMessage("已延长收货");
                    break;
                // A deleted order cannot be shown again, so the screen closes instead of
                // reloading.
                case "/general/order/new/order/new/generalDelete": //删除订单
                    finish();
                    ToastUtil.toastShortMessage("已删除订单");
                    break;
                case "/general/order/new/order/new/remindDeliverGoods":
                    getDetailData(order_id);
                    ToastUtil.toastShortMessage("已提醒发货");
                    break;
                // No reload here: the picked receiver values stored by onActivityResult are copied
                // into the views, and isUpdate is set to 1 locally so the one-change rule holds
                // until the next fetch replaces detailBean.
                case "/general/order/new/updateAddress":
                    userName.setText(receiverName);
                    userPhone.setText(receiverPhone);
                    adrDesc.setText(receiverAddress);
                    detailBean.getData().getOrderDelivery().setIsUpdate(1);
                    ToastUtil.toastShortMessage("成功修改收货地址");
                    break;

            }
        }catch (Exception e){
            Log.i("1123","123123");
        }

    }

    /**
     * Redraws the whole screen from one response. Nearly every step reads getDetailList().get(0),
     * so the response must hold at least one detail row; an empty list or missing data throws into
     * onResponse's catch. Shared fields are filled first, then every action view is hidden, then
     * the orderStatus switch shows and wires what that state allows. For example, status 0 with an
     * end time starts a payment countdown and shows cancel and pay buttons.
     */
    private void setData(MyOrderDetailBean detailBean) {
            // When the first detail row carries a non-empty order id, order_id is replaced with
            // the order-level id from the response as a String; every request helper and startPay
            // use order_id afterwards.
            if (!CheckUtil.IsEmpty(detailBean.getData().getDetailList().get(0).getOrderId()))
                order_id = "" + detailBean.getData().getOrderId();

            num.setText("x" + detailBean.getData().getDetailList().get(0).getBuyNum());
            productName.setText(detailBean.getData().getDetailList().get(0).getTitle());
            desc.setText(detailBean.getData().getDetailList().get(0).getBriefly());
            // Amounts are concatenated into a String and converted by Utils.fenToYuan before
            // display, here and for the paid, modified and total amounts.
            price.setText("￥" + Utils.fenToYuan(""+detailBean.getData().getDetailList().get(0).getUnitPrice()));

            // A payType of 11 shows the Alipay label; any other value shows the WeChat label.
            payType.setText(detailBean.getData().getPayType() == 11 ? "支付方式：支付宝" : "支付方式：微信");
            careatOrderTime.setText("下单时间：" + detailBean.getData().getCreateTime());
            if (!CheckUtil.IsEmpty(detailBean.getData().getPayTime())) {
                payTime.setText("支付时间：" + detailBean.getData().getPayTime());
            }
            if (!CheckUtil.IsEmpty(detailBean.getData().getPayAmount())) {
                payMoney.setText("￥" + Utils.fenToYuan("" + detailBean.getData().getPayAmount()));
            }
            // The modified-amount row is shown only for a positive amount; zero or negative hides
            // it.
            if (detailBean.getData().getModifyAmount() > 0) {
                modifyMoneyLay.setVisibility(View.VISIBLE);
                modifyMoney.setText("￥" + Utils.fenToYuan("" + detailBean.getData().getModifyAmount()));
            } else {
                modifyMoneyLay.setVisibility(View.GONE);
            }
            // Example: two joined members and a perNum of 3 give allNums 5, and the avatar loops
            // below then add two icons and three "null" placeholders.
            if (!CheckUtil.IsEmpty(detailBean.getData().getTeam()) && !CheckUtil.IsEmpty(detailBean.getData().getTeam().getList()))
                allNums = detailBean.getData().getTeam().getList().size() + detailBean.getData().getTeam().getPerNum();
            // deliveryType 1 shows the receiver block and hides the shop phone row; any other
            // value is handled as in-store verification and shows the phone from orderDelivery
            // instead. The whole block is skipped when orderDelivery is absent, leaving these
            // views as the previous load set them.
            if (!CheckUtil.IsEmpty(detailBean.getData().getOrderDelivery())) {
                if (1==detailBean.getData().getDeliveryType()) { //快递
                    adrDescLay.setVisibility(View.VISIBLE);
                    layout_deliver_phone.setVisibility(View.GONE);
                    deliverType.setText("商家送货");
                    userName.setText(detailBean.getData().getOrderDelivery().getReceiverName());
                    userPhone.setText(detailBean.getData().getOrderDelivery().getPhone());
                    adrDesc.setText(detailBean.getData().getOrderDelivery().getReceiverAddress());
                    if (!CheckUtil.IsEmpty(detailBean.getData().getOrderDelivery().getDetermineTime()))
                        receivingTime.setText("确认收货时间：" + detailBean.getData().getOrderDelivery().getDetermineTime());
                } else { //到店核销
                    adrDescLay.setVisibility(View.GONE);
                    layout_deliver_phone.setVisibility(View.VISIBLE);
                    deliverPhone.setText(detailBean.getData().getOrderDelivery().getPhone());
                    deliverType.setText( "线下到店");
                    if (!CheckUtil.IsEmpty(detailBean.getData().getOrderDelivery().getDetermineTime()))
                        receivingTime.setText( "券码使用时间："+detailBean.getData().getOrderDelivery().getDetermineTime());
                }
            }



            totalMoney.setText("￥" + Utils.fenToYuan("" + detailBean.getData().getTotalAmount()));
            orderNum.setText("订单编号：" + detailBean.getData().getOrderNo());
            shopName.setText(detailBean.getData().getShopName());

            // Glide bound to this activity loads the product cover and the shop logo, showing the
            // placeholder until each image arrives.
            Glide.with(this)
                    .load(detailBean.getData().getDetailList().get(0).getCover())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(product_img);
            Glide.with(this)
                    .load(detailBean.getData().getShopLogo())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(shop_img);

            shopIm = detailBean.getData().getShopIm();
            // Reset before the switch: every action view and both avatar rows start hidden or
            // cleared, so each branch only shows what it uses. Views not reset here, such as
            // state2, payState and the order detail rows, keep their previous values where a
            // branch does not set them.
            flowlayout2Lay.setVisibility(View.GONE);
            flowlayut.clear();
            flowlayout2.clear();
            cancelBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            refundBtn.setVisibility(View.GONE);
            myEvalBtn.setVisibility(View.GONE);
            adrEditBtn.setVisibility(View.GONE);
            remainTime.setVisibility(View.GONE);
            erCodeBtn.setVisibility(View.GONE);
            order_detail_state.setVisibility(View.GONE);
            // Labels the first row's detailType 1, 2 or 3; any other value leaves the type text
            // unchanged.
            switch (detailBean.getData().getDetailList().get(0).getDetailType()) {
                case 1:
                    type.setText("拼团");
                    break;
                case 2:
                    type.setText("拼单");
                    break;
                case 3:
                    type.setText("议价");
                    break;
            }
            // Switches on orderStatus 0 to 4; any other value leaves every action view hidden with
            // only the shared fields filled.
            switch (detailBean.getData().getOrderStatus()) {
                case 0: //待支付
                    // Pending payment: the countdown uses type 3, which setRemainTime shows as
                    // time left before the trade closes; it is only started when the end time is
                    // present.
                    if (!CheckUtil.IsEmpty(detailBean.getData().getEndTime())) {
                        setRemainTime(detailBean.getData().getEndTime(), 3);
                    }

                    payState.setText("待付款");
                    state2.setText("待支付");
                    cancelBtn.setVisibility(View.VISIBLE);
                    myEvalBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setText("取消订单");
                    myEvalBtn.setText("付款");

                    layout_order_detail.setVisibility(View.VISIBLE);
                    orderNum.setVisibility(View.VISIBLE);
                    payType.setVisibility(View.GONE);
                    careatOrderTime.setVisibility(View.VISIBLE);
                    payTime.setVisibility(View.GONE);
                    receivingTime.setVisibility(View.GONE);

                    // myEvalBtn acts as the pay button here. The lambdas read detailBean and
                    // order_id when tapped, so they use the latest loaded order.
                    myEvalBtn.setOnClickListener(view -> {

                        startPay();

                    });
                    // Cancel opens a bottom dialog with refundContent; the chosen reason comes
                    // back through selectBottom, which sends cancelMyOrder.
                    cancelBtn.setOnClickListener(view -> {
                        new XPopup.Builder(context).moveUpToKeyboard(false)
                                .asCustom(new SelectBottomDialog(context, refundContent,
                                        this,-1, 1)).show();
                    });
                    state2.setText("待支付");

                    break;
                // Paid orders take one of three paths: detailStatus 1 means the team is still
                // forming and shows the share row and a countdown; otherwise deliveryType 1
                // follows the shipping path; any other delivery type follows the in-store path
                // with a QR code.
                case 1: //已付款
                    payState.setText("已付款");
                    layout_order_detail.setVisibility(View.VISIBLE);
                    orderNum.setVisibility(View.VISIBLE);
                    payType.setVisibility(View.VISIBLE);
                    careatOrderTime.setVisibility(View.VISIBLE);
                    payTime.setVisibility(View.VISIBLE);
                    receivingTime.setVisibility(View.GONE);
                    if (1 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        adrEditBtn.setVisibility(View.VISIBLE);
                        payState.setText("待分享");
                        // The first row's subEndTime is counted down with its detailType as the
                        // timer type; onTick only has texts for types 1, 2 and 3, so any other
                        // type runs without showing text.
                        setRemainTime(detailBean.getData().getDetailList().get(0).getSubEndTime(),
                                detailBean.getData().getDetailList().get(0).getDetailType());
                        flowlayout2Lay.setVisibility(View.VISIBLE);
                        // Tapping the avatar row opens the share dialog, whose result comes back
                        // through shareResult.
                        flowlayout2Lay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popShare();
                            }
                        });

                        // Avatar list built the same way in several branches: for j from 0 to
                        // allNums - 1 it takes member j's icon while j is below the member count,
                        // else the literal "null" placeholder. It reads getTeam() for detailType 1
                        // or 2, so those orders need a team in the response.
                        if (1 == detailBean.getData().getDetailList().get(0).getDetailType() || 2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                            List<String> list = new ArrayList<>();
                            for (int j = 0; j < allNums; j++) {
                                if (detailBean.getData().getTeam().getList() != null && j <= detailBean.getData().getTeam().getList().size() - 1) {
                                    list.add(detailBean.getData().getTeam().getList().get(j).getIcon());
                                } else {
                                    list.add("null");
                                }
                            }
                            flowlayout2.setFlag(true);
                            flowlayout2.setUrls(list);
                        }

                        // perNum is the number of people still needed; for detailType 3 state2
                        // keeps the text it had before.
                        switch (detailBean.getData().getDetailList().get(0).getDetailType()) {

                            case 1:
                                state2.setText("还差" + detailBean.getData().getTeam().getPerNum() + "人拼团成功");
                                break;
                            case 2:
                                state2.setText("还差" + detailBean.getData().getTeam().getPerNum() + "人拼单成功");
                                break;
                        }

                    } else if (1 == detailBean.getData().getDeliveryType()) { //商品准备发货
                        // Shipping path. detailStatus 2, 3 and 5 are refund states that hand
                        // myEvalBtn to intentRefundDetail. Status 4 and any other value show
                        // "apply refund" and "remind shipping", with the refund screen opened as
                        // type 2.
                        adrEditBtn.setVisibility(View.VISIBLE);
                        payState.setText("待发货");
                        state2.setText("商家准备发货");
                        if (2 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                            order_detail_state.setVisibility(View.VISIBLE);
                            order_detail_state.setText("退款中");
                            intentRefundDetail();
                        } else if (3 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                            order_detail_state.setVisibility(View.VISIBLE);
                            order_detail_state.setText("退款完成");
                            intentRefundDetail();
                        } else if (4 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                            order_detail_state.setVisibility(View.VISIBLE);
                            order_detail_state.setText("退款关闭");
                            cancelBtn.setVisibility(View.GONE);
                            deleteBtn.setVisibility(View.GONE);
                            refundBtn.setVisibility(View.VISIBLE);
                            refundBtn.setText("申请退款");
                            myEvalBtn.setVisibility(View.VISIBLE);
                            myEvalBtn.setText("提醒发货");
                            refundBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intentRefund(2);
                                }
                            });
                            myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Remind uses order_id, and the response re-fetches the order.
                                    getRemindDeliverGoodsOffAPI(order_id);
                                }
                            });
                        } else if (5 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                            order_detail_state.setVisibility(View.VISIBLE);
                            order_detail_state.setText("客服介入中");
                            intentRefundDetail();
                        } else {
                            cancelBtn.setVisibility(View.GONE);
                            deleteBtn.setVisibility(View.GONE);
                            refundBtn.setVisibility(View.VISIBLE);
                            refundBtn.setText("申请退款");
                            myEvalBtn.setVisibility(View.VISIBLE);
                            myEvalBtn.setText("提醒发货");
                            refundBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intentRefund(2);
                                }
                            });
                            myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getRemindDeliverGoodsOffAPI(order_id);
                                }
                            });
                        }

                        // Avatars for the shipping path go into flowlayut, not the share row's
                        // flowlayout2.
                        if (1 == detailBean.getData().getDetailList().get(0).getDetailType() || 2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                            List<String> list = new ArrayList<>();
                            for (int j = 0; j < allNums; j++) {
                                if (detailBean.getData().getTeam().getList() != null && j <= detailBean.getData().getTeam().getList().size() - 1) {
                                    list.add(detailBean.getData().getTeam().getList().get(j).getIcon());
                                } else {
                                    list.add("null");
                                }
                            }
                            flowlayut.setFlag(true);
                            flowlayut.setUrls(list);
                        }
                    } else { //商品准备核验
                        // In-store path. It mirrors the shipping path, but the second button opens
                        // the coupon code screen instead of reminding, and refunds open as type 1.
                        payState.setText("待使用");
                        state2.setText("等待到店消费，过期自动退款");
                        if (2 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                            order_detail_state.setVisibility(View.VISIBLE);
                            order_detail_state.setText("退款中");
                            intentRefundDetail();
                        } else if (3 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                            order_detail_state.setVisibility(View.VISIBLE);
                            order_detail_state.setText("退款完成");
                            intentRefundDetail();
                        } else if (4 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                            order_detail_state.setVisibility(View.VISIBLE);
                            order_detail_state.setText("退款关闭");
                            cancelBtn.setVisibility(View.GONE);
                            deleteBtn.setVisibility(View.GONE);
                            refundBtn.setVisibility(View.VISIBLE);
                            refundBtn.setText("申请退款");
                            myEvalBtn.setVisibility(View.VISIBLE);
                            myEvalBtn.setText("查看券码");
                            refundBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intentRefund(1);
                                }
                            });
                            myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same extras as the erCodeBtn case in onClick, so both entry
                                    // points show the same coupon screen.
                                    Intent intent = new Intent(context, CodeImgActivity.class);
                                    intent.putExtra("offlineCode", detailBean.getData().getOrderDelivery().getOfflineCode());
                                    intent.putExtra("activityName", detailBean.getData().getDetailList().get(0).getTitle());
                                    intent.putExtra("validityCreatetime", detailBean.getData().getCreateTime().split(" ")[0]);
                                    intent.putExtra("validityEndtime", detailBean.getData().getEndTime().split(" ")[0]);
                                    startActivity(intent);
                                }
                            });
                        } else if (5 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                            order_detail_state.setVisibility(View.VISIBLE);
                            order_detail_state.setText("客服介入中");
                            intentRefundDetail();
                        } else {
                            cancelBtn.setVisibility(View.GONE);
                            deleteBtn.setVisibility(View.GONE);
                            refundBtn.setVisibility(View.VISIBLE);
                            refundBtn.setText("申请退款");
                            myEvalBtn.setVisibility(View.VISIBLE);
                            myEvalBtn.setText("查看券码");

                            refundBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    intentRefund(1);
                                }
                            });
                            myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CodeImgActivity.class);
                                    intent.putExtra("offlineCode", detailBean.getData().getOrderDelivery().getOfflineCode());
                                    intent.putExtra("activityName", detailBean.getData().getDetailList().get(0).getTitle());
                                    intent.putExtra("validityCreatetime", detailBean.getData().getCreateTime().split(" ")[0]);
                                    intent.putExtra("validityEndtime", detailBean.getData().getEndTime().split(" ")[0]);
                                    startActivity(intent);
                                }
                            });
                        }

                        // The QR button is shown in each in-store sub-state. The code image is
                        // built from the offline code by the zxing helper with 600 as its size and
                        // loaded into erCode_img through Glide.
                        erCodeBtn.setVisibility(View.VISIBLE);
                        //生成券码

                        Bitmap bitmap = CodeUtils.createQRCode(detailBean.getData().getOrderDelivery().getOfflineCode(), 600);
                        Glide.with(this).load(bitmap).into(erCode_img);

                        if (1 == detailBean.getData().getDetailList().get(0).getDetailType() || 2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                            // payStateLay with the avatar row is shown only for detailType 1 or 2
                            // and hidden otherwise.
                            payStateLay.setVisibility(View.VISIBLE);
                            List<String> list = new ArrayList<>();
                            for (int j = 0; j < allNums; j++) {
                                if (detailBean.getData().getTeam().getList() != null && j <= detailBean.getData().getTeam().getList().size() - 1) {
                                    list.add(detailBean.getData().getTeam().getList().get(j).getIcon());
                                } else {
                                    list.add("null");
                                }
                            }
                            flowlayut.setFlag(true);
                            flowlayut.setUrls(list);
                        } else {
                            payStateLay.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Shipped orders: refund states 2, 3 and 5 show refund details as in the paid
                // state; status 4 and any other value show extend delivery, apply refund and
                // confirm receipt.
                case 2: //已发货
                    payState.setText("商家已发货");
                    state2.setText("等待买家确认收货");
                    layout_order_detail.setVisibility(View.VISIBLE);
                    orderNum.setVisibility(View.VISIBLE);
                    payType.setVisibility(View.VISIBLE);
                    careatOrderTime.setVisibility(View.VISIBLE);
                    payTime.setVisibility(View.VISIBLE);
                    receivingTime.setVisibility(View.GONE);
                    if (2 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款中");
                        intentRefundDetail();
                    } else if (3 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款完成");
                        intentRefundDetail();
                    } else if (4 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款关闭");
                        cancelBtn.setVisibility(View.GONE);

                        // deleteBtn is reused as the extend-delivery button here and is visible
                        // only when statusDetails is 2; its label and listener below are set in
                        // both cases, so the hidden button is still wired.
                        if (2 == detailBean.getData().getStatusDetails()) { //已签收
                            deleteBtn.setVisibility(View.VISIBLE);
                        } else {
                            deleteBtn.setVisibility(View.GONE);
                        }
                        refundBtn.setVisibility(View.VISIBLE);
                        myEvalBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setText("延长收货");
                        refundBtn.setText("申请退款");
                        myEvalBtn.setText("确认收货");

                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getExtendDeliveryAPI(order_id);
                            }
                        });
                        // Refunds after shipping open as type 2, and confirming receipt sends the
                        // request whose response re-fetches the order.
                        refundBtn.setOnClickListener(v -> {
                            intentRefund(2);
                        });
                        myEvalBtn.setOnClickListener(v -> {
                            getConfirmReceiptAPI(order_id);
                        });
                    } else if (5 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("客服介入中");
                        intentRefundDetail();
                    } else {
                        cancelBtn.setVisibility(View.GONE);
                        if (2 == detailBean.getData().getStatusDetails()) { //已签收
                            deleteBtn.setVisibility(View.VISIBLE);
                        } else {
                            deleteBtn.setVisibility(View.GONE);
                        }
                        refundBtn.setVisibility(View.VISIBLE);
                        myEvalBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setText("延长收货");
                        refundBtn.setText("申请退款");
                        myEvalBtn.setText("确认收货");

                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getExtendDeliveryAPI(order_id);
                            }
                        });
                        refundBtn.setOnClickListener(v -> {
                            intentRefund(2);
                        });
                        myEvalBtn.setOnClickListener(v -> {
                            getConfirmReceiptAPI(order_id);
                        });
                    }
                    if (1 == detailBean.getData().getDetailList().get(0).getDetailType() || 2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                        List<String> list = new ArrayList<>();
                        for (int j = 0; j < allNums; j++) {
                            if (detailBean.getData().getTeam().getList() != null && j <= detailBean.getData().getTeam().getList().size() - 1) {
                                list.add(detailBean.getData().getTeam().getList().get(j).getIcon());
                            } else {
                                list.add("null");
                            }
                        }
                        flowlayut.setFlag(true);
                        flowlayut.setUrls(list);
                    }
                    break;
                // Cancelled orders: a detailStatus of 3 shows the full order rows with a system
                // refund text; otherwise statusDetails 1 to 4 pick the reason shown and the order
                // rows are hidden, with any other value falling back to a generic closed text.
                case 3: //已取消
                    payState.setText("已取消");
                    if (3 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        state2.setText("系统退款");
                        orderNum.setVisibility(View.VISIBLE);
                        payType.setVisibility(View.VISIBLE);
                        careatOrderTime.setVisibility(View.VISIBLE);
                        payTime.setVisibility(View.VISIBLE);
                        receivingTime.setVisibility(View.GONE);
                        layout_order_detail.setVisibility(View.VISIBLE);
                    } else {
                        if (1 == detailBean.getData().getStatusDetails()) {
                            state2.setText("买家取消支付");
                        } else if (2 == detailBean.getData().getStatusDetails()) {
                            state2.setText("商家取消订单");
                        } else if (3 == detailBean.getData().getStatusDetails()) {
                            state2.setText("买家支付超时");
                        } else if (4 == detailBean.getData().getStatusDetails()) {
                            state2.setText("买家支付失败");
                        } else {
                            state2.setText("订单已关闭");
                        }
                        orderNum.setVisibility(View.GONE);
                        payType.setVisibility(View.GONE);
                        careatOrderTime.setVisibility(View.GONE);
                        payTime.setVisibility(View.GONE);
                        receivingTime.setVisibility(View.GONE);
                        layout_order_detail.setVisibility(View.GONE);
                    }
                    if (2 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款中");
                        intentRefundDetail();
                    } else if (3 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款完成");
                        intentRefundDetail();
                    } else if (4 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款关闭");
                        cancelBtn.setVisibility(View.GONE);
                        // deleteBtn deletes the order, whose response closes this screen, and
                        // myEvalBtn becomes the buy-again button.
                        deleteBtn.setVisibility(View.VISIBLE);
                        refundBtn.setVisibility(View.GONE);
                        myEvalBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setText("删除订单");
                        myEvalBtn.setText("重新购买");
                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getGeneralDeleteAPI(order_id);
                            }
                        });
                        myEvalBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Buy again first compares the GPS city with the current city.
                                // When they differ and the user has not yet accepted the change, a
                                // notice with id 2002 is shown and the tap stops; onConfirm for
                                // 2002 sets IS_CHANGE_CITY, so the next tap proceeds.
                                if (!Constants.GPS_city.equals(ConstantUtil.CITY) && !ConstantUtil.IS_CHANGE_CITY) {
                                    new DailogUtils().setTitle("您所购买的商品不在您的城市").setContent(null)
                                            .setLeftBtnText(null).setRightBtnText("我知道了")
                                            .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                                            .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                                            .dialog(context, 2002, MyOrderDetailActivity.this).show();

                                    return;
                                }

                                // The detail id is concatenated into a String before the empty
                                // check. detailType maps to the "type" extra as 0 to "4", 1 to
                                // "2", 2 to "1" and 3 to "3"; any other value sends no "type".
                                // joinType 1 or 2 sends "1", anything else "0".
                                if (!CheckUtil.IsEmpty("" + detailBean.getData().getDetailList().get(0).getDetailId())) {
                                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                                    if (0 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                        intent.putExtra("type", "4");
                                    } else if (1 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                        intent.putExtra("type", "2");
                                    } else if (2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                        intent.putExtra("type", "1");
                                    } else if (3 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                        intent.putExtra("type", "3");
                                    }
                                    intent.putExtra("detailType", "" + detailBean.getData().getDetailList().get(0).getDetailType());
                                    if (1 == detailBean.getData().getDetailList().get(0).getJoinType() || 2 == detailBean.getData().getDetailList().get(0).getJoinType()) {
                                        intent.putExtra("joinType", "1");
                                    } else {
                                        intent.putExtra("joinType", "0");
                                    }
                                    intent.putExtra("subId", "" + detailBean.getData().getDetailList().get(0).getSubId());
                                    ActivityUtils.startActivity(intent);
                                }
                            }
                        });

                    } else if (5 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("客服介入中");
                        intentRefundDetail();
                    } else {
                        cancelBtn.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.VISIBLE);
                        refundBtn.setVisibility(View.GONE);
                        myEvalBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setText("删除订单");
                        myEvalBtn.setText("重新购买");
                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getGeneralDeleteAPI(order_id);
                            }
                        });
                        myEvalBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Constants.GPS_city.equals(ConstantUtil.CITY) && !ConstantUtil.IS_CHANGE_CITY) {
                                    new DailogUtils().setTitle("您所购买的商品不在您的城市").setContent(null)
                                            .setLeftBtnText(null).setRightBtnText("我知道了")
                                            .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                                            .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                                            .dialog(context, 2002, MyOrderDetailActivity.this).show();

                                    return;
                                }
                                if (!CheckUtil.IsEmpty("" + detailBean.getData().getDetailList().get(0).getDetailId())) {
                                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                                    if (0 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                        intent.putExtra("type", "4");
                                    } else if (1 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                        intent.putExtra("type", "2");
                                    } else if (2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                        intent.putExtra("type", "1");
                                    } else if (3 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                        intent.putExtra("type", "3");
                                    }
                                    intent.putExtra("detailType", "" + detailBean.getData().getDetailList().get(0).getDetailType());
                                    if (1 == detailBean.getData().getDetailList().get(0).getJoinType() || 2 == detailBean.getData().getDetailList().get(0).getJoinType()) {
                                        intent.putExtra("joinType", "1");
                                    } else {
                                        intent.putExtra("joinType", "0");
                                    }
                                    intent.putExtra("subId", "" + detailBean.getData().getDetailList().get(0).getSubId());
                                    ActivityUtils.startActivity(intent);
                                }
                            }
                        });
                    }
                    if (1 == detailBean.getData().getDetailList().get(0).getDetailType() || 2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                        List<String> list = new ArrayList<>();
                        for (int j = 0; j < allNums; j++) {
                            if (detailBean.getData().getTeam().getList() != null && j <= detailBean.getData().getTeam().getList().size() - 1) {
                                list.add(detailBean.getData().getTeam().getList().get(j).getIcon());
                            } else {
                                list.add("null");
                            }
                        }
                        flowlayut.setFlag(true);
                        flowlayut.setUrls(list);
                    }
                    break;
                // Completed orders: detailStatus 3 shows a system refund; otherwise payState
                // depends on delivery type and state2 on statusDetails.
                case 4: //已完成
                    if (3 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        payState.setText("系统退款");
                        state2.setText("系统退款");
                        orderNum.setVisibility(View.VISIBLE);
                        payType.setVisibility(View.VISIBLE);
                        careatOrderTime.setVisibility(View.VISIBLE);
                        payTime.setVisibility(View.VISIBLE);
                        receivingTime.setVisibility(View.VISIBLE);
                        layout_order_detail.setVisibility(View.VISIBLE);
                    } else {

                        if (1 == detailBean.getData().getDeliveryType()) {
                            payState.setText("已完成");
                        } else {
                            payState.setText("已验券");

                        }

                        // statusDetails 1 and 2 both show the receipt-confirmed text, 3 shows the
                        // coupon-used text, and any other value the generic completed text.
                        if (1 == detailBean.getData().getStatusDetails()) {
                            state2.setText("已确认收货");
                        } else if (2 == detailBean.getData().getStatusDetails()) {
                            state2.setText("已确认收货");
                        }else if (3 == detailBean.getData().getStatusDetails()) {
                            state2.setText("已使用券码");
                        } else {
                            state2.setText("订单已完成"); //系统已确认
                        }

                        orderNum.setVisibility(View.VISIBLE);
                        payType.setVisibility(View.VISIBLE);
                        careatOrderTime.setVisibility(View.VISIBLE);
                        payTime.setVisibility(View.VISIBLE);
                        receivingTime.setVisibility(View.VISIBLE);
                        layout_order_detail.setVisibility(View.VISIBLE);
                    }
                    myEvalBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Constants.GPS_city.equals(ConstantUtil.CITY) && !ConstantUtil.IS_CHANGE_CITY) {
                                new DailogUtils().setTitle("您所购买的商品不在您的城市").setContent(null)
                                        .setLeftBtnText(null).setRightBtnText("我知道了")
                                        .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                                        .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                                        .dialog(context, 2002, MyOrderDetailActivity.this).show();

                                return;
                            }
                            if (!CheckUtil.IsEmpty("" + detailBean.getData().getDetailList().get(0).getDetailId())) {
                                Intent intent = new Intent(context, OrderConfirmActivity.class);
                                if (0 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                    intent.putExtra("type", "4");
                                } else if (1 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                    intent.putExtra("type", "2");
                                } else if (2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                    intent.putExtra("type", "1");
                                } else if (3 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                                    intent.putExtra("type", "3");
                                }
                                intent.putExtra("detailType", "" + detailBean.getData().getDetailList().get(0).getDetailType());
                                if (1 == detailBean.getData().getDetailList().get(0).getJoinType() || 2 == detailBean.getData().getDetailList().get(0).getJoinType()) {
                                    intent.putExtra("joinType", "1");
                                } else {
                                    intent.putExtra("joinType", "0");
                                }
                                intent.putExtra("subId", "" + detailBean.getData().getDetailList().get(0).getSubId());
                                ActivityUtils.startActivity(intent);
                            }
                        }
                    });
                    // The refund states 2, 3 and 5 hand myEvalBtn to intentRefundDetail; status 4
                    // and any other value show delete plus an evaluation button, and a refund
                    // button for delivery orders.
                    if (2 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款中");
                        intentRefundDetail();
                    } else if (3 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款完成");
                        intentRefundDetail();
                    } else if (4 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("退款关闭");
                        cancelBtn.setVisibility(View.GONE);
                        deleteBtn.setVisibility(View.VISIBLE);
                        // Refund after completion is offered only for deliveryType 1; in-store
                        // orders keep refundBtn hidden.
                        if (1 == detailBean.getData().getDeliveryType()) {
                            refundBtn.setVisibility(View.VISIBLE);
                            refundBtn.setText("申请退款");
                        } else {
                            refundBtn.setVisibility(View.GONE);
                        }

                        myEvalBtn.setVisibility(View.VISIBLE);
                        deleteBtn.setText("删除订单");
                        myEvalBtn.setText("重新购买");
                        // isEvaluate 0 opens a first evaluation with evaluateType 1, any other
                        // value a follow-up with evaluateType 2. Both pass the first row's cover,
                        // title, brief and its payAmount as a String, plus order and detail ids.
                        if (0 == detailBean.getData().getDetailList().get(0).getIsEvaluate()) {
                            myEvalBtn.setText("评价");
                            myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, AddEveluateActivity.class);
                                    intent.putExtra("commodityLogo", detailBean.getData().getDetailList().get(0).getCover());
                                    intent.putExtra("commodityName", detailBean.getData().getDetailList().get(0).getTitle());
                                    intent.putExtra("commodityPrice", "" + detailBean.getData().getDetailList().get(0).getPayAmount());
                                    intent.putExtra("commodityContent", detailBean.getData().getDetailList().get(0).getBriefly());
                                    intent.putExtra("evaluateType", 1);
                                    intent.putExtra("orderId", detailBean.getData().getOrderId());
                                    intent.putExtra("detailId", detailBean.getData().getDetailList().get(0).getDetailId());
                                    context.startActivity(intent);
                                }
                            });

                        } else {
                            myEvalBtn.setText("追加评价");
                            myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, AddEveluateActivity.class);
                                    intent.putExtra("commodityLogo", detailBean.getData().getDetailList().get(0).getCover());
                                    intent.putExtra("commodityName", detailBean.getData().getDetailList().get(0).getTitle());
                                    intent.putExtra("commodityPrice", "" + detailBean.getData().getDetailList().get(0).getPayAmount());
                                    intent.putExtra("commodityContent", detailBean.getData().getDetailList().get(0).getBriefly());
                                    intent.putExtra("evaluateType", 2);
                                    intent.putExtra("orderId", detailBean.getData().getOrderId());
                                    intent.putExtra("detailId", detailBean.getData().getDetailList().get(0).getDetailId());
                                    context.startActivity(intent);
                                }
                            });
                        }

                    } else if (5 == detailBean.getData().getDetailList().get(0).getDetailStatus()) {
                        order_detail_state.setVisibility(View.VISIBLE);
                        order_detail_state.setText("客服介入中");
                        intentRefundDetail();
                    } else {
                        // In the default detail state, deliveryType 1 shows delete, refund and
                        // evaluation buttons; any other type shows only delete and evaluation.
                        if (1 == detailBean.getData().getDeliveryType()) {
                            cancelBtn.setVisibility(View.GONE);
                            deleteBtn.setVisibility(View.VISIBLE);
                            refundBtn.setVisibility(View.VISIBLE);
                            myEvalBtn.setVisibility(View.VISIBLE);
                            deleteBtn.setText("删除订单");
                            refundBtn.setText("申请退款");
                            myEvalBtn.setText("重新购买");
                            if (0 == detailBean.getData().getDetailList().get(0).getIsEvaluate()) {
                                myEvalBtn.setText("评价");
                                myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, AddEveluateActivity.class);
                                        intent.putExtra("commodityLogo", detailBean.getData().getDetailList().get(0).getCover());
                                        intent.putExtra("commodityName", detailBean.getData().getDetailList().get(0).getTitle());
                                        intent.putExtra("commodityPrice", "" + detailBean.getData().getDetailList().get(0).getPayAmount());
                                        intent.putExtra("commodityContent", detailBean.getData().getDetailList().get(0).getBriefly());
                                        intent.putExtra("evaluateType", 1);
                                        intent.putExtra("orderId", detailBean.getData().getOrderId());
                                        intent.putExtra("detailId", detailBean.getData().getDetailList().get(0).getDetailId());
                                        context.startActivity(intent);
                                    }
                                });

                            } else {
                                myEvalBtn.setText("追加评价");
                                myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, AddEveluateActivity.class);
                                        intent.putExtra("commodityLogo", detailBean.getData().getDetailList().get(0).getCover());
                                        intent.putExtra("commodityName", detailBean.getData().getDetailList().get(0).getTitle());
                                        intent.putExtra("commodityPrice", "" + detailBean.getData().getDetailList().get(0).getPayAmount());
                                        intent.putExtra("commodityContent", detailBean.getData().getDetailList().get(0).getBriefly());
                                        intent.putExtra("evaluateType", 2);
                                        intent.putExtra("orderId", detailBean.getData().getOrderId());
                                        intent.putExtra("detailId", detailBean.getData().getDetailList().get(0).getDetailId());
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            cancelBtn.setVisibility(View.GONE);
                            deleteBtn.setVisibility(View.VISIBLE);
                            refundBtn.setVisibility(View.GONE);
                            myEvalBtn.setVisibility(View.VISIBLE);
                            deleteBtn.setText("删除订单");

                            myEvalBtn.setText("重新购买");
                            if (0 == detailBean.getData().getDetailList().get(0).getIsEvaluate()) {
                                myEvalBtn.setText("评价");
                                myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, AddEveluateActivity.class);
                                        intent.putExtra("commodityLogo", detailBean.getData().getDetailList().get(0).getCover());
                                        intent.putExtra("commodityName", detailBean.getData().getDetailList().get(0).getTitle());
                                        intent.putExtra("commodityPrice", "" + detailBean.getData().getDetailList().get(0).getPayAmount());
                                        intent.putExtra("commodityContent", detailBean.getData().getDetailList().get(0).getBriefly());
                                        intent.putExtra("evaluateType", 1);
                                        intent.putExtra("orderId", detailBean.getData().getOrderId());
                                        intent.putExtra("detailId", detailBean.getData().getDetailList().get(0).getDetailId());
                                        context.startActivity(intent);
                                    }
                                });

                            } else {
                                myEvalBtn.setText("追加评价");
                                myEvalBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, AddEveluateActivity.class);
                                        intent.putExtra("commodityLogo", detailBean.getData().getDetailList().get(0).getCover());
                                        intent.putExtra("commodityName", detailBean.getData().getDetailList().get(0).getTitle());
                                        intent.putExtra("commodityPrice", "" + detailBean.getData().getDetailList().get(0).getPayAmount());
                                        intent.putExtra("commodityContent", detailBean.getData().getDetailList().get(0).getBriefly());
                                        intent.putExtra("evaluateType", 2);
                                        intent.putExtra("orderId", detailBean.getData().getOrderId());
                                        intent.putExtra("detailId", detailBean.getData().getDetailList().get(0).getDetailId());
                                        context.startActivity(intent);
                                    }
                                });
                            }

                        }
                    }

                    // Set after all completed sub-states, so delete and refund are wired in each
                    // of them. Refund opens as type 2 here, and refundBtn is only visible for
                    // deliveryType 1 in the branches above.
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getGeneralDeleteAPI(order_id);
                        }
                    });
                    refundBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intentRefund(2);
                        }
                    });

                    // Avatar row for completed orders, filled only for detailType 1 or 2 as in the
                    // other states.
                    if (1 == detailBean.getData().getDetailList().get(0).getDetailType() || 2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                        List<String> list = new ArrayList<>();
                        for (int j = 0; j < allNums; j++) {
                            if (detailBean.getData().getTeam().getList() != null && j <= detailBean.getData().getTeam().getList().size() - 1) {
                                list.add(detailBean.getData().getTeam().getList().get(j).getIcon());
                            } else {
                                list.add("null");
                            }
                        }
                        flowlayut.setFlag(true);
                        flowlayut.setUrls(list);
                    }
                    break;
            }

    }

    /**
     * Sends the GET whose response path routes to setData, then shows the loading dialog, which
     * onResponse or onError dismisses.
     */
    private void getDetailData(String orderId) {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId),
                "/general/order/new/order/new/getInfo", this);
        Utils.showDialog(this);
    }

    /**
     * Opens payment with the pay amount converted by fenToYuan and parsed as a Double.
     * Long.parseLong requires order_id to be a decimal number, and this method has no catch of its
     * own.
     */
    private void startPay() {
        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("price", Double.valueOf(Utils.fenToYuan(""+detailBean.getData().getPayAmount())));
        intent.putExtra("order_id", Long.parseLong(order_id));
        startActivity(intent);
    }

    /**
     * The request helpers share one pattern: a GET with orderId to a fixed path, this activity as
     * callback, and a loading dialog; each path has a matching case in onResponse.
     */
    private void getRemindDeliverGoodsOffAPI(String orderId) { //提醒发货
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId),
                "/general/order/new/order/new/remindDeliverGoods", this);
        Utils.showDialog(this);
    }

    private void getExtendDeliveryAPI(String orderId) { //延长收货
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId),
                "/general/order/new/order/new/extendDelivery", this);
        Utils.showDialog(this);
    }

    private void getConfirmReceiptAPI(String orderId) { //确认收货
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId),
                "/general/order/new/order/new/confirmReceipt", this);
        Utils.showDialog(this);
    }

    private void getGeneralDeleteAPI(String orderId) { //删除订单
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId),
                "/general/order/new/order/new/generalDelete", this);
        Utils.showDialog(this);
    }

    /**
     * Sends the chosen reason text from refundContent as statusDescribe together with the order
     * id.
     */
    private void cancelMyOrder(String orderId, String statusDescribe) {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId)
                        .addParams("statusDescribe", statusDescribe),
                "/general/order/new/order/new/applyCloseOrder", this);
        Utils.showDialog(this);
    }

    /**
     * Sends the address id picked in the address list; the response case updates the views from
     * the stored receiver fields.
     */
    private void updateAddressAPI(String orderId, String addressId) {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId)
                        .addParams("addressId", addressId),
                "/general/order/new/updateAddress", this);
        Utils.showDialog(this);
    }

    /**
     * Opens the chat with the shop's id from the last response; nothing happens while shopIm is
     * empty. The Intent carries a ChatInfo with type 1, and the new-task flag is added.
     */
    private void ImChat() {
        if (CheckUtil.IsEmpty(shopIm)) {
            return;
        }
        ChatInfo info = new ChatInfo();
        info.setType(1);
        info.setId(shopIm);
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 申请退款
     * type 1：核销  2：快递发货
     */
    private void intentRefund(int type) {
        // Every extra is sent as a String. goodsAmount is the order's payAmount without the
        // fenToYuan conversion that the displayed prices use, and goodsId is the first row's
        // detail id.
        ActivityUtils.startActivity(new Intent(this, RefundActivity.class)
                .putExtra("orderId", "" + detailBean.getData().getOrderId())
                .putExtra("goodsAmount", ""+detailBean.getData().getPayAmount())
                .putExtra("goodsId", "" + detailBean.getData().getDetailList().get(0).getDetailId())
                .putExtra("goodsName", detailBean.getData().getDetailList().get(0).getTitle())
                .putExtra("goodsDesc", detailBean.getData().getDetailList().get(0).getBriefly())
                .putExtra("goodsImg", detailBean.getData().getDetailList().get(0).getCover())
                .putExtra("type",""+type));
    }

    /**
     * 退款详情
     */
    private void intentRefundDetail() {

        // Turns myEvalBtn into a refund-details button for the first row's detail id; the
        // refund-state branches call this after the reset, so it overrides any earlier label and
        // listener.
        myEvalBtn.setVisibility(View.VISIBLE);
        myEvalBtn.setText("退款详情");
        myEvalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.startActivity(new Intent(MyOrderDetailActivity.this, RefundDetailActivity.class)
                        .putExtra("detailId", "" + detailBean.getData().getDetailList().get(0).getDetailId()));

            }
        });

    }

    /**
     * 取消订单选择内容
     */
    @Override
    public void selectBottom(int p, String data) {

        // A negative position means nothing was chosen and is ignored; any other position indexes
        // refundContent, so it must be below that array's length.
        if (p > -1) {
            cancelMyOrder("" + order_id, refundContent[p]);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match: 101 is the request code used by adrEditBtn, and 11 is the result
        // code expected from the address list. The picked receiverId is stored as addressId for
        // onConfirm, then a confirmation dialog with id 2001 asks before anything is sent.
        // Cancelling leaves the stored values until the next pick overwrites them.
        if (requestCode == 101 && resultCode == 11) {
            receiverAddress = data.getStringExtra("receiverAddress");
            receiverCoun = data.getStringExtra("receiverCoun");
            receiverName = data.getStringExtra("receiverName");
            receiverPhone = data.getStringExtra("receiverPhone");
            receiverId = data.getStringExtra("receiverId");
            addressId = data.getStringExtra("receiverId");
            new DailogUtils().setTitle("只能修改一次收货地址，是否确认修改收货地址？").setContent(null)
                    .setLeftBtnText("取消").setRightBtnText("确定")
                    .setLefBtnColor(context.getColor(R.color.text_999999))
                    .setRightBtnColor(context.getColor(R.color.blue_2B86FE))
                    .dialog(context, 2001, this).show();
        }
    }

    /**
     * 设置剩余时间
     * 1:拼团订单  2：拼单  3：待支付
     */
    private void setRemainTime(String str, int type) {
        // remainTime is made visible before the duration is known, so it stays visible with its
        // old text when no timer is started.
        remainTime.setVisibility(View.VISIBLE);
        // A timer from an earlier load is stopped, so two countdowns never write to remainTime
        // together.
        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
        long duration = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (3 == type) {
                // Durations are in milliseconds from the parsed time minus now. For type 3 the
                // code adds 2*60*60, which is 7200, to the parsed value before subtracting; other
                // types count to the parsed time itself. Example: an end time 600000 ms away gives
                // 600000 for types 1 and 2 and 607200 for type 3.
                duration = ((f.parse(str).getTime()+2*60*60) - System.currentTimeMillis());
            }else {
                duration = (f.parse(str).getTime() - System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure leaves duration at 0, and a time already past gives a negative value;
        // both return without a timer.
        if (duration <= 0) {
            return;
        }
        // Ticks every 1000 ms; Utils.getFriendTime formats the remaining milliseconds, and the
        // type chooses the group, single or payment text.
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = Utils.getFriendTime(millisUntilFinished);
                switch (type) {
                    case 1:
                        remainTime.setText("还有" + time + "拼团结束");
                        break;
                    case 2:
                        remainTime.setText("还有" + time + "拼单结束");
                        break;
                    case 3:
                        remainTime.setText(time + "后关闭交易");
                        break;
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, a worker thread sends message 100 to the handler, which
                // re-fetches the order on the main thread so the screen shows the state the server
                // reports after the deadline.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = 100;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        };
        countDownTimer.start();

    }

    @Override
    public void onCancel(int type) {

    }

    /**
     * Dialog ids: 2001 comes from the address confirmation in onActivityResult and sends the
     * address change; 2002 comes from the buy-again city notice and records that the user accepted
     * the city difference.
     */
    @Override
    public void onConfirm(int type) {
        switch (type) {
            case 2001: //修改地址
                updateAddressAPI(order_id, addressId);
                break;
            case 2002:
                ConstantUtil.IS_CHANGE_CITY = true;
                break;
        }
    }

    /**
     * 订单详情拼团分享
     */
    private void popShare() {
        // Fills the shared ConstantUtil.shareEntity that the share dialog reads, using the first
        // row's cover, or the shop logo when the detail list is empty, and the first row's title.
        // Any exception is caught and the dialog is then not shown.
        try {
            ConstantUtil.shareEntity.setTitle(ConstantUtil.WEB_TITLE);
            if (!CheckUtil.IsEmpty(detailBean.getData().getDetailList())) {
                ConstantUtil.shareEntity.setImgUrl(detailBean.getData().getDetailList().get(0).getCover());
            } else {
                ConstantUtil.shareEntity.setImgUrl(detailBean.getData().getShopLogo());
            }
            ConstantUtil.shareEntity.setTextContent(detailBean.getData().getDetailList().get(0).getTitle());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            new XPopup.Builder(this).moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(this, this, 1)).show();
        }catch (Exception e){

        }
    }

    /**
     * Cancelling the timer here stops onFinish from posting a reload after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!CheckUtil.IsEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }
    }


    /**
     * Only result 504 is handled: it fills static ConstantUtil fields describing the order's
     * product, price, shop and team, then starts AdrBookActivity, which reads them. TEAM_ID is
     * empty when the row has no join id. ACTIVITY_TYPE maps detailType 1 to 2, 2 to 1 and any
     * other value to 0. Exceptions are printed and nothing is started.
     */
    @Override
    public void shareResult(int type) {
        switch (type) {
            case 504:
                try {
                    ConstantUtil.IS_INTENT = true;
                    ConstantUtil.CUSTOM_TYPE = "3";
                    ConstantUtil.ID = "" + detailBean.getData().getDetailList().get(0).getSubId();
                    ConstantUtil.TEXT = detailBean.getData().getDetailList().get(0).getTitle();
                    if (!CheckUtil.IsEmpty(detailBean.getData().getDetailList().get(0).getCover())) {
                        ConstantUtil.IMAGE_URL = detailBean.getData().getDetailList().get(0).getCover();
                    } else {
                        ConstantUtil.IMAGE_URL = "";
                    }
                    ConstantUtil.PRICE = Utils.fenToYuan("" + detailBean.getData().getPayAmount());
                    ConstantUtil.SHOP_ID = detailBean.getData().getShopId();

                    if (!CheckUtil.IsEmpty(detailBean.getData().getDetailList().get(0).getJoinId())) {
                        ConstantUtil.TEAM_ID = "" + detailBean.getData().getDetailList().get(0).getJoinId();
                    } else {
                        ConstantUtil.TEAM_ID = "";
                    }

                    if (1 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                        ConstantUtil.ACTIVITY_TYPE = 2;
                    } else if (2 == detailBean.getData().getDetailList().get(0).getDetailType()) {
                        ConstantUtil.ACTIVITY_TYPE = 1;
                    } else {
                        ConstantUtil.ACTIVITY_TYPE = 0;
                    }

                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent_chat = new Intent(this, AdrBookActivity.class);
                    intent_chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_chat);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
