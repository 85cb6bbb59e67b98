/*
 * Binds a list of comments to rows showing avatar, name, text, relative time, a shop badge and a
 * replies link, and sends like or unlike requests for a row's comment. A tap on the avatar opens
 * ChatUserHomeActivity for the commenter, while a tap on the row or its replies link opens
 * CommentsActivity with the whole comment item and this adapter's type string. A like tap stores
 * the row index in pos and its button in view, then calls zan. onResponse later uses those two
 * fields to flip the icon, count and likeType of that item. The type string also chooses which
 * like endpoint zan calls.
 */
package com.ralmevo.zj_c.home.yi_long_content;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.report_chat.ChatUserHomeActivity;
import com.ralmevo.zj_c.home.comment.CommentsActivity;
import com.ralmevo.zj_c.home.mood.OneCommentBean;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Comment1Adapter extends RecyclerView.Adapter<Comment1Adapter.ViewHolder> implements NetUtils.Callback {


    private Context context;
    private List<OneCommentBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Row index of the latest like tap, read by zan and onResponse.
     */
    private int pos;
    /**
     * Like button of the latest tapped row, updated in onResponse.
     */
    private TextView view;
    /**
     * Passed on to CommentsActivity and checked by zan for "home" or "evaluate".
     */
    private String type = "";

    public Comment1Adapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    public void setdata(List<OneCommentBean.DataBean.ListBean> list) {
        // Keeps the caller's list itself, so later changes to it show after the next notify.
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Comment1Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_all_comment, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Comment1Adapter.ViewHolder holder, final int position) {

        try {
            Glide.with(context).load(list.get(position).getReplyHead())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.user_head);
            if (!CheckUtil.IsEmpty(list.get(position).getContent())) {

                holder.comment.setText(list.get(position).getContent());
            }
            if (!CheckUtil.IsEmpty(list.get(position).getReplyName())) {
                holder.nickName.setText(list.get(position).getReplyName());
            }
            if (!CheckUtil.IsEmpty(list.get(position).getUserType())) {

                // userType 2 shows the shop badge; any other non-empty value hides it.
                if (2 == list.get(position).getUserType()) {
                    holder.shop.setVisibility(View.VISIBLE);
                } else {
                    holder.shop.setVisibility(View.GONE);
                }
            }
            if (!CheckUtil.IsEmpty(list.get(position).getCreateTime())) holder.time
                    .setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));

            // For example secondLevel 4 puts 4 into the link text; 0 or less hides the link.
            if (list.get(position).getSecondLevel() > 0) {
                holder.comments2.setVisibility(View.VISIBLE);
                holder.comments2.setText("查看全部" + list.get(position).getSecondLevel() + "条回复");
            } else {
                holder.comments2.setVisibility(View.GONE);
            }
            holder.user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyApplication.getAppContext(), ChatUserHomeActivity.class);
                    intent.putExtra("card_headImg", list.get(position).getReplyHead());
                    intent.putExtra("card_nickName", list.get(position).getReplyName());
                    intent.putExtra("card_userId", list.get(position).getReplyId() + "");
                    intent.putExtra("card_type", 2);
                    // The flag lets startActivity open the page even when the adapter's context is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            holder.zanBtn.setText(list.get(position).getLikes() + "");
            // likeType 0 shows the zanbtn icon, any other value zanbtn2.
            holder.zanBtn.setCompoundDrawablesWithIntrinsicBounds(list.get(position).getLikeType() == 0 ?
                    context.getResources().getDrawable(R.mipmap.zanbtn) : context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
            holder.comments2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // ButtonUtils.isFastClick drops a tap that follows too soon after another, so
                    // a double tap opens one page.
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }

                    Intent intent = new Intent(context, CommentsActivity.class);
                    // The list entry is passed as a Serializable extra along with the adapter's
                    // type.
                    intent.putExtra("data", (Serializable) list.get(position));
                    intent.putExtra("type", type);
                    ActivityUtils.startActivity(intent);

                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ButtonUtils.isFastClick()) {
                        return;
                    }

                    Intent intent = new Intent(context, CommentsActivity.class);
                    intent.putExtra("data", (Serializable) list.get(position));
                    intent.putExtra("type", type);
                    ActivityUtils.startActivity(intent);

                }
            });
            holder.zanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ButtonUtils.isFastClick()) {
                        return;
                    }

                    // These two fields carry the tapped row to onResponse, so they must be set
                    // before zan runs.
                    pos = position;
                    Comment1Adapter.this.view = holder.zanBtn;

                    zan();
                }
            });

        } catch (Exception e) {

        }

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * 缓存类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nickName, comment, zanBtn, commentBtn, comments2, time, share_num;
        private LinearLayout shareBtn;
        private YLCircleImageView user_head;
        private ImageView shop;

        public ViewHolder(View itemView) {
            super(itemView);
            shop = itemView.findViewById(R.id.shop);
            comments2 = itemView.findViewById(R.id.comments2);
            zanBtn = itemView.findViewById(R.id.zanBtn);
            commentBtn = itemView.findViewById(R.id.commentBtn);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            comment = itemView.findViewById(R.id.comment);
            nickName = itemView.findViewById(R.id.nickName);
            user_head = itemView.findViewById(R.id.user_head);
            zanBtn = itemView.findViewById(R.id.zanBtn);
            time = itemView.findViewById(R.id.time);

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private void zan() {

        // likeType 1 means already liked, so the request sends type "0" to unlike; otherwise it
        // sends "1". A type containing "home" or "evaluate" uses commentLikes, and all others use
        // commentmoodLikes.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("commentId", list.get(pos).getId() + "")
                        .addParams("type", list.get(pos).getLikeType() == 1 ? "0" : "1")
                , type.contains("home") || type.contains("evaluate") ?
                        "/general/homefeed/commentLikes/" : "/general/homefeed/commentmoodLikes/", this);

        Utils.showDialog(context);
    }


    @Override
    public void onError(Call call, Exception e, int i, String s) {

        try {
            Utils.dismissDialog(context);
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String response, int i, String s) {

        try {
            Utils.dismissDialog(context);
            // Both like paths are handled the same way; the response body is not read, so reaching
            // this case is enough to toggle the local state.
            switch (s) {
                case "/general/homefeed/commentmoodLikes/":
                case "/general/homefeed/commentLikes/":
                    // The icon and text are chosen from the old likeType before it is flipped
                    // below; the order matters because the flip changes what these checks see.
                    view.setCompoundDrawablesWithIntrinsicBounds
                            (list.get(pos).getLikeType() == 1 ? context.getResources().getDrawable(R.mipmap.zanbtn) : context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
                    view.setText(list.get(pos).getLikeType() == 1 ? Utils.cancelZan(view) : Utils.addZan(view));
                    list.get(pos).setLikeType(list.get(pos).getLikeType() == 1 ? 0 : 1);
                    // Runs after the flip: likes 5 with likeType 0 becomes likeType 1 and likes 6,
                    // and likes 6 with likeType 1 becomes likeType 0 and likes 5.
                    list.get(pos).setLikes(list.get(pos).getLikeType() == 1 ? list.get(pos).getLikes() + 1 : list.get(pos).getLikes() - 1);
                    // The toast follows the new likeType: 0 reports the like removed, 1 reports it
                    // added.
                    if (list.get(pos).getLikeType() == 0) {
                        ToastUtil.toastShortMessage("已取消点赞");
                    } else {
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }
}
