/*
 * Fills a list of recommendation rows from item_recomend, always twenty of them whatever list
 * setdata was given. Each row shows its finish tag only when queryType is 3, and a tap opens
 * HomeCollegeDetailActivity, with fast repeat taps dropped by ButtonUtils.
 */
package com.ralmevo.zj_c.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RecomendAdapter extends RecyclerView.Adapter<RecomendAdapter.ViewHolder> {


    private Context context;
    private List<String> list = new ArrayList<>();
    private int pos;
    private int queryType;

    public RecomendAdapter(Context context,int queryType) {
        this.context = context;
        this.queryType = queryType;
    }

    /**
     * Replaces the list and redraws, though the row count stays fixed.
     */
    public void setdata(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View converView = LayoutInflater.from(context).inflate(R.layout.item_recomend, parent, false);
        ViewHolder holder = new ViewHolder(converView);
        return holder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewholder, int position) {
        // Both branches set the visibility because holders are reused; a recycled row would
        // otherwise keep the value from its last bind.
        if(queryType==3){
            viewholder.finish_tag.setVisibility(View.VISIBLE);
        }else {
            viewholder.finish_tag.setVisibility(View.GONE);
        }
        // A new listener is made on each bind. It starts the detail screen with no extras, so
        // every row opens the same screen.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ActivityUtils.startActivity(new Intent(context,HomeCollegeDetailActivity.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at twenty rows; the size of the list given to setdata does not change it.
        return 20;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, which only matters when stable ids are turned on.
        return i;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private LinearLayout list_item;
        private ImageView finish_tag;
        public ViewHolder(View view) {
            super(view);
            // Only finish_tag is looked up, so name and list_item stay null.
            finish_tag=view.findViewById(R.id.finish_tag);
        }
    }

}
