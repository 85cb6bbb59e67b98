/*
 * Shows two fragments in a ViewPager: the evaluated list on page 0 and the not-yet-evaluated list
 * on page 1. The user switches pages by swiping or with the two header buttons. A page-scroll
 * listener restyles the buttons so the one for the current page has the blue background and white
 * text, and the other has plain grey text. The back key first leaves full-screen video playback,
 * tracked by the shared ConstantUtil.IS_FULL_PLAYING flag, and only then closes the screen.
 */
package com.ralmevo.zj_c.my.evaluate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.evaluate.eveluated.MyEveluateFragment;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.NoEveluateFragment;
import com.ralmevo.zj_c.utils.adapter.MyViewPagerAdapter;
import com.ralmevo.zj_c.utils.view.JzvdStd;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价
 */

public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView yiBtn;
    private TextView weiBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_evaluate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up the pager and both
        // buttons with findViewById.
        setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Sends taps on the action bar's left image to onClick, where the rl_left_imageview case
        // closes the activity.
        setLeftTextOrImageListener(MyEvaluateActivity.this);
        setMiddleTitleText("我的评价");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        viewPager = findViewById(R.id.viewPager);
        yiBtn = findViewById(R.id.yiBtn);
        weiBtn = findViewById(R.id.weiBtn);
        weiBtn.setOnClickListener(this);
        yiBtn.setOnClickListener(this);
        //viewPager
        List<Fragment> list = new ArrayList<>();
        // The order of the fragments fixes the page indices used below: yiBtn selects index 0 and
        // weiBtn selects index 1.
        list.add(new MyEveluateFragment());
        list.add(new NoEveluateFragment());
        // One empty title per fragment, so the title array has the same length as the two pages.
        String[] strings = new String[]{"",""};
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), list, strings);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The scroll callback's position is the page at the left edge, so the highlight
                // tracks it during a drag as well as after a page settles. Any position other than
                // 0 or 1 leaves the styling unchanged.
                if(position==0){
                    yiBtn.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                    yiBtn.setTextColor(getColor(R.color.white));
                    weiBtn.setBackground(null);
                    weiBtn.setTextColor(getColor(R.color.text_666666));
                }else if(position==1){
                    weiBtn.setBackground(getResources().getDrawable(R.drawable.btn_blue));
                    weiBtn.setTextColor(getColor(R.color.white));
                    yiBtn.setBackground(null);
                    yiBtn.setTextColor(getColor(R.color.text_666666));
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as judged by ButtonUtils.isFastClick, are dropped before any
        // navigation.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
           case R.id.yiBtn:
                    viewPager.setCurrentItem(0);
                break;
            case R.id.weiBtn:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {//返回
            // While a video is full screen, back only exits full screen and clears the flag, so
            // the next back press finishes the activity. Returning true consumes the key in both
            // branches.
            if (ConstantUtil.IS_FULL_PLAYING){
                JzvdStd.backPress();
                ConstantUtil.IS_FULL_PLAYING = false;
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
