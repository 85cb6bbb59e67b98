/*
 * Shows the result of a payment from two intent extras, money and isSuccess, with a title bar and
 * a list of recommendations below. The amount reads *** when money is missing or empty, and the
 * text reads success or failure according to the flag. Clicks pass through ButtonUtils.isFastClick
 * first. The back button closes the screen, the home button opens MainActivity and the order
 * button only shows a toast.
 */
package com.ralmevo.zj_c.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;

public class OrderPaySuccessActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay_success;
    }

    private RecyclerView recyclerView;
    private TextView payMoney, resultType_text;
    private ImageView resultType_img;
    private String money="";
    private boolean isSuccess=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the same layout that getLayoutId returns.
        setContentView(R.layout.activity_order_pay_success);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("支付结果");
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        // initView calls initActionBar itself, so the title and back listener are set before the
        // views are bound.
        initActionBar();
        money=getIntent().getStringExtra("money");
        // Defaults to false, so a launch without this extra shows a failed payment.
        isSuccess=getIntent().getBooleanExtra("isSuccess",false);
        payMoney = findViewById(R.id.payMoney);
        resultType_text=findViewById(R.id.resultType_text);
        resultType_img=findViewById(R.id.resultType_img);
        recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.backHomeBtn).setOnClickListener(this);
        findViewById(R.id.lookOrder).setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // queryType 1 keeps the finish tag hidden in every row. No data is passed here, and the
        // adapter's row count does not depend on it.
        RecomendAdapter adapter = new RecomendAdapter(this, 1);
        recyclerView.setAdapter(adapter);
        payMoney.setText(CheckUtil.IsEmpty(money)?"***":money);
        resultType_text.setText(isSuccess?"支付成功":"支付失败");
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            // A click that counts as too fast after the last one is dropped, whichever view it
            // came from.
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.backHomeBtn:
                // Opens MainActivity and leaves this screen in place.
                ActivityUtils.startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.lookOrder:
                ToastUtils.showShort("订单详情");
                break;
        }
    }

}
