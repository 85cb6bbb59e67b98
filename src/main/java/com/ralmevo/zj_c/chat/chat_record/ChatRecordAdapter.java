/*
 * Shows chat-history search results in a RecyclerView and highlights the search key in each row's
 * sender and message, rendered as HTML through RichText. The owning screen replaces the whole list
 * through setdata or setKey, and each call redraws all rows. Tapping a row looks up that message's
 * index in the full message table, stores it in Constants.CHAT_POSITION and opens ChatActivity
 * with the ChatInfo given to the constructor. Every row opens that same conversation.
 */
package com.ralmevo.zj_c.chat.chat_record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.sqlite.controller.DbController;
import com.ralmevo.zj_c.sqlite.entity.MsgHistory;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordAdapter extends RecyclerView.Adapter<ChatRecordAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list so getItemCount works before any data arrives; the setters replace
     * the reference and do not copy it.
     */
    private List<MsgHistory> list = new ArrayList<>();
    private ChatInfo chatInfo;
    public ChatRecordAdapter(Context context, ChatInfo chatInfo){
        this.context = context;
        this.chatInfo = chatInfo;
    }
    public void setdata(List<MsgHistory> list){
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Text to highlight; it starts empty, so no highlighting happens until setKey is called.
     */
    private String key = "";
    /**
     * The key and the list are set together, so the highlight always matches the results it
     * produced.
     */
    public void setKey(String key, List<MsgHistory> list){
        this.key = key;
        this.list = list;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_record, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        Glide.with(context).load(list.get(position).getSender_img()).into(holder.header_img);
        String msg = list.get(position).getMsg();
        String sender = list.get(position).getSender();
        // 转义后再高亮关键字，避免消息内容被当作 HTML 解析
        String encodedKey = TextUtils.htmlEncode(key);
        // Both sides are encoded before matching, so "a&b" becomes "a&amp;b" and still matches the
        // encoded message, and the only markup in the text is the inserted font tag.
        msg = TextUtils.htmlEncode(msg).replace(encodedKey, "<font color=\"#2B86FE\">"+encodedKey+"</font>");
        sender = TextUtils.htmlEncode(sender).replace(encodedKey, "<font color=\"#2B86FE\">"+encodedKey+"</font>");

        RichText.fromHtml(sender).into(holder.user_name);
        RichText.fromHtml(msg).into(holder.chat_desc);

        holder.chat_time.setText(Utils.getTimeFormatText(list.get(position).getSendtime()));
        // The listener captures the position at bind time and reads list.get(position) when
        // tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ButtonUtils.isFastClick() flags are ignored, so one quick double tap
                // does not start two ChatActivity instances.
                if (ButtonUtils.isFastClick()){
                    return;
                }
                // Every tap loads the whole table so the index fits the order that searchAll
                // returns.
                List<MsgHistory> msgHistoryList = DbController.getInstance(context).searchAll();
                //根据MSG_ID找到位置上
                for (int i = 0; i < msgHistoryList.size(); i++) {
                    // Matches by msg_id; if nothing matches, Constants.CHAT_POSITION keeps
                    // whatever value it had before.
                    if (msgHistoryList.get(i).getMsg_id().equals(list.get(position).getMsg_id())){
                        int CHAT_POSITION = i;
                        Constants.CHAT_POSITION = CHAT_POSITION;
                        break;
                    }
                }
                ConstantUtil.IS_AUTO = false;
                // These globals are set before startActivity, so ChatActivity can read them when
                // it starts.
                Constants.CHAT_SETTYPE = 111;
                //跳转到聊天页面
                Intent intent = new Intent(context, ChatActivity.class);
                // The conversation comes from the constructor, not from the tapped row.
                intent.putExtra("chatInfo", chatInfo);
                ActivityUtils.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    /**
     * Looks up the four row views once per holder so binding does not call findViewById again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView chat_time, user_name, chat_desc;
        private CircleImageView header_img;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            chat_time = itemView.findViewById(R.id.chat_time);
            user_name = itemView.findViewById(R.id.user_name);
            chat_desc = itemView.findViewById(R.id.chat_desc);
            header_img = itemView.findViewById(R.id.header_img);
        }
    }
}
