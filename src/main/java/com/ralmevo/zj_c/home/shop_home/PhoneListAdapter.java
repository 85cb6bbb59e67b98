/*
 * Lists phone numbers as text rows in a RecyclerView and passes the number of a tapped row to
 * PhoneUtils.dial.
 */
package com.ralmevo.zj_c.home.shop_home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PhoneUtils;
import com.ralmevo.zj_c.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneListAdapter extends RecyclerView.Adapter<PhoneListAdapter.ViewHolder> {


    private List<String> list = new ArrayList<>();
    private Context context;
    private String city;
    private int positions;

    public PhoneListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row.
     */
    public void setdata(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public PhoneListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_phone_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneListAdapter.ViewHolder holder, final int position) {

        // Each row shows the raw string stored at its position.
        holder.item_phone_list.setText(list.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener looks up the number by the position this row was bound at.
                PhoneUtils.dial(list.get(position));

            }
        });
    }


    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow row order rather than content.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 缓存类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView item_phone_list;


        public ViewHolder(View itemView) {
            super(itemView);
            item_phone_list = itemView.findViewById(R.id.item_phone_list);
        }
    }
}
