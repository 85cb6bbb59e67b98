/*
 * Binds order message rows to the item_notice_order layout and opens the order detail screen when
 * a row is tapped. setdata swaps in the list the activity passes, which is the activity's own
 * pageList, and redraws every row. onBindViewHolder reads the row at the given position from that
 * list and fills the title, shop, time, cover, activity name and brief text. It then sets the tap
 * listener for that row.
 */
package com.ralmevo.zj_c.message.notice.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.order.MyOrderDetailActivity;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NoticeOrderListAdapter extends RecyclerView.Adapter<NoticeOrderListAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty so getItemCount returns 0 before the first setdata; after that it is the list
     * object handed in, not a copy.
     */
    private List<NoticeOrderBean.DataBean.ListBean> list = new ArrayList<>();

    public NoticeOrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so all rows are rebound; the
     * caller keeps owning the list, and its later changes show after the next notify.
     */
    public void setdata(List<NoticeOrderBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the seven views of one row, looked up once when the row view is inflated so binding
     * does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView notice_order_title;
        private CircleImageView notice_order_shopLogo;
        private TextView notice_order_shopName;
        private TextView notice_order_time;
        private YLCircleImageView notice_order_cover;
        private TextView notice_order_activityName;
        private TextView notice_order_briefly;

        public ViewHolder(View itemView) {
            super(itemView);
            notice_order_title = itemView.findViewById(R.id.notice_order_title);
            notice_order_shopLogo = itemView.findViewById(R.id.notice_order_shopLogo);
            notice_order_shopName = itemView.findViewById(R.id.notice_order_shopName);
            notice_order_time = itemView.findViewById(R.id.notice_order_time);
            notice_order_cover = itemView.findViewById(R.id.notice_order_cover);
            notice_order_activityName = itemView.findViewById(R.id.notice_order_activityName);
            notice_order_briefly = itemView.findViewById(R.id.notice_order_briefly);
        }
    }

    @NonNull
    @Override
    public NoticeOrderListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the view to the parent
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice_order, parent, false);
        NoticeOrderListAdapter.ViewHolder holder = new NoticeOrderListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeOrderListAdapter.ViewHolder holder, int position) {
        // Each field is written only when its value is non-empty. An empty value clears the view
        // or resets it to the placeholder.
        if (!CheckUtil.IsEmpty(list.get(position).getTitle())) {
            holder.notice_order_title.setText(list.get(position).getTitle());
        } else {
            holder.notice_order_title.setText("");
        }

        if (!CheckUtil.IsEmpty(list.get(position).getShopLogo())) {
            // Glide shows defalt_sfang while the shop logo loads.
            Glide.with(context).load(list.get(position).getShopLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.notice_order_shopLogo);
        } else {
            // Clearing first cancels any load still running for this recycled view, so an image
            // requested for an earlier row cannot replace the placeholder later.
            Glide.with(context).clear(holder.notice_order_shopLogo);
            holder.notice_order_shopLogo.setImageResource(R.mipmap.defalt_sfang);
        }

        if (!CheckUtil.IsEmpty(list.get(position).getShopName())) {
            holder.notice_order_shopName.setText(list.get(position).getShopName());
        } else {
            holder.notice_order_shopName.setText("");
        }

        if (!CheckUtil.IsEmpty(list.get(position).getCreateTime())) {
            // createTime is passed through Utils.getTimeFormatText before display rather than
            // shown as received.
            holder.notice_order_time.setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));
        } else {
            holder.notice_order_time.setText("");
        }

        if (!CheckUtil.IsEmpty(list.get(position).getCover())) {
            // The cover uses the same placeholder and the same clear-then-reset path as the shop
            // logo above.
            Glide.with(context).load(list.get(position).getCover()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.notice_order_cover);
        } else {
            Glide.with(context).clear(holder.notice_order_cover);
            holder.notice_order_cover.setImageResource(R.mipmap.defalt_sfang);
        }

        if (!CheckUtil.IsEmpty(list.get(position).getActivityName())) {
            holder.notice_order_activityName.setText(list.get(position).getActivityName());
        } else {
            holder.notice_order_activityName.setText("");
        }

        if (!CheckUtil.IsEmpty(list.get(position).getBriefly())) {
            holder.notice_order_briefly.setText(list.get(position).getBriefly());
        } else {
            holder.notice_order_briefly.setText("");
        }

        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without an orderId do nothing on tap; otherwise the id is turned into a
                // string and passed as the orderId extra to MyOrderDetailActivity.
                if (!CheckUtil.IsEmpty(list.get(position).getOrderId())) {
                    ActivityUtils.startActivity(new Intent(context, MyOrderDetailActivity.class).putExtra("orderId", list.get(position).getOrderId() + ""));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the list last given to setdata, 0 before then.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id.
        return position;
    }
}
