/*
 * Binds the service notice rows held by the list activity into item_notice_service views. The
 * activity hands over its list through setdata, which keeps that reference and redraws every row.
 * onBindViewHolder then reads the item at each position and fills in the title, shop name,
 * formatted time and brief text, plus a logo and a cover loaded with Glide, using the child views
 * that ViewHolder looked up once when the view was created.
 */
package com.ralmevo.zj_c.message.notice.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.message.notice.order.NoticeOrderBean;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NoticeServiceListAdapter extends RecyclerView.Adapter<NoticeServiceListAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before the first setdata. After that it is the
     * caller's own list object, not a copy.
     */
    private List<NoticeOrderBean.DataBean.ListBean> list = new ArrayList<>();
    private Context context;

    public NoticeServiceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * notifyDataSetChanged redraws every row, because the caller may have cleared the list or
     * appended to it in place.
     */
    public void setdata(List<NoticeOrderBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice_service, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each field is set when non-empty. An empty field is cleared so a recycled view does not
        // keep another item's content.
        if (!CheckUtil.IsEmpty(list.get(position).getTitle())) {
            holder.notice_service_title.setText(list.get(position).getTitle());
        } else {
            holder.notice_service_title.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getShopLogo())) {
            // R.mipmap.defalt_sfang is shown while the logo is still loading.
            Glide.with(context)
                    .load(list.get(position).getShopLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.notice_service_shopLogo);
        } else {
            // Clearing cancels any logo load still pending for this recycled view, so an earlier
            // item's image cannot arrive in it later.
            Glide.with(context).clear(holder.notice_service_shopLogo);
        }
        if (!CheckUtil.IsEmpty(list.get(position).getShopName())) {
            holder.notice_service_shopName.setText(list.get(position).getShopName());
        } else {
            holder.notice_service_shopName.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getCreateTime())) {
            // The raw createTime is passed through Utils.getTimeFormatText before it is shown.
            holder.notice_service_time.setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));
        } else {
            holder.notice_service_time.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getCover())) {
            // The cover uses the same placeholder as the logo.
            Glide.with(context)
                    .load(list.get(position).getCover()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.notice_service_cover);
        } else {
            // Same clearing as for the logo, applied to the cover view.
            Glide.with(context).clear(holder.notice_service_cover);
        }
        if (!CheckUtil.IsEmpty(list.get(position).getBriefly())) {
            holder.notice_service_briefly.setText(list.get(position).getBriefly());
        } else {
            holder.notice_service_briefly.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    /**
     * Looks up the six child views once per created view, so each bind only sets their contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView notice_service_title;
        private CircleImageView notice_service_shopLogo;
        private TextView notice_service_shopName;
        private TextView notice_service_time;
        private YLCircleImageView notice_service_cover;
        private TextView notice_service_briefly;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            notice_service_title = itemView.findViewById(R.id.notice_service_title);
            notice_service_shopLogo = itemView.findViewById(R.id.notice_service_shopLogo);
            notice_service_shopName = itemView.findViewById(R.id.notice_service_shopName);
            notice_service_time = itemView.findViewById(R.id.notice_service_time);
            notice_service_cover = itemView.findViewById(R.id.notice_service_cover);
            notice_service_briefly = itemView.findViewById(R.id.notice_service_briefly);
        }
    }

}
