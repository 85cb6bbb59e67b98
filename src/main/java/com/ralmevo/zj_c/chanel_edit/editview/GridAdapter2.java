package com.ralmevo.zj_c.chanel_edit.editview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.TagsDataBean;
import com.ralmevo.zj_c.utils.entity.EventbusData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapts a list of TagsDataBean TypeListBean items to tag views showing getTag(). In edit mode,
 * type 1 shows a delete icon except on the first three positions, and any other type shows an add
 * icon. A tap in edit mode does not change the list here. Instead it posts an EventbusData on the
 * default EventBus, typed 401, 402 or 403 by adapter type and carrying the position as its code.
 * Subscribers elsewhere handle the change.
 */
public class GridAdapter2 extends RecyclerView.Adapter<GridAdapter2.DataViewHolder>  {

    private boolean isEdit = false;
    private Context context;
    private List<TagsDataBean.DataBean.TypeListBean> list;
    private int type;

    public GridAdapter2(Context context, List<TagsDataBean.DataBean.TypeListBean> list, int type) {
        super();
        this.context = context;
        this.list = list;
        this.type = type;
        this.notifyDataSetChanged();

    }

    public void startEdit(boolean isEdit) {
        this.isEdit = isEdit;
        this.notifyDataSetChanged();

    }

    /**
     * Replacing the data also turns edit mode on, so the icons appear at once.
     */
    public void setData(List<TagsDataBean.DataBean.TypeListBean> list) {
        this.list = list;
        this.isEdit = true;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_tag1, null);

        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DataViewHolder holder, final int position) {
        if (isEdit) {
            if (type == 1) {
                // In type 1, positions 0 to 2 never show the icon. INVISIBLE keeps the icon's
                // space, so all items keep the same size.
                if (position <3){
                    //前三个 不显示操作按钮
                    holder.control_img.setVisibility(View.INVISIBLE);
                }else{
                    holder.control_img.setVisibility(View.VISIBLE);
                    Glide.with(context).load(R.mipmap.tag_delete).into(holder.control_img);
                }
            } else {
                holder.control_img.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.mipmap.tag_add).into(holder.control_img);

            }
        }  else {
            holder.control_img.setVisibility(View.INVISIBLE);
        }

        holder.tag_text.setText(list.get(position).getTag());
        // Grey text depends on TagDragJudge, separately from the fixed first-three rule above.
        if (!TagDragJudge.isCanDrag(position)&&type==1){
            holder.tag_text.setTextColor(context.getResources().getColor(R.color.text_999999));

        }else {
            holder.tag_text.setTextColor(context.getResources().getColor(R.color.text_333333));

        }

        // A new listener is set on every bind and captures the position given to that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ButtonUtils.isFastClick()) {
                    return;
                }

                // Taps do nothing outside edit mode and, in type 1, on the first three positions.
                if (!isEdit){
                    return;
                }

                if (type==1&&position<3){
                    return;
                }

                if (type==1){
                    // Example: tapping position 5 in a type-1 grid posts type 401, code 5, and
                    // that item's getType() as a string in message2. Types other than 1, 2 and 3
                    // post nothing.
                    EventBus.getDefault().post(new EventbusData().setType(401).setCode(position).setMessage2(list.get(position).getType()+""));
                }else if (type==2){
                    EventBus.getDefault().post(new EventbusData().setType(402).setCode(position));
                }else if (type==3){
                    EventBus.getDefault().post(new EventbusData().setType(403).setCode(position));
                }

            }
        });

    }




    @Override
    public int getItemCount() {
        return list.size();
    }



    public static class DataViewHolder extends RecyclerView.ViewHolder {

        private TextView tag_text;
        private ImageView control_img;

        public DataViewHolder(@NonNull View itemView) {
            super(itemView);
            tag_text = itemView.findViewById(R.id.tag_text);
            control_img = itemView.findViewById(R.id.control_img);

        }
    }
}
