/*
 * Binds reply comments to rows showing the avatar, name, merchant badge, text, relative time and
 * like count. The adapter is also the network callback for liking. A zanBtn tap stores the row
 * index in pos and the button in view, then zan sends the request. onResponse later uses those
 * same two fields to flip likeType, swap the icon, change the count and show a toast. The type
 * string given at construction picks which like endpoint is used.
 */
package com.ralmevo.zj_c.home.comment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.report_chat.ChatUserHomeActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Comment2Adapter extends RecyclerView.Adapter<Comment2Adapter.ViewHolder> implements  NetUtils.Callback{

    private Context context;

    /**
     * If it contains "home" or "evaluate", zan uses commentLikes; otherwise it uses
     * commentmoodLikes.
     */
    private String type = "";

    private List<TwoCommentBean.DataBean.ListBean> list = new ArrayList<>();

    public Comment2Adapter(Context context,String type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Keeps the caller's list object itself and redraws every row.
     */
    public void setdata(List<TwoCommentBean.DataBean.ListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any error while binding is swallowed, which can leave the row only partly filled.
        try{
            Glide.with(context).load(list.get(position).getReplyHead())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.user_head);

            if (!CheckUtil.IsEmpty(list.get(position).getReplyName())){
                holder.user_name.setText(list.get(position).getReplyName());
            } else {
                holder.user_name.setText("");
            }

            // A user type of 2 shows the merchant badge; any other value, or none, hides it.
            if (!CheckUtil.IsEmpty(list.get(position).getUserType())){
                if (2 == list.get(position).getUserType()){
                    holder.shop.setVisibility(View.VISIBLE);
                } else {
                    holder.shop.setVisibility(View.GONE);
                }
            } else {
                holder.shop.setVisibility(View.GONE);
            }

            if (!CheckUtil.IsEmpty(list.get(position).getContent())){
                holder.comment.setText(list.get(position).getContent());
            } else {
                holder.comment.setText("");
            }

            if (!CheckUtil.IsEmpty(list.get(position).getCreateTime())){
                // The raw createTime goes to Utils.getTimeFormatText to be shown as formatted
                // text.
                holder.time.setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));
            } else {
                holder.time.setText("");
            }

            // Tapping the avatar opens ChatUserHomeActivity with the replier's avatar, name, id as
            // a string and card_type 2.
            holder.user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyApplication.getAppContext(), ChatUserHomeActivity.class);
                    intent.putExtra("card_headImg",list.get(position).getReplyHead());
                    intent.putExtra("card_nickName",list.get(position).getReplyName());
                    intent.putExtra("card_userId", list.get(position).getReplyId() + "");
                    intent.putExtra("card_type",2);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            // The count is concatenated to a string because setText with an int would be read as a
            // resource id.
            holder.zanBtn.setText("" + list.get(position).getLikes());
            // likeType 0 shows zanbtn; any other value shows zanbtn2.
            holder.zanBtn.setCompoundDrawablesWithIntrinsicBounds(
                    list.get(position).getLikeType() == 0 ?
                            context.getResources().getDrawable(R.mipmap.zanbtn) :
                            context.getResources().getDrawable(R.mipmap.zanbtn2),
                    null , null, null
            );

            holder.zanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ButtonUtils.isFastClick()) return;
                    pos = position;
                    // The name is qualified because onClick's own parameter is also called view,
                    // which would hide the field.
                    Comment2Adapter.this.view = holder.zanBtn;
                    zan();
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Button of the last tapped row; onResponse updates its icon and text.
     */
    private TextView view;
    /**
     * Index of the last tapped row, read by both zan and onResponse.
     */
    private int pos;
    private void zan() {
        // It asks for the opposite of the current state: a liked row (1) sends "0" and any other
        // value sends "1".
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("commentId", list.get(pos).getId() + "")//评论ID
                .addParams("type", list.get(pos).getLikeType() == 1 ? "0" : "1"), type.contains("home") || type.contains("evaluate") ? "/general/homefeed/commentLikes/" : "/general/homefeed/commentmoodLikes/"
                , this);
        // Both onError and onResponse close this dialog.
        Utils.showDialog(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(context);
        }catch (Exception e1){

        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try{
            Utils.dismissDialog(context);
            // Matches both like endpoints, so the same update runs whichever one zan used.
            switch (url){
                case "/general/homefeed/commentLikes/":
                case "/general/homefeed/commentmoodLikes/":
                    // Flips the state the same way the request did: 1 becomes 0, anything else
                    // becomes 1.
                    list.get(pos).setLikeType(list.get(pos).getLikeType() == 1 ? 0 : 1);
                    view.setCompoundDrawablesWithIntrinsicBounds(
                            list.get(pos).getLikeType() == 0 ?
                                    context.getResources().getDrawable(R.mipmap.zanbtn) :
                                    context.getResources().getDrawable(R.mipmap.zanbtn2)
                            , null , null, null);
                    // The new text comes from Utils.cancelZan when the row is now unliked, or
                    // Utils.addZan when it is liked; each is given the button.
                    view.setText(list.get(pos).getLikeType() == 0 ? Utils.cancelZan(view) : Utils.addZan(view));
                    // The count is read back from the button text into the model, so a later
                    // rebind shows the same number. A non-numeric text throws and the update is
                    // dropped silently.
                    list.get(pos).setLikes(Integer.parseInt(view.getText().toString()));
                    if (list.get(pos).getLikeType() == 0){
                        ToastUtil.toastShortMessage("已取消点赞");
                    } else {
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
            }
        }catch (Exception e){

        }
    }

    /**
     * Finds each row's child views once when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private YLCircleImageView user_head;
        private TextView user_name;
        private TextView comment;
        private TextView zanBtn;
        private TextView time;
        private ImageView shop;//商家标志

        public ViewHolder(View view) {
            super(view);
            user_head = (YLCircleImageView)view.findViewById(R.id.user_head);
            user_name = (TextView)view.findViewById(R.id.user_name);
            comment = (TextView) view.findViewById(R.id.comment_text);
            zanBtn = (TextView) view.findViewById(R.id.zanBtn);
            time = (TextView) view.findViewById(R.id.time);
            shop = (ImageView) view.findViewById(R.id.shop);
        }
    }
}
