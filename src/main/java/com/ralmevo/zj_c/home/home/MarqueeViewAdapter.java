/*
 * Supplies the rows of a vertical marquee, each showing the name and round icon of the MarqueeBean
 * at the bound position. The adapter keeps its own reference to the list given to the constructor
 * or to setData, and onBindView reads from that field rather than from the base class.
 */
package com.ralmevo.zj_c.home.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态竖向轮播
 */
public class MarqueeViewAdapter extends XMarqueeViewAdapter {
    private Context mContext;
    private List<MarqueeBean> list=new ArrayList<>();
    public MarqueeViewAdapter(List<MarqueeBean> list, Context context) {
        super(list);
        mContext=context;
        this.list=list;
    }

    @Override
    public void setData(List list) {
        // Kept in step with the list given to the base class, because onBindView indexes this
        // field.
        this.list=list;
        super.setData(list);
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        // Inflated with no parent, so the layout parameters on the item's root are not applied
        // against the marquee view.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marqueeview,null);
    }

    @Override
    public void onBindView(View parent, View view, int position) {
        TextView textView = (TextView) view.findViewById(R.id.marquee_text1);
        if(list.size()> 0){
            textView.setText(list.get(position).getName());
        }
        CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.marquee_img);

        Glide.with(mContext).load(list.get(position).getIcon()).apply(new RequestOptions()
                .placeholder(R.mipmap.defalt_sfang)).into(circleImageView);
    }
}
