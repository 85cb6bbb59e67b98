// Stand-in for ConsecutiveScroller (com.donkingliang.consecutivescroller): the ViewPager placed inside a
// ConsecutiveScrollerLayout; its pages' lists scroll on from where the layout stops.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ConsecutiveViewPager extends ViewPager {

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
