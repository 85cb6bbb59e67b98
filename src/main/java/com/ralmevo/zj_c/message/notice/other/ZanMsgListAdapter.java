/*
 * Binds the rows of the three-type message list and opens the matching screen when a row's content
 * area is tapped. queryType is fixed when the adapter is built from the activity's type, and it
 * chooses the action line of each row. The row's own fields fill the text, time, avatar and
 * picture. setdata swaps in the activity's list and redraws all rows. Each bind also sets a tap
 * listener that reads commentType to choose which screen to open.
 */
package com.ralmevo.zj_c.message.notice.other;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.mood.HomeMoodActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ZanMsgListAdapter extends RecyclerView.Adapter<ZanMsgListAdapter.ViewHolder> {
    private Context context;
    /**
     * Empty until setdata, then the caller's list object itself.
     */
    private List<ZanMsgDataBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * One of 3001, 3002 or 3003 as passed by the activity; it does not change after construction.
     */
    private int queryType;

    public ZanMsgListAdapter(Context context, int queryType) {
        this.context = context;
        this.queryType = queryType;
    }

    public void setdata(List<ZanMsgDataBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ZanMsgListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_zan_msg_list, parent, false);
        ZanMsgListAdapter.ViewHolder holder = new ZanMsgListAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ZanMsgListAdapter.ViewHolder holder, int position) {
        ZanMsgDataBean.DataBean.ListBean bean = list.get(position);

        // 3002 and 3001 each use one fixed line; 3003 uses replyType, where 1 gives the
        // comment-on-mood line and any other value the reply-to-comment line.
        switch (queryType) {
            case 3002:
                holder.content_type.setText("点赞了你的心情");
                break;
            case 3003:
                if (bean.getReplyType() == 1) {
                    holder.content_type.setText("评论了你的心情");
                } else {
                    holder.content_type.setText("回复了你的评论");
                }
                break;
            case 3001:
                holder.content_type.setText("分享了你的心情");
                break;
        }

        // Empty values are written as an empty string so a reused holder does not keep text from
        // its previous row.
        holder.desc.setText(CheckUtil.IsEmpty(bean.getMoodContent()) ? "" : bean.getMoodContent());
        holder.userName.setText(CheckUtil.IsEmpty(bean.getNickName()) ? "" : bean.getNickName());
        // createTime is formatted by Utils.getTimeFormatText, and an empty value clears the time.
        holder.time.setText(CheckUtil.IsEmpty(bean.getCreateTime()) ? "" : Utils.getTimeFormatText(bean.getCreateTime()));
        // The avatar uses defalt_sfang as its placeholder, while the picture below uses
        // defalt_fang.
        Glide.with(context).load(bean.getIcon()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.head_img);
        // The picture is hidden when imgs is empty and shown otherwise.
        holder.img.setVisibility(CheckUtil.IsEmpty(bean.getImgs()) ? View.GONE : View.VISIBLE);
        Glide.with(context).load(bean.getImgs()).apply(new RequestOptions().placeholder(R.mipmap.defalt_fang)).into(holder.img);

        // The listener is on contentLay rather than the whole row, and it is replaced on every
        // bind.
        holder.contentLay.setOnClickListener(v -> {
            switch (list.get(position).getCommentType()) { // 1 跳转商品讨论页，3 跳转心情页
                case 1:
                    // Builds a HomeDataBean row from this message, with moodId as its id and the
                    // relation type, relation id and shop id, and passes it as the data extra.
                    HomeDataBean.DataBean.ListBean discussBean = new HomeDataBean.DataBean.ListBean();
                    discussBean.setRelationType(list.get(position).getRelationType());
                    discussBean.setRelationId(list.get(position).getRelationId());
                    discussBean.setId(list.get(position).getMoodId());
                    discussBean.setShopId(list.get(position).getShopId());
                    ActivityUtils.startActivity(new Intent(context, DiscusGoodsActivity.class).putExtra("data", discussBean));
                    break;
                case 3:
                    // moodId is turned into a string and passed as the id extra.
                    ActivityUtils.startActivity(new Intent(context, HomeMoodActivity.class).putExtra("id", list.get(position).getMoodId() + ""));
                    break;
                // Any other commentType value makes the tap do nothing.
                default:
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id.
        return position;
    }


    /**
     * Holds the row's views, looked up once per inflated view so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView content_type;
        private YLCircleImageView img;
        private TextView desc;
        private CircleImageView head_img;
        private TextView time;
        private TextView userName;
        private RelativeLayout contentLay;

        public ViewHolder(View itemView) {
            super(itemView);
            content_type = itemView.findViewById(R.id.content_type);
            img = itemView.findViewById(R.id.img);
            desc = itemView.findViewById(R.id.desc);
            head_img = itemView.findViewById(R.id.head_img);
            time = itemView.findViewById(R.id.time);
            userName = itemView.findViewById(R.id.userName);
            contentLay = itemView.findViewById(R.id.contentLay);
        }
    }
}
