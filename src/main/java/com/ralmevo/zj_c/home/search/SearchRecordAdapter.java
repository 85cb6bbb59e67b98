/*
 * Shows saved search records as tag-style items, each showing its search key with the control icon
 * hidden. SearchActivity builds it from the SQLite records and hands it a new list through setData
 * after a reload or a clear, while item clicks are handled outside the adapter.
 */
package com.ralmevo.zj_c.home.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.sqlite.entity.HomeSearchBean;

import java.util.List;

public class SearchRecordAdapter extends RecyclerView.Adapter<SearchRecordAdapter.DataViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, and must be non-null because getItemCount reads its size.
     */
    private List<HomeSearchBean> list;

    public SearchRecordAdapter(Context context, List<HomeSearchBean> list) {
        this.context = context;
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and redraws every item, so an empty list clears the view.
     */
    public void setData(List<HomeSearchBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout_ attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag1, null);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        // Hidden on every bind, so a recycled holder never shows the icon.
        holder.control_img.setVisibility(View.GONE);
        holder.tag_text.setText(list.get(position).getSearch_key());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class DataViewHolder extends RecyclerView.ViewHolder {

        private final ImageView control_img;
        private final TextView tag_text;

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
            tag_text = itemView.findViewById(R.id.tag_text);
            control_img = itemView.findViewById(R.id.control_img);

        }
    }
}
