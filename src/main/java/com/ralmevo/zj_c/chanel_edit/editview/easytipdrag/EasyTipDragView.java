/*
 * Builds the channel editor in code. It has a header with an edit toggle, a four-column grid of
 * chosen tips that ItemTouchHelper can reorder, and a grid of tips to add. Both grids use one
 * inner adapter class backed by this view's two lists, and a tap moves a tip from one list to the
 * other, so both adapters are notified on each move. The view stays hidden until open.
 * onKeyBackDown first leaves edit mode and then hides the view and passes the chosen list to
 * OnCompleteCallback. Every change is also reported to OnDataChangeResultCallback.
 */
package com.ralmevo.zj_c.chanel_edit.editview.easytipdrag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.chanel_edit.editview.ItemTouchCallBack;
import com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.bean.Tip;
import com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.widget.TipItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 频道编辑：上面是已选频道（长按拖动排序，编辑状态下点击移除），下面是可添加的频道（点击添加）。
 */
public class EasyTipDragView extends RelativeLayout {
    /**
     * Owned by this view; setDragData copies into it. Callbacks receive this same list object, so
     * a callback that keeps it will see later edits.
     */
    private final ArrayList<Tip> dragTips = new ArrayList<>();
    private final ArrayList<Tip> addTips = new ArrayList<>();
    private TipAdapter dragAdapter;
    private TipAdapter addAdapter;
    private TextView editBtn;
    /**
     * isOpen is only tracked alongside the visibility changes in open and onKeyBackDown.
     */
    private boolean isOpen;
    /**
     * In edit mode, tapping a chosen tip removes it and each chosen tip shows a cross.
     */
    private boolean isEdit;

    private TipItemView.OnSelectedListener selectedListener;
    private OnDataChangeResultCallback dataResultCallback;
    private OnCompleteCallback onCompleteCallback;

    public EasyTipDragView(Context context) {
        this(context, null);
    }

    public EasyTipDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Hidden until open() is called.
        setVisibility(GONE);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        content.setPadding(padding, padding, padding, padding);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = newLabel("我的频道");
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        editBtn = newLabel("编辑");
        editBtn.setTextColor(Color.parseColor("#2B86FE"));
        editBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEdit(!isEdit);
            }
        });
        header.addView(editBtn);
        content.addView(header);

        RecyclerView dragGrid = newGrid();
        dragAdapter = new TipAdapter(dragTips, true);
        dragGrid.setAdapter(dragAdapter);
        // The listener is dragAdapter, so only the chosen grid can be dragged; the add grid gets
        // no ItemTouchHelper.
        ItemTouchCallBack dragCallback = new ItemTouchCallBack();
        dragCallback.setOnItemTouchListener(dragAdapter);
        new ItemTouchHelper(dragCallback).attachToRecyclerView(dragGrid);
        content.addView(dragGrid);

        TextView addTitle = newLabel("点击添加频道");
        addTitle.setPadding(0, dp(16), 0, 0);
        content.addView(addTitle);

        RecyclerView addGrid = newGrid();
        addAdapter = new TipAdapter(addTips, false);
        addGrid.setAdapter(addAdapter);
        content.addView(addGrid);
    }

    public void setDragData(List<Tip> tips) {
        // The caller's list is copied, so later changes to it do not reach the view; the full
        // notify then redraws every cell.
        dragTips.clear();
        dragTips.addAll(tips);
        dragAdapter.notifyDataSetChanged();
    }

    public void setAddData(List<Tip> tips) {
        addTips.clear();
        addTips.addAll(tips);
        addAdapter.notifyDataSetChanged();
    }

    public void setSelectedListener(TipItemView.OnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setDataResultCallback(OnDataChangeResultCallback dataResultCallback) {
        this.dataResultCallback = dataResultCallback;
    }

    public void setOnCompleteCallback(OnCompleteCallback onCompleteCallback) {
        this.onCompleteCallback = onCompleteCallback;
    }

    public void open() {
        isOpen = true;
        setVisibility(VISIBLE);
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 返回键：编辑中先退出编辑，否则关闭并交出已选频道
     */
    public void onKeyBackDown() {
        // Back press order: the first press during editing only leaves edit mode, and the next
        // press closes the view and reports the chosen list.
        if (isEdit) {
            setEdit(false);
            return;
        }
        isOpen = false;
        setVisibility(GONE);
        if (onCompleteCallback != null) {
            onCompleteCallback.onComplete(dragTips);
        }
    }

    private void setEdit(boolean edit) {
        isEdit = edit;
        editBtn.setText(edit ? "完成" : "编辑");
        // A full refresh is needed because every chosen tip's text changes with the mode.
        dragAdapter.notifyDataSetChanged();
    }

    private void notifyDataChanged() {
        if (dataResultCallback != null) {
            dataResultCallback.onDataChangeResult(dragTips);
        }
    }

    private RecyclerView newGrid() {
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        grid.setPadding(0, dp(8), 0, 0);
        return grid;
    }

    private TextView newLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setTextColor(Color.parseColor("#333333"));
        return label;
    }

    private int dp(int value) {
        // Converts dp to pixels. For example, 12 dp on a screen with density 2 gives 24 px; any
        // fraction is dropped by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * One adapter class serves both grids. isDragList selects the behaviour, and tips refers
     * directly to dragTips or addTips, not to a copy.
     */
    private class TipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallBack.OnItemTouchListener {
        private final List<Tip> tips;
        private final boolean isDragList;

        TipAdapter(List<Tip> tips, boolean isDragList) {
            this.tips = tips;
            this.isDragList = isDragList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TipItemView itemView = new TipItemView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = dp(4);
            params.setMargins(margin, margin, margin, margin);
            itemView.setLayoutParams(params);
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, so it stays
                    // correct after moves; it is NO_POSITION while the item is being removed.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onTipClick(position, v);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TipItemView) holder.itemView).setTip(tips.get(position), isDragList && isEdit);
        }

        @Override
        public int getItemCount() {
            return tips.size();
        }

        /**
         * There are three cases. A tap in the pool appends the tip to the chosen list. A tap on a
         * chosen tip in edit mode puts it at the front of the pool. Otherwise the tap is reported
         * as a selection. For example, with chosen [A,B,C] and pool [D], tapping D gives chosen
         * [A,B,C,D], and the pool reports removal at 0 while the chosen grid reports an insert at
         * 3.
         */
        private void onTipClick(int position, View view) {
            if (!isDragList) {
                // A pool tip moves to the end of the chosen list.
                dragTips.add(addTips.remove(position));
                // This adapter is told about the removal, and the other adapter is told about the
                // insert separately, because each grid has its own adapter.
                notifyItemRemoved(position);
                dragAdapter.notifyItemInserted(dragTips.size() - 1);
                notifyDataChanged();
            } else if (isEdit) {
                addTips.add(0, dragTips.remove(position));
                notifyItemRemoved(position);
                addAdapter.notifyItemInserted(0);
                notifyDataChanged();
            } else if (selectedListener != null) {
                selectedListener.onTileSelected(dragTips.get(position), position, view);
            }
        }

        @Override
        public void onMove(int fromPosition, int toPosition) {
            // Negative positions, including NO_POSITION, are ignored so that no swap uses an
            // invalid index.
            if (fromPosition < 0 || toPosition < 0) {
                return;
            }
            // Adjacent swaps shift every tip between the two positions by one, the same as a
            // remove and insert. For example, moving 0 to 2 in [A,B,C] gives [B,C,A], which
            // matches notifyItemMoved.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(tips, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(tips, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            notifyDataChanged();
        }

        @Override
        public void onSwiped(int position) {
            // Unlike a tap in edit mode, this drops the tip without adding it to the pool.
            tips.remove(position);
            notifyItemRemoved(position);
            notifyDataChanged();
        }
    }

    /**
     * Called after every add, remove or move with the live chosen list.
     */
    public interface OnDataChangeResultCallback {
        void onDataChangeResult(ArrayList<Tip> tips);
    }

    /**
     * Called when onKeyBackDown closes the view.
     */
    public interface OnCompleteCallback {
        void onComplete(ArrayList<Tip> tips);
    }
}
