/*
 * Shows the activity_currency layout under an action bar with a title, whose left control, wired
 * through setLeftTextOrImageListener, closes the screen.
 */
package com.ralmevo.zj_c.my.currency;

import android.os.Bundle;
import android.view.View;

import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;

public class CurrencyActivity extends BaseActivity implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        setLeftTextOrImageListener(this);
        setMiddleTitleText("通用设置");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
    }

    @Override
    public void onClick(View view) {
        // A click that ButtonUtils.isFastClick marks as too fast is ignored; only the
        // rl_left_imageview id is handled, by finishing the screen.
        if(ButtonUtils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.rl_left_imageview:
                finish();
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_currency;
    }
}
