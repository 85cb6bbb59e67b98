/*
 * Help screen with a back button and a feedback button. After setting up an immersive status bar
 * in dark mode and padding the title bar, it registers itself with ActivityManager. A tap on the
 * back button finishes the screen, and a tap on the feedback button opens FeedBackActivity.
 */
package com.ralmevo.zj_c.my.help_feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

/**
 * 帮助
 */

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();

    }
    private void initView() {
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));
        ActivityManager.getActivityManager().addActivity(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.feedBackBtn).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Drops taps that follow a previous tap too quickly, so a double tap does not open
        // FeedBackActivity twice.
        if (ButtonUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.backBtn: // 返回键
                finish();
                break;
            case R.id.feedBackBtn: // 反馈
                ActivityUtils.startActivity(new Intent(this, FeedBackActivity.class));
                break;
        }
    }
}
