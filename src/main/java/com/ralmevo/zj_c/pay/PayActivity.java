/*
 * Lets the user pay for one order, identified by the order_id and price in the launching Intent,
 * either through a WeChat mini program or through the Alipay app. Two radio buttons set type (1
 * for WeChat, 2 for Alipay), and the submit button branches on it. The Alipay branch first asks
 * the server for pay_info and then opens an alipays: URL built from it. Both branches set isFirst
 * before leaving the app, and onResume uses that flag to query the server for the payment result
 * one second after the user returns. A successful result query opens PayResultActivity.
 */
package com.ralmevo.zj_c.pay;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import okhttp3.Call;

public class PayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NetUtils.Callback, DailogUtils.DialogCallback {
    /**
     * Amount read from the Intent extra "price"; it is shown with a ￥ prefix and passed unchanged
     * to PayResultActivity. A value of 0 makes the submit button do nothing.
     */
    private double price;
    /**
     * Order being paid; it is sent as a decimal string to both server endpoints, appended to the
     * mini program path, and passed as "orderId" to the result screen.
     */
    private long order_id;
    private RadioButton pay_rule_we_chat, pay_rule_apily;

    private int type; //支付方式，1：微信、2：支付宝（默认是微信支付）
    private TextView subBtn, pay_totle_price;
    /**
     * Payment string returned by the orderPay endpoint; pay() uses it as the qrcode parameter of
     * the Alipay URL.
     */
    private String pay_info;
    private boolean isFirst;//跳转支付后返回时需要查询服务端的支付结果
    /**
     * Text from the "payTime" extra, placed as it is into the cancel dialog's message and never
     * parsed.
     */
    private String payTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // getExtras() is used without a check, so this screen must be started with an Intent that
        // carries extras; missing price or order_id keys give 0.
        price = getIntent().getExtras().getDouble("price");
        order_id = getIntent().getExtras().getLong("order_id");
        payTime = getIntent().getExtras().getString("payTime"); //取消时间
        subBtn = (TextView) findViewById(R.id.subBtn);
        pay_totle_price = (TextView) findViewById(R.id.pay_totle_price);
        /*** 微信支付、支付宝支付 ***/
        pay_rule_we_chat = (RadioButton) findViewById(R.id.pay_rule_we_chat);
        pay_rule_apily = (RadioButton) findViewById(R.id.pay_rule_apily);
        // The default selection is made before the listeners are attached, so setChecked(true)
        // below fires no callback and type has to be set by hand here.
        type = 1;//默认微信支付ui
        pay_rule_we_chat.setTextColor(getResources().getColor(R.color.red_FA1A1B));
        pay_rule_we_chat.setChecked(true);
        pay_rule_we_chat.setOnCheckedChangeListener(this);
        pay_rule_apily.setOnCheckedChangeListener(this);
        subBtn.setOnClickListener(this);
        pay_totle_price.setText("￥" + price);
    }

    /**
     * Unchecks whichever button is not curId and records the type of the button that stays
     * checked. Example: tapping Alipay calls this with its id while WeChat is still checked, so
     * type becomes 2 and WeChat is unchecked. That fires onCheckedChanged(false) for WeChat, which
     * turns its text black. The second test is skipped because curId is the Alipay id.
     */
    private void disableOthers(int curId) {/*** 保证微信支付、支付宝支付的单选 ***/
        if (R.id.pay_rule_we_chat != curId && pay_rule_we_chat.isChecked()) {
            type = 2;
            pay_rule_we_chat.setChecked(false);
        }
        if (R.id.pay_rule_apily != curId && pay_rule_apily.isChecked()) {
            type = 1;
            pay_rule_apily.setChecked(false);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("订单支付");
        setBackgound(R.color.white);
    }

    /**
     * @param orderNo 订单付款接口
     */
    private void getOrderPayOffAPI(String orderNo) {
        // The loading dialog shown here is dismissed in onResponse or onError for this path.
        Utils.showDialog(this);
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("orderId", orderNo)
                .addParams("payType", "11"), "/general/order/new/order/new/orderPay", this);
    }

    /*** 跳转回来时查询支付结果 */
    private void getPayAccount(String orderId) {
        // Both requests share this activity as callback, so onResponse and onError tell them apart
        // by the path string.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("orderId", orderId)
                .addParams("payType", "11"), "/general/order/new/getPaymentResults", this);
    }

    /*** 支付宝支付方法 *需要后台发给一个 支付宝URL */
    private void pay() {
        // pay_info is appended as it is, so the server has to return it ready to use as a query
        // value.
        String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + pay_info;

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
        // The flag is set after startActivity, so onResume starts the result query once the user
        // comes back from Alipay.
        isFirst = true;
    }

    /**
     * 从支付页面返回后延时查询支付结果
     */
    @Override
    protected void onResume() {
        super.onResume();
        // isFirst is false on the first resume after creation, so a query runs only after one of
        // the two payment paths has sent the user out. It stays true until a result query answers,
        // so each resume before then starts another query.
        if (isFirst) {
            Utils.showDialog(this);
            // The one-second sleep runs on a plain thread to keep the UI responsive; the Message
            // is then passed to handler, which starts the request on the thread that created it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    // 创建Handler对象:

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 100 is handled; it is the value posted from onResume.
            if (msg.what == 100) {
                getPayAccount(order_id + "");
            }
        }
    };

    @Override
    public void onClick(View v) {
        try {
            // Rapid repeat taps are ignored, so one tap cannot open two dialogs or start two
            // payments.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.rl_left_imageview://点击返回
                    DailogUtils dialogUtil = new DailogUtils();
                    // The dialog is tagged with request code 2001, which onConfirm matches in
                    // order to close this screen.
                    dialogUtil.setTitle("确认取消支付？").setContent("待付款订单将在" + payTime + "后自动取消，请尽快完成支付")
                            .setLeftBtnText("继续支付").setRightBtnText("暂不支付")
                            .setLefBtnColor(getResources().getColor(R.color.text_999999))
                            .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                            .dialog(PayActivity.this, 2001, this).show();
                    break;
                case R.id.subBtn:
                    // A zero price falls through, and the tap does nothing.
                    if (!CheckUtil.IsEmpty(price) && 0 != price) {
                        if (1 == type) {
                            if (Utils.isWeixinInstalled(PayActivity.this)) {
                                openMiniApp();/*** 调用微信支付 */
                            } else {
                                ToastUtil.toastShortMessage("您尚未安装微信！");
                            }
                        } else {
                            // Alipay needs the server's pay_info first, so this branch only starts
                            // the orderPay request; the switch to Alipay happens later in
                            // onResponse.
                            boolean aliPayInstalledFlag = Utils.checkAliPayInstalled(this);
                            if (aliPayInstalledFlag) {
                                /*** 调用支付宝支付 */
                                getOrderPayOffAPI(order_id + "");
                            } else {
                                ToastUtil.toastShortMessage("您尚未安装支付宝！");
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception here is only printed, so a failing tap leaves the screen as it was.
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button drives the selection; the unchecked callback triggered
        // inside disableOthers only resets that button's text colour.
        if (isChecked) {
            disableOthers(buttonView.getId());/*** 保证微信支付、支付宝支付的单选 */
            buttonView.setTextColor(this.getResources().getColor(R.color.red_FA1A1B));
            if (1 == type) {
                subBtn.setText("微信支付");
            } else {
                subBtn.setText("支付宝支付");
            }
        } else {
            buttonView.setTextColor(Color.BLACK);
        }
    }


    /**
     * Launches the mini program page pages/rewrite/rewrite with orderId in its query, using
     * MyApplication.weChatAppId as the app id. Unlike the Alipay branch, no server call is made
     * before leaving the app.
     */
    private void openMiniApp() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, MyApplication.weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";// 填小程序原始id
        req.path = "pages/rewrite/rewrite" + "?orderId=" + order_id;//拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
        // Marks that a result query is due when the user returns, in the same way as pay().
        isFirst = true;
    }


    @Override
    public void onError(Call call, Exception e, int id, String api) {
        try {
            // The dialog is dismissed before branching, so it closes after a failure on either
            // path.
            Utils.dismissDialog(this);
            switch (api) {
                case "/general/order/new/getPaymentResults":
                    // Clearing the flag stops further result queries on later resumes. A failed
                    // orderPay request leaves isFirst untouched because the app was never left.
                    isFirst = false;
                    ToastUtil.toastShortMessage("支付失败");
                    break;
                default:
                    break;
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String response, int id, String api) {
        try {
            Utils.dismissDialog(this);
            switch (api) {
                case "/general/order/new/order/new/orderPay":
                    // The chain getData().getExpend().getPay_info() throws if any level is
                    // missing. The catch below then shows 支付失败 (payment failed), and no app switch
                    // happens.
                    PayBean payBean = GsonUtils.fromJson(response, PayBean.class);
                    pay_info = payBean.getData().getExpend().getPay_info();
                    pay();
                    break;
                case "/general/order/new/getPaymentResults":
                    // This branch reads nothing from the response; reaching onResponse for this
                    // path is enough to show the success toast and open the result screen.
                    isFirst = false;
                    ToastUtil.toastShortMessage("支付成功");
                    // These are the extras PayResultActivity reads back as "orderId" (a string)
                    // and "price".
                    startActivity(new Intent(this, PayResultActivity.class).putExtra("orderId", order_id + "").putExtra("price", price));
                    break;
                default:
                    break;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            ToastUtil.toastShortMessage("支付失败");
        }
    }

    //取消支付
    @Override
    public void onConfirm(int requestCode) {
        // Only request code 2001, set on the back-button dialog, is acted on.
        switch (requestCode) {
            case 2001:
                finish();
                break;
        }
    }

    /**
     * A cancel leaves the user on this screen with nothing changed.
     */
    @Override
    public void onCancel(int requestCode) {

    }
}
