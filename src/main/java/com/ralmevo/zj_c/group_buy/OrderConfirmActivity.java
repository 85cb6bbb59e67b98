/*
 * Shows the order confirmation screen for a market or group-buy item: it loads the item details,
 * lets the user set a quantity and a delivery method, and submits the order. The flow starts in
 * initView, which reads the intent extras and calls getData. onResponse routes both server replies
 * by URL: the item-info reply fills the views and enables the quantity controls. The submit reply
 * opens PayActivity with the order id and pay time. Address selection comes back through
 * onActivityResult, and a payment result event arrives over EventBus, which is registered in
 * initView and unregistered in onDestroy.
 */
package com.ralmevo.zj_c.group_buy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.address.AdressListActivity;
import com.ralmevo.zj_c.chanel_edit.editview.MarketOrderBean;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.pay.PayActivity;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.view.AttachPopupUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, AttachPopupUtils.AttachCallback, NetUtils.Callback {

    private int MAX_NUM = 99999;//最大值
    private int MIN_NUM = 1;//最小值
    /**
     * Last quantity read from buy_num by initNUM; the plus and minus buttons change this copy,
     * then write it back into the field.
     */
    private int NUM = 1;//设置的值
    private YLCircleImageView product_img;
    private TextView productName;
    private TextView jiaBtn;
    private TextView jianBtn;
    private TextView price;//商品价格
    private TextView deliver_text;//配送方式
    private TextView adrDesc;
    private TextView totalMoney;
    private EditText buy_num;
    private TextView order_shop_address;
    private EditText order_phone;
    private TextView order_pay;
    private TextView order_total;
    private LinearLayout order_layout_have;
    private LinearLayout order_layout_shop;

    private String detailType;//活动类型
    private String joinId;//活动ID
    private String joinType;//团购类型
    private String subId;//商品明细ID
    private String putType;//订单类型
    private MarketOrderBean marketOrderBean;
    /**
     * Stays 0.0 until the item-info reply supplies an amount, so totals computed before then, or
     * when the reply has no amount, show zero.
     */
    private double one_price;//订单的单价
    private String payTime;//付款时间
    private long order_id;//订单id
    /**
     * Copied from the item-info reply and sent unchanged in the order body.
     */
    private long feedId;
    private String receiverAddress;//用户地址
    private String receiverCoun;
    private String receiverName;//用户名字
    private String receiverPhone;//用户电话
    /**
     * Set only by the address picker; it stays null when no address was chosen, which is the case
     * for in-store orders.
     */
    private String receiverId;
    /**
     * Raw value from the item-info reply: 1 means in-store and 2 means merchant delivery; any
     * other value leaves the choice to the user.
     */
    private int delivery;//配送方式
    /**
     * Value sent with the order: 0 for in-store, where a phone number is required, and 1 for
     * delivery, where an address is required. The int default of 0 applies until the reply or the
     * popup sets it.
     */
    private int deliveryType;//配送方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here before initView looks up views, so findViewById can find them.
        setContentView(R.layout.activity_order_confirm);

        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm;
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Routes the left action-bar image to onClick, where the rl_left_imageview case closes the
        // screen.
        setLeftTextOrImageListener(this);
        // This title is replaced by the shop name once the item info arrives.
        setMiddleTitleText("确认订单");
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // getExtras() is dereferenced directly, so the screen must be started with extras; each
        // key may still be absent and yield null.
        detailType = getIntent().getExtras().getString("detailType");
        joinId = getIntent().getExtras().getString("joinId");
        joinType = getIntent().getExtras().getString("joinType");
        subId = getIntent().getExtras().getString("subId");
        putType = getIntent().getExtras().getString("type");
        // The guard prevents a second registration if initView runs again; onDestroy does the
        // matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.subBtn).setOnClickListener(this);
        jiaBtn = findViewById(R.id.jiaBtn);
        jianBtn = findViewById(R.id.jianBtn);

        jiaBtn.setOnClickListener(this);
        jianBtn.setOnClickListener(this);

        product_img = findViewById(R.id.product_img);
        productName = findViewById(R.id.productName);
        price = findViewById(R.id.price);
        deliver_text = findViewById(R.id.deliver_text);
        adrDesc = findViewById(R.id.adrDesc);
        totalMoney = findViewById(R.id.totalMoney);
        buy_num = findViewById(R.id.buy_num);
        order_shop_address = findViewById(R.id.order_shop_address);
        order_phone = findViewById(R.id.order_phone);
        order_pay = findViewById(R.id.order_pay);
        order_total = findViewById(R.id.order_total);
        order_layout_have = findViewById(R.id.order_layout_have);
        order_layout_shop = findViewById(R.id.order_layout_shop);

        adrDesc.setOnClickListener(this);
        deliver_text.setOnClickListener(this);

        // Quantity editing stays off until the item-info reply decides whether it is allowed,
        // because the watcher below needs marketOrderBean to exist.
        buy_num.setEnabled(false);
        jiaBtn.setEnabled(false);
        jianBtn.setEnabled(false);

        buy_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes all four money labels whenever the quantity text changes, including
                // changes made by setText in code. For example, a totalAmount of "1250" with
                // quantity 2 gives 12.5 × 2 = 25.0 for the price labels, and a one_price of 9.9
                // gives 19.8 for the totals. A quantity of zero or less leaves the labels as they
                // were.
                if (!CheckUtil.IsEmpty(buy_num.getText().toString())) {
                    if (Integer.parseInt(buy_num.getText().toString().trim()) > 0) {
                        order_pay.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100 * Integer.parseInt(buy_num.getText().toString().trim())));
                        price.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100 * Integer.parseInt(buy_num.getText().toString().trim())));
                        order_total.setText("￥ " + Utils.getDouble(one_price * Integer.parseInt(buy_num.getText().toString().trim())));
                        totalMoney.setText("￥ " + Utils.getDouble(one_price * Integer.parseInt(buy_num.getText().toString().trim())));
                    }

                } else {
                    order_pay.setText("");
                    price.setText("");
                    order_total.setText("");
                    totalMoney.setText("");
                }
            }
        });
        getData();
    }

    @Override
    public void onClick(View v) {
        // Returns early when ButtonUtils.isFastClick() reports true, so a quick second tap does
        // not start a second request or screen.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.deliver_text:
                deliverPoup(deliver_text);
                break;

            case R.id.adrDesc:
                // Request code 101 is matched in onActivityResult; "isMine" false is passed to the
                // address list.
                ActivityUtils.startActivityForResult(OrderConfirmActivity.this,
                        new Intent(OrderConfirmActivity.this,
                                AdressListActivity.class).putExtra("isMine", false), 101);

                break;

            case R.id.rl_left_imageview:
                finish();
                break;

            case R.id.subBtn://提交订单
                // Checks run in a fixed order: quantity, then delivery method, then the contact
                // field for that method. Only the first failed check is reported, and itemOrder
                // runs only when every check passes.
                if (!CheckUtil.IsEmpty(buy_num.getText().toString().trim())) {
                    // "请选择" is the placeholder set when the server leaves the delivery method
                    // open, so it counts as not chosen.
                    if (!CheckUtil.IsEmpty(deliver_text.getText().toString().trim()) && !"请选择".equals(deliver_text.getText().toString().trim())) {
                        if (deliveryType == 0) {
                            if (!CheckUtil.IsEmpty(order_phone.getText().toString().trim())) {
                                if (Utils.isMobileNO(order_phone.getText().toString())) {
                                    itemOrder();
                                } else {
                                    ToastUtils.showShort("请输入正确的手机号");
                                }
                            } else {
                                ToastUtils.showShort("请输入手机号");
                            }
                        } else if (1 == deliveryType) {
                            // "添加地址" is treated as the placeholder for no address; a picked
                            // address replaces it in onActivityResult.
                            if (!CheckUtil.IsEmpty(adrDesc.getText().toString().trim()) && !"添加地址".equals(adrDesc.getText().toString().trim())) {
                                itemOrder();
                            } else {
                                ToastUtils.showShort("请选择收货地址");
                            }
                        } else {
                            ToastUtils.showShort("请选择收货方式");
                        }
                    } else {
                        ToastUtils.showShort("请选择收货方式");
                    }
                } else {
                    ToastUtils.showShort("请选择购买数量");
                }
                break;

            case R.id.jiaBtn:

                //相加
                initNUM();
                if (NUM == MAX_NUM) {
                    ToastUtils.showShort("已到最大值");
                    // This return leaves onClick at once, so the quantity and prices stay
                    // unchanged at the limit.
                    return;
                }
                NUM = NUM + 1;
                // setText fires the watcher, which already updates the prices; setMoney then
                // writes the same values again.
                buy_num.setText(NUM + "");
                setMoney();
                break;

            case R.id.jianBtn:
                //相减
                initNUM();
                if (NUM == MIN_NUM) {
                    ToastUtils.showShort("已到最小值");
                    return;
                }
                NUM = NUM - 1;
                buy_num.setText(NUM + "");
                setMoney();
                break;
        }
    }

    private void getData() {
        // Asks for item info by subId and putType; the reply comes back to onResponse under the
        // same path string, which is how it is routed.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("id", subId).addParams("type", putType), "/general/order/new/marketOrderInfo", this);
        // The dialog is dismissed at the top of onError or onResponse.
        Utils.showDialog(this);
    }

    private void itemOrder() {
        // Builds the order body from current screen state: receiver id, quantity text,
        // deliveryType, activity fields, subId, feedId and phone. The empty string fills one fixed
        // slot.
        PostStringBuilder json = NetUtils.postHttpGetBuilder().content(InputToJson.itemOrder(receiverId, buy_num.getText().toString().trim(), deliveryType, detailType, "", joinId, joinType, subId, feedId, order_phone.getText().toString().trim()));
        Log.e("DSDSDSDS", "subData: "+InputToJson.itemOrder(receiverId, buy_num.getText().toString().trim(), deliveryType, detailType, "", joinId, joinType, subId, feedId, order_phone.getText().toString().trim()));
        // The path string must match the case in onResponse exactly, or the reply is ignored.
        NetUtils.getDataByPost(json, "/general/order/new/order/new/itemOrder", this);
        Utils.showDialog(this);
    }


    private void setMoney() {
        // Gives the same results as the text watcher: the price labels use totalAmount/100 ×
        // quantity and the total labels use one_price × quantity. It throws if buy_num does not
        // hold an integer or if the item info has not loaded.
        order_pay.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100 * Integer.parseInt(buy_num.getText().toString().trim())));
        price.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100 * Integer.parseInt(buy_num.getText().toString().trim())));
        order_total.setText("￥ " + Utils.getDouble(one_price * Integer.parseInt(buy_num.getText().toString().trim())));
        totalMoney.setText("￥ " + Utils.getDouble(one_price * Integer.parseInt(buy_num.getText().toString().trim())));
    }

    /**
     * Delivered on the main thread, so the toasts and finish() run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData stringDataEvent) {
        switch (stringDataEvent.getCode()) {
            case 7777://支付失败
                ToastUtils.showShort("支付失败");
                break;
            case 8888://支付成功
                ToastUtils.showShort("支付成功");
                // Closing on success removes this screen so the user cannot submit the same order
                // again from it.
                finish();
                break;

        }
    }


    @Override
    public void onError(Call call, Exception e, int id, String url) {
        // Only the loading dialog is cleared on a network error; nothing is shown to the user and
        // the screen keeps its state.
        Utils.dismissDialog(context);

    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            // Dismissed before parsing, so a parse failure that jumps to the catch below does not
            // leave the dialog showing.
            Utils.dismissDialog(context);
            switch (url) {
                case "/general/order/new/order/new/itemOrder":
                    JSONObject object_order = new JSONObject(response);
                    String string = object_order.optString("data");
                    // The order response's data field is expected to be "orderId,payTime". Without
                    // a comma, split[1] throws, the outer catch shows a message and the pay screen
                    // is never opened.
                    String[] split = string.split(",");
                    order_id = Long.parseLong(split[0]);
                    payTime = split[1];
                    if (!CheckUtil.IsEmpty(order_id)) {
                        Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
                        // The amount passed on is one_price × quantity, the same figure as the
                        // total labels, not the totalAmount-based price label.
                        intent.putExtra("price", Utils.getDouble(one_price * Integer.parseInt(buy_num.getText().toString().trim())));
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("payTime", payTime);
                        startActivity(intent);
                    }
                    break;
                case "/general/order/new/marketOrderInfo":
                    if (!CheckUtil.IsEmpty(response)) {
                        // Stored in a field because the quantity watcher, setMoney and the price
                        // branches below all read it later.
                        marketOrderBean = GsonUtils.fromJson(response, MarketOrderBean.class);
                        if (!CheckUtil.IsEmpty(marketOrderBean) && ServerCode.CODE_SUCCESS == marketOrderBean.getCode()) {
                            if (!CheckUtil.IsEmpty(marketOrderBean.getData().getGoodsImg())) {
                                Glide.with(this)
                                        .load(marketOrderBean.getData().getGoodsImg())
                                        .into(product_img);
                            }
                            if (!CheckUtil.IsEmpty(marketOrderBean.getData().getGoodsName())) {
                                productName.setText(marketOrderBean.getData().getGoodsName());
                            }
                            if (!CheckUtil.IsEmpty(marketOrderBean.getData().getShopName())) {
                                setMiddleTitleText(marketOrderBean.getData().getShopName());
                            }
                            if (!CheckUtil.IsEmpty(marketOrderBean.getData().getShopAddress())) {
                                order_shop_address.setText(marketOrderBean.getData().getShopAddress());
                            }
                            if (!CheckUtil.IsEmpty(marketOrderBean.getData().getFeedId())) {
                                feedId = marketOrderBean.getData().getFeedId();
                            }
                            // Each server delivery code sets both deliveryType and which layout is
                            // visible: order_layout_shop goes with in-store and order_layout_have
                            // with delivery. A fixed method also disables deliver_text so the
                            // popup cannot change it.
                            if (!CheckUtil.IsEmpty(marketOrderBean.getData().getDelivery())) {
                                delivery = marketOrderBean.getData().getDelivery();
                                if (1 == delivery) {
                                    //门店消费
                                    deliveryType = 0;
                                    deliver_text.setText("门店消费");
                                    deliver_text.setEnabled(false);
                                    order_layout_have.setVisibility(View.GONE);
                                    order_layout_shop.setVisibility(View.VISIBLE);
                                } else if (2 == delivery) {
                                    //商家配送
                                    deliveryType = 1;
                                    deliver_text.setText("商家送货");
                                    deliver_text.setEnabled(false);
                                    order_layout_have.setVisibility(View.VISIBLE);
                                    order_layout_shop.setVisibility(View.GONE);
                                } else {
                                    deliver_text.setText("请选择");
                                    deliver_text.setEnabled(true);
                                    order_layout_have.setVisibility(View.GONE);
                                    order_layout_shop.setVisibility(View.GONE);
                                }
                            }

                            // Quantity stays locked only when both detailType and joinType are
                            // "3"; for every other pair the user may change it.
                            if ("3".equals(detailType) && "3".equals(joinType)) {
                                buy_num.setEnabled(false);
                                jiaBtn.setEnabled(false);
                                jianBtn.setEnabled(false);
                            } else {
                                buy_num.setEnabled(true);
                                jiaBtn.setEnabled(true);
                                jianBtn.setEnabled(true);
                            }

                            // Amounts arrive in hundredths and are divided by 100, so "990"
                            // becomes 9.9. For detailType "2" with joinType "1" or "2", and for
                            // any detailType other than "2", the price labels use totalAmount
                            // while one_price and the totals use payAmount.
                            if ("2".equals(detailType)) {
                                if ("1".equals(joinType) || "2".equals(joinType)) {
                                    if (!CheckUtil.IsEmpty(marketOrderBean.getData().getTotalAmount())) {
                                        price.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100));
                                        order_pay.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100));
                                    }

                                    if (!CheckUtil.IsEmpty(marketOrderBean.getData().getPayAmount())) {
                                        one_price = Utils.getDouble(Double.valueOf(marketOrderBean.getData().getPayAmount()) / 100);
                                        order_total.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getPayAmount()) / 100));
                                        totalMoney.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getPayAmount()) / 100));
                                    }


                                } else {
                                    // For detailType "2" with any other joinType, totalAmount
                                    // drives every label and one_price, so price and total match.
                                    if (!CheckUtil.IsEmpty(marketOrderBean.getData().getTotalAmount())) {
                                        price.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100));
                                        order_pay.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100));
                                        one_price = Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100);
                                        order_total.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100));
                                        totalMoney.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100));
                                    }

                                }
                            } else {
                                if (!CheckUtil.IsEmpty(marketOrderBean.getData().getTotalAmount())) {
                                    price.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100));
                                    order_pay.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getTotalAmount()) / 100));

                                }

                                if (!CheckUtil.IsEmpty(marketOrderBean.getData().getPayAmount())) {
                                    one_price = Utils.getDouble(Double.valueOf(marketOrderBean.getData().getPayAmount()) / 100);
                                    order_total.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getPayAmount()) / 100));
                                    totalMoney.setText("￥ " + Utils.getDouble(Double.valueOf(marketOrderBean.getData().getPayAmount()) / 100));
                                }

                            }

                            // Set last on purpose: the watcher fires on this setText and
                            // multiplies the unit values set above by the server's quantity.
                            if (!CheckUtil.IsEmpty(marketOrderBean.getData().getGoodsNum())) {
                                buy_num.setText(marketOrderBean.getData().getGoodsNum() + "");
                            }

                        }
                    }


                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in either reply, such as bad JSON, a non-numeric id or a missing comma,
            // ends here with one generic message.
            ToastUtils.showShort("数据异常，请稍后重试");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 comes from the address list; any other result, such as backing out, keeps
        // the earlier address and receiverId.
        if (requestCode == 101 && resultCode == 11) {
            receiverAddress = data.getStringExtra("receiverAddress");
            receiverCoun = data.getStringExtra("receiverCoun");
            receiverName = data.getStringExtra("receiverName");
            receiverPhone = data.getStringExtra("receiverPhone");
            receiverId = data.getStringExtra("receiverId");
            // The new text is no longer the "添加地址" placeholder, so the submit check for delivery
            // orders passes.
            adrDesc.setText(receiverName + "    " + receiverPhone + "\n" + receiverAddress);

        }
    }

    /*
     * 对数字进行处理
     */
    private void initNUM() {
        // Normalizes the quantity text and sets NUM from it.
        String strNum = buy_num.getText().toString();

        if (CheckUtil.IsEmpty(strNum)) {
            return;
        }

        // Leading zeros are removed one at a time by recursion, and each setText fires the
        // watcher. For "007", the nested calls reduce the field to "7", and the outer call parses
        // its own "007" as 7, so NUM becomes 7.
        if (strNum.startsWith("0")) {
            buy_num.setText(strNum.substring(1));
            initNUM();    //递归
        }

        if (CheckUtil.IsEmpty(strNum)) {
            NUM = MIN_NUM;
            buy_num.setText(MIN_NUM + "");
            return;
        }

        // For "0", stripping leaves "" and the nested call returns early. This outer call still
        // holds "0", which is below MIN_NUM, so the field is reset to "1" and NUM becomes 1.
        if (Integer.parseInt(strNum) < MIN_NUM) {
            ToastUtils.showShort("已小于最小值");
            buy_num.setText(MIN_NUM + "");
        }

        if (Integer.parseInt(strNum) > MAX_NUM) {
            ToastUtils.showShort("已超过最大值");
            buy_num.setText(MAX_NUM + "");
        }

        // Reads the field again instead of strNum, so any reset to MIN_NUM or MAX_NUM above is
        // what NUM ends up with.
        NUM = Integer.parseInt(buy_num.getText().toString());
    }


    /**
     * 配送方式
     */
    private void deliverPoup(View rootView) {
        // The order of these labels must match onSelectListener, where position 0 means in-store
        // and any other position means delivery.
        String[] ways = new String[]{"门店消费", "商家送货"};
        AttachPopupUtils.popAttach(rootView, context, ways, new int[]{}, OrderConfirmActivity.this, R.layout.attach_layout, R.layout.item_attachpop, 2001).show();
    }

    @Override
    public void onSelectListener(int position, String content, int value) {
        // Only the position is used; content and value are ignored. The layout switch mirrors the
        // server-chosen case in onResponse.
        if (position == 0) {
            deliveryType = 0;
            deliver_text.setText("门店消费");
            order_layout_have.setVisibility(View.GONE);
            order_layout_shop.setVisibility(View.VISIBLE);

        } else {
            deliveryType = 1;
            deliver_text.setText("商家送货");
            order_layout_have.setVisibility(View.VISIBLE);
            order_layout_shop.setVisibility(View.GONE);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the bus does not keep delivering payment
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
