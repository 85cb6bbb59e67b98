/*
 * Shows a screen titled 取消订单 whose layout comes from getLayoutId(), and whose click handler reacts
 * only to the left action-bar image by closing the screen.
 */
package com.ralmevo.zj_c.my.order;

import android.os.Bundle;
import android.view.View;

import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;

public class CancelOrderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Registers this activity as the left action-bar listener so taps on the left image reach
        // onClick below.
        setLeftTextOrImageListener(CancelOrderActivity.this);
        setMiddleTitleText("取消订单");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    public void onClick(View v) {
        // Clicks that ButtonUtils.isFastClick() flags are dropped before any id is checked.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
        }
    }
}
