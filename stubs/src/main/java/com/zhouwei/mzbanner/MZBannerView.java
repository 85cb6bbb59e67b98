// Stand-in for MZBannerView (com.zhouwei.mzbanner): a ViewPager of pages built by MZHolderCreator/MZViewHolder that
// moves to the next page every delayed time between start() and pause(); a tap reports the page.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MZBannerView extends FrameLayout {
    private final ViewPager viewPager;
    private final List<Object> datas = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private BannerPageClickListener bannerPageClickListener;
    private int delayedTime = 3000;
    private boolean playing;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (playing && datas.size() > 1) {
                // From the last page this stub animates back to page 0 across every page, whereas
                // MZBannerView by default loops forward through a far larger page count.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size(), true);
                postDelayed(this, delayedTime);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    /**
     * Here attrs only reach FrameLayout, whereas MZBannerView reads its own attributes from them,
     * such as looping and the Meizu-style card mode, and it also draws page indicators, which this
     * stub has none of.
     */
    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPages(List datas, MZHolderCreator holderCreator) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.holderCreator = holderCreator;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MZBannerView.this.datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                MZViewHolder holder = MZBannerView.this.holderCreator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, MZBannerView.this.datas.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerPageClickListener != null) {
                            bannerPageClickListener.onPageClick(v, position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setBannerPageClickListener(BannerPageClickListener bannerPageClickListener) {
        this.bannerPageClickListener = bannerPageClickListener;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void start() {
        playing = true;
        removeCallbacks(loopTask);
        postDelayed(loopTask, delayedTime);
    }

    public void pause() {
        playing = false;
        removeCallbacks(loopTask);
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
