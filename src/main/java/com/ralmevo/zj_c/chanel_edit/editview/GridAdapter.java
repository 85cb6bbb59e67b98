/*
 * Adapts a mutable list of strings to a RecyclerView of tag items. The list is kept by reference,
 * so the owner's edits show up after a notify. In edit mode each item shows an icon chosen by
 * type: delete for 1, add otherwise. One adapter-level onClick resolves the tapped view's position
 * through the attached RecyclerView and reports it to a single OnItemClickListener. As an
 * ItemTouchCallBack listener, it reorders entries on drag, but only between positions TagDragJudge
 * allows, and it removes entries on swipe.
 */
package com.ralmevo.zj_c.chanel_edit.editview;

import android.content.Context;
import android.util.Log;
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

import java.util.Collections;
import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.DataViewHolder> implements View.OnClickListener, ItemTouchCallBack.OnItemTouchListener {
    private OnItemClickListener onItemClickListener;
    /**
     * Set in onAttachedToRecyclerView and cleared on detach; onClick needs it to turn a view into
     * a position.
     */
    private RecyclerView recyclerView;
    private boolean isEdit = false;
    private Context context;
    private List<String> list;
    /**
     * 1 selects the delete icon and greyed non-draggable positions; any other value selects the
     * add icon with normal text color.
     */
    private int type;

    public GridAdapter(Context context, List<String> list, int type) {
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
     * Replaces the held list reference and rebinds every item.
     */
    public void setdata(List<String> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_tag1, null);
        // Every item view shares this adapter as its click listener, so the onClick below handles
        // all items.
        view.setOnClickListener(this);

        return new DataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DataViewHolder holder, int position) {
        // The icon is GONE outside edit mode, so it takes no space then.
        if (isEdit) {
            holder.control_img.setVisibility(View.VISIBLE);
            if (type == 1) {
                Glide.with(context).load(R.mipmap.tag_delete).into(holder.control_img);
            } else {
                Glide.with(context).load(R.mipmap.tag_add).into(holder.control_img);
            }
        } else {
            holder.control_img.setVisibility(View.GONE);
        }

        holder.tag_text.setText(list.get(position));
        // In type 1, positions at or below Constants.NODRAGCOUNT are shown grey. Both branches set
        // a color because recycled holders keep the previous one.
        if (!TagDragJudge.isCanDrag(position)&&type==1){
            holder.tag_text.setTextColor(context.getResources().getColor(R.color.text_999999));

        }else {
            holder.tag_text.setTextColor(context.getResources().getColor(R.color.text_333333));

        }

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(@NonNull View v) {

        // Rapid repeat taps are dropped, as decided by ButtonUtils.isFastClick, before any
        // position lookup.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        if (onItemClickListener != null) {
            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION means the view has no current adapter position, for example during a
            // pending removal, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            onItemClickListener.onItemClick(recyclerView, v, position, list.get(position));
        }

    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        //这里根据我们实际的数据进行交换,也就是真实数据源修改的地方

        if (!TagDragJudge.isCanDrag(fromPosition,toPosition)){
            return;
        }

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {
        Log.i("drag", "onSwiped");
        //侧滑删除可以使用
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, String str);
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;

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
