/*
 * Shows city names from AreaBean.CityList in item_used_city rows. When isGps is 1, a mark is shown
 * on the first row only. setdata swaps in a new list and refreshes the view. Row clicks only pass
 * the fast-click check and do nothing more.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：城市列表适配器.
 */
public class AdrSelectAdapter2 extends RecyclerView.Adapter<AdrSelectAdapter2.ViewHolder> {
    private List<AreaBean.CityList> list = new ArrayList<>();
    private Context context;
    /**
     * 1 turns on the first-row mark; any other value hides the mark on every row.
     */
    private int isGps;//是否为定位城市

    public AdrSelectAdapter2(Context context,int isGps) {
        this.context = context;
        this.isGps = isGps;
    }

    /**
     * The caller's list is kept by reference and must not be null, because getItemCount calls size
     * on it.
     */
    public void setdata(List<AreaBean.CityList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_used_city, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Example: with isGps 1 and three rows, row 0 shows the mark and rows 1 and 2 hide it.
        if(1==isGps){
            //该界面为定位界面
            holder.mark.setVisibility(position==0?View.VISIBLE:View.GONE);
        }else{
            holder.mark.setVisibility(View.GONE);
        }
        // A blank name skips setText, so a recycled row keeps the text it last showed.
        if (!CheckUtil.IsEmpty(list.get(position).getCity_name()))
            holder.city_name.setText(list.get(position).getCity_name());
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
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView city_name;
        private ImageView mark;
        public ViewHolder(View itemView) {
            super(itemView);
            city_name=itemView.findViewById(R.id.city_name);
            mark=itemView.findViewById(R.id.mark);
        }
    }
}
