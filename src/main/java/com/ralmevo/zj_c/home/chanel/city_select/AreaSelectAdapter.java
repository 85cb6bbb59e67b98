/*
 * Shows the area names of one city in item_area_select rows. The list is given once in the
 * constructor and there is no setter, so the owner must change the same list and refresh the
 * adapter itself. Row clicks only pass the fast-click check.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;

import java.util.List;

/**
 *区域适配器
 */
public class AreaSelectAdapter extends RecyclerView.Adapter<AreaSelectAdapter.ViewHolder> {
    /**
     * Stored by reference and must not be null, because getItemCount calls size on it.
     */
    private List<AreaBean.CityList.AreaBeanList> areaBeanLists;
    private Context context;
    public AreaSelectAdapter(Context context,List<AreaBean.CityList.AreaBeanList> areaBeanLists) {
        this.areaBeanLists=areaBeanLists;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_area_select, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AreaSelectAdapter.ViewHolder holder, final int position) {
        // Unlike the city adapters, this sets the name without a blank check, so a null name
        // clears the row's text.
        holder.city_name.setText(areaBeanLists.get(position).getArea_name());
        // A new listener replaces the old one on each bind. It returns on a fast click and
        // otherwise does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return areaBeanLists.size();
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
