/*
 * Shows report reasons in a RecyclerView, one TextView row per entry filled from the reason's
 * name. The list starts empty and is replaced wholesale by setdata, after which every row is
 * rebound.
 */
package com.ralmevo.zj_c.chat.report_chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The report reasons of one level, one name per row. Taps are handled by the activity.
 */
public class ChatReport1Adapter extends RecyclerView.Adapter<ChatReport1Adapter.ViewHolder> {

    private Context context;
    private List<ChatReportBean.DataBean> list = new ArrayList<>();

    public ChatReport1Adapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object rather than a copy, so the argument must not be null, because
     * getItemCount calls size on it.
     */
    public void setdata(List<ChatReportBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets the RecyclerView add the row itself while still using
        // the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.report_name.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView report_name;

        public ViewHolder(View itemView) {
            super(itemView);
            report_name = itemView.findViewById(R.id.report_name);
        }
    }
}
