/*
 * Shows the about screen: a title bar with a back button, the app's version name, and a row that
 * opens AgreementActivity with type "4", which loads the business-qualification page. Clicks from
 * both views go to onClick, which drops rapid repeat taps.
 */
package com.ralmevo.zj_c.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.Utils;

public class AboutZjActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout btn_about_zj;
    private TextView tv_about_zj_edition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_zj);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("关于之交");
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        btn_about_zj = findViewById(R.id.btn_about_zj);
        btn_about_zj.setOnClickListener(this);

        tv_about_zj_edition = findViewById(R.id.tv_about_zj_edition);
        // The version name from Utils.getAppVersionName is appended after a fixed label.
        tv_about_zj_edition.setText("当前版本号："+ Utils.getAppVersionName(this));
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // rl_left_imageview is the left title-bar button wired by setLeftTextOrImageListener.
            // Here it just closes the screen.
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.btn_about_zj:
                ActivityUtils.startActivity(new Intent(this,AgreementActivity.class).putExtra("type","4"));
                break;
        }
    }
}
