/*
 * Block list management screen with two ViewPager tabs. Tab 0 is friends, shown by
 * ControlBlackFragment with type 0, and tab 1 is shops, with type 1. The user can switch tabs by
 * swiping or by tapping the two header buttons. A page listener restyles the buttons so the one
 * for the shown page is highlighted.
 */
package com.ralmevo.zj_c.my.privacy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.adapter.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//管理黑名单
public class ControlBlacklistActivity extends BaseActivity implements View.OnClickListener {

    private TextView friendBtn,busBtn;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_blacklist);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("黑名单管理");
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets the action bar title and routes the back arrow's clicks to onClick.
        initActionBar();
        friendBtn = findViewById(R.id.friendBtn);
        busBtn = findViewById(R.id.busBtn);
        friendBtn.setOnClickListener(this);
        busBtn.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);

        List<Fragment> fragmentList = new ArrayList<>();
        // List order sets the page index. Page 0 is friends and page 1 is shops, and the titles
        // array and the button cases in onClick follow the same order.
        fragmentList.add(new ControlBlackFragment(0));
        fragmentList.add(new ControlBlackFragment(1));

        String[] stringsArray = {"好友", "商家"};
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList, stringsArray);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the index of the leftmost page on screen. So while swiping from page 0 to
                // page 1, the friends button stays highlighted until page 1 fills the screen.
                switch (i){
                    case 0:
                        setSelect(friendBtn);setNoSelect(busBtn);
                        break;
                    case 1:
                        setSelect(busBtn);setNoSelect(friendBtn);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

            }

        });
    }

    /**
     * The highlighted button gets the blue background and white text, and setNoSelect resets the
     * other to no background and grey text.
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
    public void onClick(View v) {
        // Repeated fast taps are dropped. The back arrow finishes the screen, and each header
        // button jumps to its page, which then fires the highlight update.
        if(ButtonUtils.isFastClick())return;
        switch (v.getId()){
            case R.id.rl_left_imageview: finish(); break;
            case R.id.friendBtn: viewPager.setCurrentItem(0); break;
            case R.id.busBtn: viewPager.setCurrentItem(1); break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_blacklist;
    }
}
