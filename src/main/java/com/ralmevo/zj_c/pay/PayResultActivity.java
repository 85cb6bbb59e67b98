/*
 * Shows the amount paid for an order and a list of recommended items fetched from the server for
 * that order. initView reads orderId and price from the Intent, wires the buttons and adapter, and
 * then requests /general/order/new/orderRecommendList; onResponse passes the parsed list to
 * PayResultAdapter. The toolbar back button, the home button and the hardware back key all start
 * MainActivity and then call finishAllActivity. The order button opens MyOrderDetailActivity for
 * the same orderId.
 */
package com.ralmevo.zj_c.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.order.MyOrderDetailActivity;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.List;

import okhttp3.Call;

public class PayResultActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private TextView tv_pay_result_order, tv_pay_result_home, tv_pay_result_price;
    private String orderId;
    private double price;

    private RecyclerView recycler_pay_result;
    /**
     * Last list received; the adapter holds the same list reference.
     */
    private List<PayResultBean.Data> listRecBeans;
    private PayResultAdapter recomendAdapter2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // orderId arrives as a string because PayActivity puts it in as order_id + "". price falls
        // back to 0 when the extra is absent, but getExtras() itself must be non-null.
        orderId = getIntent().getStringExtra("orderId");
        price = getIntent().getExtras().getDouble("price", 0);

        tv_pay_result_order = findViewById(R.id.tv_pay_result_order);
        tv_pay_result_home = findViewById(R.id.tv_pay_result_home);
        tv_pay_result_price = findViewById(R.id.tv_pay_result_price);//价格

        tv_pay_result_price.setText("实付款： ￥" + price);
        tv_pay_result_order.setOnClickListener(this);
        tv_pay_result_home.setOnClickListener(this);
        /*** 底部推荐列表 */
        recomendAdapter2 = new PayResultAdapter(this);
        recycler_pay_result = findViewById(R.id.recycler_pay_result);
        recycler_pay_result.setLayoutManager(new LinearLayoutManager(this));
        recycler_pay_result.setAdapter(recomendAdapter2);

        // The request is made last, after the adapter is attached, so the response has an adapter
        // to fill.
        getOrderRecommendList();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("订单详情");
        setBackgound(R.color.white);
    }

    private void getOrderRecommendList() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("orderId", orderId), "/general/order/new/orderRecommendList", this);
        // The dialog is shown after the request is queued; onResponse and onError both dismiss it.
        Utils.showDialog(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.rl_left_imageview:
                    // MainActivity is started before finishAllActivity is called, the same order
                    // used by the home button and onKeyDown.
                    ActivityUtils.startActivity(new Intent(this, MainActivity.class));
                    ActivityManager.getActivityManager().finishAllActivity();
                    break;
                case R.id.tv_pay_result_order://点击订单详情
                    // This path finishes nothing, so the result screen stays beneath the detail
                    // screen.
                    ActivityUtils.startActivity(new Intent(this, MyOrderDetailActivity.class).putExtra("orderId", orderId));//跳转订单详情
                    break;
                case R.id.tv_pay_result_home://点击返回首页
                    ActivityUtils.startActivity(new Intent(this, MainActivity.class));//返回第一个tab
                    ActivityManager.getActivityManager().finishAllActivity();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtils.startActivity(new Intent(this, MainActivity.class));//返回第一个tab
            ActivityManager.getActivityManager().finishAllActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onError(Call call, Exception e, int id, String api) {
        try {
            // A failure only closes the loading dialog, and the recommendation list stays empty.
            Utils.dismissDialog(this);
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String response, int id, String api) {
        try {
            Utils.dismissDialog(this);
            switch (api) {
                case "/general/order/new/orderRecommendList":
                    PayResultBean res = GsonUtils.fromJson(response, PayResultBean.class);
                    // An empty or missing data list leaves the adapter as it was; any parse error
                    // is swallowed by the empty catch.
                    if (!CheckUtil.IsEmpty(res.getData())) {
                        listRecBeans = res.getData();
                        // setdata already calls notifyDataSetChanged, so the next line repeats the
                        // refresh.
                        recomendAdapter2.setdata(listRecBeans);
                        recomendAdapter2.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e1) {

        }
    }
}
