/*
 * Shows recommended shops as tag-style items, one per RecommendBean.RecommendShopDTO, each bound
 * to its shop name with the control icon hidden. SearchActivity builds a new instance for each
 * recommended-shops response and handles item clicks itself, so this adapter only maps list
 * positions to views.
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

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.DataViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, and must be non-null because getItemCount reads its size.
     */
    private List<RecommendBean.RecommendShopDTO> list;

    public RecommendAdapter(Context context, List<RecommendBean.RecommendShopDTO> list) {
        this.context = context;
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list reference and redraws every item; there are no per-item change
     * notices.
     */
    public void setData(List<RecommendBean.RecommendShopDTO> list) {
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
        holder.tag_text.setText(list.get(position).getShopName());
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
