/*
 * Shows city names from AreaBean.CityList in item_city_select rows for the city search popup. The
 * list comes from the constructor, and setdata can replace it. The adapter sets no click handling;
 * CitySearchResultShow attaches taps through ItemClickSupport.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索结果适配器.
 */
public class AdrSelectAdapter3 extends RecyclerView.Adapter<AdrSelectAdapter3.ViewHolder> {
    private List<AreaBean.CityList> list = new ArrayList<>();
    private Context context;

    /**
     * The list is stored by reference and must not be null, because getItemCount reads its size.
     */
    public AdrSelectAdapter3(Context context, List<AreaBean.CityList> list) {
        this.context = context;
        this.list = list;
    }

    public void setdata(List<AreaBean.CityList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_city_select, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A blank name skips setText, so a recycled row keeps the text it last showed.
        if (!CheckUtil.IsEmpty(list.get(position).getCity_name()))
            holder.city_name.setText(list.get(position).getCity_name());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView city_name;

        public ViewHolder(View itemView) {
            super(itemView);
            city_name=itemView.findViewById(R.id.city_name);
        }
    }
}
