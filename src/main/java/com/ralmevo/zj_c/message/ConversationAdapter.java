/*
 * Binds a list of Tencent IM V2TIMConversation objects to rows, each showing the partner's name
 * and face, a last-message preview, its time and an unread badge. setdata swaps in a new list and
 * redraws every row. A tap builds a one-to-one ChatInfo from the conversation, sets two shared
 * static flags and starts ChatActivity with it.
 */
package com.ralmevo.zj_c.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's conversations on the messages tab: the partner, the last message and the
 * unread count. A row opens the chat.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setdata runs.
     */
    private List<V2TIMConversation> list = new ArrayList<>();
    private Context context;

    public ConversationAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy; the list must not be null, since
     * getItemCount calls size on it.
     */
    public void setdata(List<V2TIMConversation> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final V2TIMConversation conversation = list.get(position);
        holder.user_name.setText(conversation.getShowName());
        Glide.with(context).load(conversation.getFaceUrl()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.header_img);
        V2TIMMessage last = conversation.getLastMessage();
        // A pinned conversation may have no message yet.
        if (last == null) {
            holder.chat_desc.setText("");
            holder.chat_time.setText("");
        } else {
            // Only text elements show their own text; every other element type shows the
            // custom-message string.
            holder.chat_desc.setText(last.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
                    ? last.getTextElem().getText() : context.getString(R.string.tuikit_custom_message));
            // The IM timestamp is in seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms; that
            // value is formatted with the pattern and then passed to Utils.getTimeFormatText.
            holder.chat_time.setText(Utils.getTimeFormatText(TimeUtils.millis2String(last.getTimestamp() * 1000, "yyyy-MM-dd HH:mm:ss")));
        }
        // The badge hides at zero, but its text is set on every bind, so a recycled row never
        // keeps another conversation's count.
        holder.unread.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(conversation.getUnreadCount()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ButtonUtils.isFastClick() reports true, the tap is ignored.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                chatInfo.setId(conversation.getUserID());
                chatInfo.setChatName(conversation.getShowName());

                // These shared statics are set before startActivity, so they already hold these
                // values when ChatActivity is created.
                ConstantUtil.IS_AUTO = false;
                Constants.CHAT_SETTYPE = 0;

                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                // The flag lets startActivity run even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView user_name, chat_time, chat_desc, unread;
        private CircleImageView header_img;

        public ViewHolder(@NonNull View v) {
            super(v);
            user_name = v.findViewById(R.id.user_name);
            chat_time = v.findViewById(R.id.chat_time);
            chat_desc = v.findViewById(R.id.chat_desc);
            unread = v.findViewById(R.id.unread);
            header_img = v.findViewById(R.id.header_img);
        }
    }
}
