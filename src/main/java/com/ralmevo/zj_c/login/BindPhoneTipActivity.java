/*
 * Shows a tip screen that passes a third-party login's token, openId and type on to
 * BindPhone2Activity unchanged. initView reads the three extras from the launching intent into
 * fields. onClick copies them onto a new intent when the bind button is pressed, and the action
 * bar's left image finishes the screen.
 */
package com.ralmevo.zj_c.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.bindphone.BindPhone2Activity;

public class BindPhoneTipActivity extends BaseActivity implements View.OnClickListener {
    private String token = "";
    private String openId = "";
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_tip);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_tip;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // getStringExtra yields null for a missing extra, so these "" defaults become null when
        // the caller omits a key. LoginActivity omits token and openId when type is "1".
        token = getIntent().getStringExtra("token");
        openId = getIntent().getStringExtra("openId");
        type = getIntent().getStringExtra("type");
        findViewById(R.id.bindBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {

            // A click that ButtonUtils.isFastClick rejects does nothing. Any exception is printed
            // and the screen stays open.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.bindBtn:
                    Intent intent = new Intent(this, BindPhone2Activity.class);
                    intent.putExtra("token", token);
                    intent.putExtra("openId", openId);
                    intent.putExtra("type", type);
                    ActivityUtils.startActivity(intent);
                    break;
                case R.id.rl_left_imageview:
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
