/*
 * Binds the system notice rows of the list activity into item_notice_system views. setdata keeps
 * the activity's list and redraws every row. onBindViewHolder fills the time, title and content of
 * the item at each position into the three views that ViewHolder found once.
 */
package com.ralmevo.zj_c.message.notice.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NoticeSystemListAdapter extends RecyclerView.Adapter<NoticeSystemListAdapter.ViewHolder> {

    /**
     * Empty until the first setdata, then the caller's own list, not a copy.
     */
    private List<NoticeSysBean.DataBean.ListBean> list = new ArrayList<>();
    private Context context;

    public NoticeSystemListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The whole list is redrawn, since the caller changes it in place.
     */
    public void setdata(List<NoticeSysBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice_system, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Read once here, so the three fields below come from the same item.
        NoticeSysBean.DataBean.ListBean listBean = list.get(position);
        // Each field is set only when non-empty. An empty field clears the text the recycled view
        // already shows.
        if (!CheckUtil.IsEmpty(listBean.getCreateTime())) {
            // The time is formatted through Utils.getTimeFormatText before display.
            holder.notice_system_time.setText(Utils.getTimeFormatText(listBean.getCreateTime()));
        } else {
            holder.notice_system_time.setText("");
        }
        if (!CheckUtil.IsEmpty(listBean.getPushActivitytitle())) {
            holder.notice_system_title.setText(listBean.getPushActivitytitle());
        } else {
            holder.notice_system_title.setText("");
        }
        if (!CheckUtil.IsEmpty(listBean.getPushActivitycontent())) {
            holder.notice_system_desc.setText(listBean.getPushActivitycontent());
        } else {
            holder.notice_system_desc.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when rows shift.
        return position;
    }

    /**
     * Holds the three text views, looked up once per created view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView notice_system_time;
        private TextView notice_system_title;
        private TextView notice_system_desc;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            notice_system_time = itemView.findViewById(R.id.notice_system_time);
            notice_system_title = itemView.findViewById(R.id.notice_system_title);
            notice_system_desc = itemView.findViewById(R.id.notice_system_desc);
        }
    }

}
