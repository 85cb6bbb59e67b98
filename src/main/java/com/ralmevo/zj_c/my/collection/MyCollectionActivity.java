/*
 * Shows a two-page ViewPager of MyCollectionFragment pages, the first built with true and the
 * second with false, under the busBtn and friendBtn tab buttons. A tab click moves the pager to
 * its page, and the pager's scroll callback restyles both buttons, so taps and swipes leave the
 * same highlight. The back key first leaves full-screen video when the shared
 * ConstantUtil.IS_FULL_PLAYING flag is set, and otherwise closes the screen.
 */
package com.ralmevo.zj_c.my.collection;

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
import com.ralmevo.zj_c.utils.adapter.MyViewPagerAdapter;
import com.ralmevo.zj_c.utils.view.JzvdStd;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{

    private TextView busBtn,friendBtn;
    private ViewPager viewPager;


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
        setMiddleTitleText("我的收藏");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        busBtn = findViewById(R.id.busBtn);
        friendBtn = findViewById(R.id.friendBtn);
        busBtn.setOnClickListener(this);
        friendBtn.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        // The order of this list fixes the page indices used elsewhere: index 0 is the page built
        // with true and pairs with busBtn, and index 1 pairs with friendBtn, both in onClick and
        // in the scroll callback.
        List<Fragment> list = new ArrayList<>();
        list.add(new MyCollectionFragment(true));
        list.add(new MyCollectionFragment(false));
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(),list,new String[]{"商家","好友"});
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // highlight the tab button of the page currently shown
                if (position == 0) {
                    setSelect(busBtn);
                    setNoSelect(friendBtn);
                } else if (position == 1) {
                    setSelect(friendBtn);
                    setNoSelect(busBtn);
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

    /**
     * The selected look is the blue drawable background with white text, and setNoSelect undoes it
     * with no background and the text_666666 color; the callback always sets one button on and the
     * other off.
     */
    private void setSelect(TextView textView){
        textView.setBackground(getResources().getDrawable(R.drawable.btn_blue));
        textView.setTextColor(getColor(R.color.white));
    }
    private void setNoSelect(TextView textView){
        textView.setBackground(null);
        textView.setTextColor(getColor(R.color.text_666666));
    }


    @Override
    public void onClick(View view) {
        // A click that ButtonUtils.isFastClick judges too soon after the previous one is dropped
        // before any id is handled, so rapid taps do not switch pages or finish twice.
        if(ButtonUtils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.busBtn:
                viewPager.setCurrentItem(0);
                break;
            case R.id.friendBtn:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rl_left_imageview:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here by returning true, so the base class never also handles it; while
        // a video plays full screen, the first press only leaves full screen and clears the shared
        // flag, and a later press finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (ConstantUtil.IS_FULL_PLAYING) {
                JzvdStd.backPress();
                ConstantUtil.IS_FULL_PLAYING = false;
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }
}
