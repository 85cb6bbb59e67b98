/*
 * Shows Baidu suggestion entries as rows with an address and a name for AdrSearchActivity. setdata
 * stores the list and the city together, because binding compares each entry's city with that
 * stored city. The row click listener only checks for fast clicks. Selection is handled by the
 * activity through ItemClickSupport.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：地址关键词搜索适配器
 */
public class AdrSelectAdapter4 extends RecyclerView.Adapter<AdrSelectAdapter4.ViewHolder> {
    private List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
    private Context context;
    /**
     * Null until the first setdata; binding compares each entry's city with it.
     */
    private String city;

    public AdrSelectAdapter4(Context context) {
        this.context = context;
    }

    /**
     * AdrSearchActivity passes its own resultList here, so both classes work on one list object.
     */
    public void setdata(List<SuggestionResult.SuggestionInfo> list,String city) {
        this.list = list;
        this.city=city;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_adrselect, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The city check repeats the filter applied in AdrSearchActivity. A row that fails it is
        // bound with empty text, and empty address or key fields are left blank.
        holder.adrDesc.setText("");
        holder.adrName.setText("");
        if(list.size()>0&&list.get(position).getCity().equals(city)) {
            if (!CheckUtil.IsEmpty(list.get(position).getAddress()))
                holder.adrDesc.setText(list.get(position).getAddress());
            if (!CheckUtil.IsEmpty(list.get(position).getKey()))
                holder.adrName.setText(list.get(position).getKey());
        }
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
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView adrDesc,adrName;

        public ViewHolder(View itemView) {
            super(itemView);
            adrDesc=itemView.findViewById(R.id.adrDesc);
            adrName=itemView.findViewById(R.id.adrName);
        }
    }
}
