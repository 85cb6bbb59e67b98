/*
 * RecyclerView adapter for chat-user search results. setdata replaces the whole list and the
 * search key, then redraws everything. Each bound row shows the user's name, with every match of
 * the key wrapped in a blue font tag and rendered as HTML by RichText, plus the avatar loaded by
 * Glide. Tapping a row builds a ChatInfo for that user, resets two app-wide static values and
 * opens ChatActivity.
 */
package com.ralmevo.zj_c.message.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.sqlite.entity.ChatUserHistory;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.Constants;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, since setdata stores it as given, so later changes to
     * that list appear on the next redraw.
     */
    private List<ChatUserHistory> list;
    private Context context;
    private String key;

    public UserSearchAdapter(Context context) {
        list = new ArrayList<>();
        key = "";
        this.context = context;
    }

    /**
     * Always calls notifyDataSetChanged, which rebinds every row. key must not be null, because
     * onBindViewHolder calls String.replace with it.
     */
    public void setdata(List<ChatUserHistory> data, String key) {
        this.list = data;
        this.key = key;
        notifyDataSetChanged();
    }

    public void setKey(String key) {
        this.key = key;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Example: name "Alice" with key "li" becomes A<font color="#2B86FE">li</font>ce. The
        // match is case-sensitive and every occurrence is wrapped.
        String name = list.get(position).getUser_name().replace(key,
                "<font color=\"#2B86FE\">" + key + "</font>");
        RichText.fromHtml(name).into(holder.user_name);

        // The placeholder shows until the image arrives. SIZE_ORIGINAL makes Glide load at the
        // source image's own size, not the view's.
        Glide.with(context).load(list.get(position).getUser_img()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL)).into(holder.user_head);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps that ButtonUtils judges too soon after the previous one.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ChatInfo chatInfo = new ChatInfo();
                // The type value and the user's id and name make up the ChatInfo that ChatActivity
                // receives under the "chatInfo" extra.
                chatInfo.setType(1);
                chatInfo.setId(list.get(position).getUser_id());
                chatInfo.setChatName(list.get(position).getUser_name());

                // Resets two app-wide static values before each chat launch from this list.
                ConstantUtil.IS_AUTO = false;
                Constants.CHAT_SETTYPE = 0;

                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                // NEW_TASK is needed because context may not be an Activity, and starting an
                // activity from a non-Activity context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the row's position as its id.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView user_name;
        private CircleImageView user_head;

        public ViewHolder(@NonNull View v) {
            super(v);
            user_name = v.findViewById(R.id.user_name);
            user_head = v.findViewById(R.id.user_head);
        }
    }
}
