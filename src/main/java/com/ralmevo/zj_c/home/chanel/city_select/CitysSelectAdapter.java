/*
 * Binds a pinyin-wrapped city list to rows that show the city name, and as a StickyHeaderAdapter
 * it supplies one letter header per first character. The list is held by reference, so its owner
 * must call a notify method after changing it.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.search_pinyin.CNPinyin;
import com.ralmevo.zj_c.utils.search_pinyin.HeaderHolder;
import com.ralmevo.zj_c.utils.search_pinyin.StickyHeaderAdapter;

import java.util.List;

public class CitysSelectAdapter extends RecyclerView.Adapter<CitySelectHolder> implements StickyHeaderAdapter<HeaderHolder> {
    /**
     * The same list object the activity fills; the constructor stores the reference without
     * copying it.
     */
    private List<CNPinyin<AreaBean.CityList>> cnPinyinList;
    private Context context;
    private int type=1;

    public CitysSelectAdapter(Context context,List<CNPinyin<AreaBean.CityList>> cnPinyinList) {
        this.cnPinyinList=cnPinyinList;
        this.context=context;
    }


    /**
     * Stores the value and forces a full rebind of every visible row.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cnPinyinList.size();
    }

    @Override
    public CitySelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CitySelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final CitySelectHolder holder, final int position) {
        final AreaBean.CityList contact = cnPinyinList.get(position).data;
        holder.city_name.setText(contact.getCity_name());
        // After the debounce check, a row click here only logs the city code; the activity handles
        // the actual pick through ItemClickSupport on the RecyclerView.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {return;}
                Log.e("DFDFDFD","onClick: "+contact.getCity_code());


            }
        });

    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to a long, so rows that start with the same character get equal ids;
        // sorting the list first keeps those rows next to each other.
        return cnPinyinList.get(position).getFirstChar();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // The header text is the same first char that produced the header id.
        holder.tv_header.setText(String.valueOf(cnPinyinList.get(position).getFirstChar()));
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
    }

}
