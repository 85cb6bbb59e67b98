/*
 * Shows the account-and-security menu: it displays the signed-in user's phone number, masked, from
 * the "user" preferences and sends each row tap to its own screen. onCreate sets the layout and
 * then calls initView, which sets up the action bar and registers this activity as the one click
 * listener for the back view and the five rows, so every navigation choice is made in onClick.
 */
package com.ralmevo.zj_c.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.bindphone.BindPhone3Activity;
import com.ralmevo.zj_c.my.set_psw.ResetPswActivity;
import com.ralmevo.zj_c.my.set_psw.SetPswActivity;
import com.ralmevo.zj_c.utils.CheckUtil;

public class AccountAndSafeActivity extends BaseActivity implements View.OnClickListener {
    private TextView phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_and_safe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_safe);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("账号与安全");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        phone = findViewById(R.id.phone);
        String p = SPUtils.getInstance("user").getString("phone");
        // Keeps the first three and last four characters and puts five asterisks in between, e.g.
        // 12345678901 becomes 123*****8901; an empty stored value, as judged by CheckUtil.IsEmpty,
        // shows as a blank label.
        String realPhone = CheckUtil.IsEmpty(p) ? "" : p.substring(0, 3) + "*****" + p.substring(p.length() - 4, p.length());
        phone.setText(realPhone);

        findViewById(R.id.accountBtn).setOnClickListener(this);
        findViewById(R.id.accountDieBtn).setOnClickListener(this);
        findViewById(R.id.setPswBtn).setOnClickListener(this);
        findViewById(R.id.bindPhoneBtn).setOnClickListener(this);
        findViewById(R.id.bindThirdBtn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        try {
            // Taps that ButtonUtils.isFastClick reports are ignored before any navigation starts.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                // The action bar's left view reaches this listener through
                // setLeftTextOrImageListener in initActionBar and closes this screen.
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.accountDieBtn:
                    ActivityUtils.startActivity(new Intent(AccountAndSafeActivity.this, DieAccountActivity.class));
                    break;
                case R.id.accountBtn:
                    ActivityUtils.startActivity(new Intent(AccountAndSafeActivity.this, AccountSettingActivity.class));
                    break;
                case R.id.bindPhoneBtn:
                    ActivityUtils.startActivity(new Intent(AccountAndSafeActivity.this, BindPhone3Activity.class));
                    break;
                case R.id.bindThirdBtn:
                    ActivityUtils.startActivity(new Intent(AccountAndSafeActivity.this, BindThirdActivity.class));
                    break;
                case R.id.setPswBtn:
                    // The password row picks its target from ConstantUtil.IS_PASS_WORD: a value of
                    // 1 opens ResetPswActivity, and any other value opens SetPswActivity.
                    if (1 == ConstantUtil.IS_PASS_WORD) {
                        ActivityUtils.startActivity(new Intent(AccountAndSafeActivity.this, ResetPswActivity.class));
                    } else {
                        ActivityUtils.startActivity(new Intent(AccountAndSafeActivity.this, SetPswActivity.class));
                    }

                    break;

            }
        } catch (Exception e) {
            // Any exception while starting a screen is printed and swallowed, so the user stays on
            // this menu.
            e.printStackTrace();
        }

    }
}
