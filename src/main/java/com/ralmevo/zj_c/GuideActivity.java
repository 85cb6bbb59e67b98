/*
 * First-run guide screen that shows three inflated guide layouts in a ViewPager. It opens
 * MainActivity when the last page's guide image is tapped, or when the user swipes left far enough
 * on the last page. Either path stores "No" under isFirstStart in the "start" SPUtils store.
 * initView here replaces the base version entirely, so the base title bar fields stay unset and
 * the base title setters must not be used on this screen.
 */
package com.ralmevo.zj_c;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private List<View> viewList;
    private ViewPager mViewpager;
    private ImageView iv_guide;
    private int[] imageIdArray;
    private int[] rlayout = {
            R.layout.ai_fe_guide_view,
            R.layout.ai_fe_guide_view_two,
            R.layout.ai_fe_guide_view_three

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);
        // Needed here because the base onCreate does not call initView.
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        StatusBarUtil2.darkModes(this);
        mViewpager = findViewById(R.id.activity_ai_fe_viewpager);
        //视图列表
        viewList = new ArrayList<View>();
        imageIdArray = new int[] {
                R.mipmap.guide_one,
                R.mipmap.guide_two,
                R.mipmap.guide_three
        };
        // The loop is bounded by imageIdArray but indexes rlayout, so both arrays must keep the
        // same length (three); only imageIdArray's length is read.
        for (int i = 0; i < imageIdArray.length; i++) {
            // Inflating with a null parent means no parent layout params are applied; the views
            // are attached later by the adapter.
            View view = LayoutInflater.from(this).inflate(rlayout[i],null);
            viewList.add(view);
        }

        //找对最后一个视图中的按钮
        iv_guide = viewList.get(imageIdArray.length-1).findViewById(R.id.iv_guide);
        iv_guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops taps within ONCLICK_MIN_TIME of the last accepted click, so a quick double
                // tap launches MainActivity once.
                if(ButtonUtils.isFastClick()){
                    return
                ; }
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                //启动完别再启动
                SPUtils.getInstance("start").put("isFirstStart", "No");

                //设置切换动画，从右边进入，左边退出
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            }
        });

        mViewpager.setAdapter(new GuidePageAdapter(viewList));

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Records the touch-down point and compares it with the touch-up point. Returning false
        // leaves the ViewPager's own paging untouched.
        mViewpager.setOnTouchListener(new View.OnTouchListener() {
            float startX = 0;
            float startY = 0;
            float endX = 0;
            float endY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();
                        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                        Point point = new Point();
                        wm.getDefaultDisplay().getSize(point);
                        int w=point.x;
                        //在最后一页向左滑动超过屏幕宽度的四分之一时进入主页
                        if(mViewpager.getCurrentItem()==viewList.size()-1){
                            // Integer division sets the threshold: on a 1080-px-wide display it is
                            // 270, so on the last page a swipe from x=900 to x=600 (300 px
                            // leftward) opens MainActivity. A rightward swipe gives a negative
                            // distance and never triggers.
                            if(startX-endX>=w/4){
                                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                                startActivity(intent);
                                SPUtils.getInstance("start").put("isFirstStart", "No");

                                // Must come right after startActivity to apply to that transition.
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }
}
