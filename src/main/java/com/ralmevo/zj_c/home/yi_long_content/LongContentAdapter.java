/*
 * Renders a list of content blocks as a vertical sequence of text, image and video rows, picking
 * the visible view in each row from the block's type. Image rows load with Glide and open a
 * full-screen XPopup viewer on tap. Video rows set up the embedded player with a poster built from
 * the video URL plus Constants.FIRST_VIDEO_IMG, and open VideoPlayActivity on tap. Each click
 * handler finds its block through a position tag written at bind time on the recycled views.
 */
package com.ralmevo.zj_c.home.yi_long_content;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.activity.VideoPlayActivity;
import com.ralmevo.zj_c.utils.view.ImageLoaderNoCach;
import com.ralmevo.zj_c.utils.view.JzvdStd;
import com.ralmevo.zj_c.utils.view.MyEditText;

import java.util.ArrayList;
import java.util.List;

public class LongContentAdapter extends RecyclerView.Adapter<LongContentAdapter.ViewHolder> {

    private List<ContentBean.DataBean> list = new ArrayList<>();
    private Context context;
    /**
     * Number of binds since the last setdata, which resets it to 0.
     */
    private int initNum = 0;

    public LongContentAdapter(Context context) {
        this.context = context;
    }

    public LongContentAdapter(Context context, List<ContentBean.DataBean> list) {
        this.context = context;
        // Keeps the caller's list itself, not a copy.
        this.list = list;
    }

    public void setdata(List<ContentBean.DataBean> list) {
        this.list = list;
        initNum = 0;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public LongContentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_longcontent, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull final LongContentAdapter.ViewHolder holder, final int position) {

        // The edit field is hidden on every bind, whatever the type.
        holder.edit.setVisibility(View.GONE);
        // type: 1 text, 2 image, 3 video
        switch (list.get(position).getType() + "") {
            default:
                break;
            case "1":
                holder.text.setVisibility(View.VISIBLE);
                holder.img.setVisibility(View.GONE);
                holder.video_lay.setVisibility(View.GONE);

                // Non-empty text is shown and null content hides the text view; content that
                // CheckUtil counts as empty but is not null, such as "", clears the text instead.
                if (!CheckUtil.IsEmpty(list.get(position).getContent())) {

                    holder.text.setText(list.get(position).getContent());
                } else if (list.get(position).getContent() == null) {
                    holder.text.setVisibility(View.GONE);
                } else {
                    holder.text.setText("");
                }

                break;
            case "2":
                holder.img.setVisibility(View.VISIBLE);
                holder.video_lay.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);

                Glide.with(context).load(list.get(position).getContent())
                        .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                        .into(holder.img);

                break;
            case "3":
                holder.img.setVisibility(View.GONE);
                holder.video_lay.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
                // The player receives the content URL with an empty second argument; the poster is
                // loaded from the same URL with FIRST_VIDEO_IMG appended.
                holder.videoplayer.setUp(list.get(position).getContent(), "", 0);

                Glide.with(holder.videoplayer.getContext())
                        .load(list.get(position).getContent() + Constants.FIRST_VIDEO_IMG)
                        .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                        .into(holder.videoplayer.posterImageView);

                break;

        }


        // The tags hold this bind's position, so a listener on a recycled holder reads the row it
        // now shows.
        holder.img.setTag(position);
        holder.video_lay.setTag(position);

        holder.video_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ButtonUtils.isFastClick()) {
                    return;
                }

                int pos = (int) holder.video_lay.getTag();

                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("video_url", list.get(pos).getContent());
                // The poster URL is rebuilt the same way as for the inline player.
                intent.putExtra("video_img", list.get(pos).getContent() + Constants.FIRST_VIDEO_IMG);
                ActivityUtils.startActivity(intent);
            }
        });

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ButtonUtils.isFastClick()) {
                    return;
                }

                int pos = (int) holder.img.getTag();

                // The viewer opens from holder.img and loads the image through ImageLoaderNoCach.
                new XPopup.Builder(context)
                        .asImageViewer(holder.img, list.get(pos).getContent(), new ImageLoaderNoCach())
                        .show();
            }
        });

        initNum++;

    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * 缓存类
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView text;
        private ImageView img, videImg;
        private MyEditText edit;
        private RelativeLayout video_lay;
        private JzvdStd videoplayer;


        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the views that onBindViewHolder switches between for each block type.
            img = itemView.findViewById(R.id.img);
            edit = itemView.findViewById(R.id.edit);
            videoplayer = (JzvdStd) itemView.findViewById(R.id.videoplayer);
            video_lay = itemView.findViewById(R.id.video_lay);
            text = itemView.findViewById(R.id.text);
        }
    }
}
