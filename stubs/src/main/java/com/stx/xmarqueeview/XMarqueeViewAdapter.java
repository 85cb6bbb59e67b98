// Stand-in for XMarqueeView (com.stx.xmarqueeview): builds and fills the marquee's item views; setData refreshes the
// marquee it is attached to.
package com.stx.xmarqueeview;

import android.view.View;

import java.util.List;

public abstract class XMarqueeViewAdapter<T> {
    protected List<T> mDatas;
    private XMarqueeView marqueeView;

    public XMarqueeViewAdapter(List<T> datas) {
        mDatas = datas;
    }

    public void setData(List<T> datas) {
        mDatas = datas;
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View view, int position);

    int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    void setMarqueeView(XMarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }
}
