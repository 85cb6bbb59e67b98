/*
 * Connects ItemTouchHelper to a listener. It allows drags in all four directions and no swipes,
 * and passes each move's adapter positions to OnItemTouchListener. The listener is responsible for
 * reordering the data; this class holds no data of its own.
 */
package com.ralmevo.zj_c.chanel_edit.editview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖拽排序回调：把移动和侧滑交给OnItemTouchListener处理
 */
public class ItemTouchCallBack extends ItemTouchHelper.Callback {
    private OnItemTouchListener onItemTouchListener;

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grid items move in every direction; swipe flags are 0 so a sideways drag is a move.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        if (onItemTouchListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending,
            // so the listener has to ignore negative positions.
            onItemTouchListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move took place, so the drag carries on to the
        // next target. It is returned even without a listener, in which case the item moves on
        // screen but no data is reordered.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (onItemTouchListener != null) {
            onItemTouchListener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    public interface OnItemTouchListener {
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }
}
