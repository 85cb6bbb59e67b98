/*
 * Lists friend-search results with avatar, name and an add button. For a result whose checkType is
 * 1, tapping add opens a confirm dialog, and confirming opens a single chat. For any other result,
 * it opens FriendAddApplyActivity with the user's IM id. The adapter is its own dialog callback:
 * pos carries the tapped index from the click to onConfirm, and request type 2001 ties the dialog
 * to that handler.
 */
package com.ralmevo.zj_c.message.friend_add;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendAddListAdapter extends RecyclerView.Adapter<FriendAddListAdapter.ViewHolder> implements DailogUtils.DialogCallback {
    /**
     * Written on tap just before the dialog opens and read in onConfirm. It indexes whatever list
     * is current at confirm time.
     */
    private int pos;
    private List<FriendListBean.DataBean> list = new ArrayList<>();
    private Context context;

    public FriendAddListAdapter(Context context) {
        this.context = context;
    }

    public void setdata(List<FriendListBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_add, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when the list is replaced.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String icon = list.get(position).getIcon();
        String userName = list.get(position).getNikename();
        // The placeholder shows while the icon loads, and SIZE_ORIGINAL loads the image at its
        // source size.
        Glide.with(context).load(icon).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)
                .override(Target.SIZE_ORIGINAL)).into(holder.head_img);
        holder.userName.setText(TextUtils.isEmpty(userName) ? "" : userName);
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // position is the value captured when this row was bound.
                if (list.get(position).getCheckType() == 1) {
                    pos = position;
                    popFriend();
                } else {
                    ActivityUtils.startActivity(new Intent(context, FriendAddApplyActivity.class).putExtra("id", list.get(position).getUserImId()));
                }
            }
        });
    }

    private void popFriend() {
        new DailogUtils().setTitle(null).setContent("对方和您已经是好友了，确认进入会话吗?")
                .setLeftBtnText("取消").setRightBtnText("进入会话")
                .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                .dialog(context, 2001, this).show();
    }

    @Override
    public void onConfirm(int type) {
        // Only the 2001 type passed by popFriend opens a chat; other types are ignored.
        if (type == 2001) {
            ChatInfo chatInfo = new ChatInfo();
            // single (C2C) chat
            chatInfo.setType(1);
            chatInfo.setId(list.get(pos).getUserImId());
            chatInfo.setChatName(list.get(pos).getNikename());
            // Unlike the address-book card path, which sets IS_AUTO to true, this path clears it
            // before the chat opens.
            ConstantUtil.IS_AUTO = false;
            Constants.CHAT_SETTYPE = 0;
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chatInfo", chatInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCancel(int type) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView addBtn;
        private CircleImageView head_img;
        private TextView userName;

        public ViewHolder(View convertView) {
            super(convertView);
            addBtn = (TextView) convertView.findViewById(R.id.addBtn);
            head_img = (CircleImageView) convertView.findViewById(R.id.head_img);
            userName = (TextView) convertView.findViewById(R.id.userName);
        }
    }
}
