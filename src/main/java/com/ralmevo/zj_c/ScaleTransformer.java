package com.ralmevo.zj_c;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    //最小比例
    private static final float MIN_SCALE = 0.9f;
    //最小透明度
    private static final float MIN_ALPHA = 0.5f;
    //最大比例，最大透明度
    private static final float MAX_SCALE = 1f;
    private static final float MAX_ALPHA = 1f;

    /**
     * Apply a property transformation to the given page.
     * 将给定页面应用于属性转换。
     *
     * @param page     Apply the transformation to this page
     * @param position Position of page relative to the current front-and-center
     *                 position of the pager. 0 is front and center. 1 is one full
     *                 page position to the right, and -1 is one page position to the left.
     */
    @Override
    //核心代码，改变位置
    public void transformPage(View page, float position) {
        //当前页滑出屏幕的距离比例是-1，下一页进入屏幕而没有展示出来；
        //当前页比例是0，下一页比例是1，当前页完全滑出，下一页完全滑进屏幕，完全的覆盖。
        if (position < -1) {
            //原理类推
            page.setScaleY(MIN_SCALE);
            // Pages more than one page away stay at the minimum, which is the value the middle
            // branch reaches at ±1. Only the height is scaled.
            page.setAlpha(MIN_ALPHA);
        } else if (position == 0) {
            //当前页完全展示出，比例一直是0
            page.setScaleY(MAX_SCALE);
            page.setAlpha(MAX_ALPHA);
        } else if (position <= 1) { // [-1,0) 与 (0,1]
            //通过位移比例来缩小控件范围
            //按位移比例线性插值
            float scaleY = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            float alpha = MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);
            page.setScaleY(scaleY);
            page.setAlpha(alpha);
        } else {
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_ALPHA);
        }
    }
}
