/*
 * Shows a pinyin-sorted contact list in a RecyclerView with sticky letter headers. Tapping a row
 * does one of two things, chosen by reading the global ConstantUtil.IS_INTENT flag at tap time: it
 * opens a single chat with that contact, or it copies the contact into ConstantUtil's card fields
 * and closes AdrBookActivity. setData replaces the list and redraws it. getHeaderId and
 * onBindHeaderViewHolder both use each entry's first char, so rows with the same first char share
 * one header.
 */
package com.ralmevo.zj_c.message.adrbook;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.search_pinyin.CNPinyin;
import com.ralmevo.zj_c.utils.search_pinyin.HeaderHolder;
import com.ralmevo.zj_c.utils.search_pinyin.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdrBookAdapter extends RecyclerView.Adapter<AdrBookHolder> implements StickyHeaderAdapter<HeaderHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setData. setData must not pass null, because
     * size() would then throw.
     */
    private List<CNPinyin<FriendBookBean>> cnPinyinList = new ArrayList<>();

    private Context context;

    public AdrBookAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CNPinyin<FriendBookBean>> cnPinyinList) {
        // The caller's list is stored by reference, not copied, so the caller should not change it
        // without another setData.
        this.cnPinyinList = cnPinyinList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cnPinyinList.size();
    }


    @Override
    public AdrBookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdrBookHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false));
    }


    @Override
    public void onBindViewHolder(AdrBookHolder holder, final int position) {
        final FriendBookBean contact = cnPinyinList.get(position).data;
        // Remark wins over nickname. Ids starting with "shopkeeper" get a merchant suffix; for
        // example, an empty remark and the nickname "Li" show "Li (商家)".
        if (contact.getId().startsWith("shopkeeper")) {
            holder.name.setText(CheckUtil.IsEmpty(contact.getRemark()) ? contact.getNickname() + " (商家)" : contact.getRemark() + " (商家)");
        } else {
            // The "" + concatenation turns a null nickname into the text "null" instead of
            // throwing.
            holder.name.setText(CheckUtil.IsEmpty(contact.getRemark()) ? "" + contact.getNickname() : contact.getRemark());
        }
        Glide.with(context).load(contact.getAvatarurl()).into(holder.header_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                if (ConstantUtil.IS_INTENT) {
                    ChatInfo chatInfo = new ChatInfo();
                    // single (C2C) chat
                    chatInfo.setType(1);
                    chatInfo.setId(contact.getId());
                    chatInfo.setChatName(CheckUtil.IsEmpty(contact.getRemark()) ? contact.getNickname() : contact.getRemark());
                    // CHAT_SETTYPE is reset to 0 before ChatActivity starts, so this chat is
                    // opened with setting type 0.
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("chatInfo", chatInfo);
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Card fields are overwritten only when the contact's value is non-empty, so
                    // an empty nickname or avatar leaves the previous card's value in place.
                    ConstantUtil.CUSTOM_TYPE = "1";
                    ConstantUtil.IS_AUTO = true;
                    if (!CheckUtil.IsEmpty(contact.getNickname()))
                        ConstantUtil.CARD_NICKNAME = contact.getNickname();
                    if (!CheckUtil.IsEmpty(contact.getId())) {
                        ConstantUtil.CARD_USERID = contact.getId() + "";
                        // A "shopkeeper_7" id gives CARD_TYPE "2", and any other non-empty id
                        // gives "1".
                        if (contact.getId().startsWith("shopkeeper")) {
                            ConstantUtil.CARD_TYPE = "2";
                        } else {
                            ConstantUtil.CARD_TYPE = "1";
                        }
                    }
                    if (!CheckUtil.IsEmpty(contact.getAvatarurl()))
                        ConstantUtil.CARD_HEADIMG = contact.getAvatarurl();
                    ConstantUtil.IS_SHARED = false;
                    ActivityManager.getActivityManager().finishActivity(AdrBookActivity.class);
                }
            }
        });
    }

    @Override
    public long getHeaderId(int position) {
        // The char widens to a long, so 'A' gives 65. Adjacent rows with equal ids are grouped
        // under one header.
        return cnPinyinList.get(position).getFirstChar();
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        holder.tv_header.setText(String.valueOf(cnPinyinList.get(position).getFirstChar()));
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false));
    }

}
