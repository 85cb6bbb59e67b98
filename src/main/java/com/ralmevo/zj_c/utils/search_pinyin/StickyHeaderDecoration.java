/*
 * Reserves space above each row that starts a new header id, and after the rows are drawn paints
 * headers from views it builds through the adapter and caches by header id. The first visible row
 * always gets its group's header, pinned at the top padding and pushed up by the next group's
 * header; any other row gets one only where its group begins. getHeader measures and lays out a
 * header whenever the list width changes, so the offsets and the drawing both use a current
 * height.
 */
package com.ralmevo.zj_c.utils.search_pinyin;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first row of each group of rows with the same header id. The header
 * of the group at the top sticks to the top of the list until the next group's header pushes it
 * out.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final StickyHeaderAdapter adapter;
    /**
     * One holder per header id, bound once with the position that first asked for it. It is not
     * bound again, so the header keeps that content for as long as this decoration is used.
     */
    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            // The offset equals the header's height, which leaves the gap that onDrawOver paints
            // into.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        boolean topDrawn = false;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // The first child with a valid position gets its group's header even in the middle of
            // a group; this is the sticky header.
            boolean first = !topDrawn;
            if (!first && !hasHeader(position)) {
                continue;
            }
            topDrawn = true;
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (first) {
                // Example: a row at top 30 with a 60 px header gives -30, which is raised to the
                // top padding (0 here), so the header stays pinned.
                top = Math.max(parent.getPaddingTop(), top);
                top = pushedUp(parent, i, position, top, header.getHeight());
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Moves the sticky header up while the next group's header would overlap it.
     */
    private int pushedUp(RecyclerView parent, int childIndex, int position, int top, int height) {
        long headerId = adapter.getHeaderId(position);
        for (int j = childIndex + 1; j < parent.getChildCount(); j++) {
            View next = parent.getChildAt(j);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition == RecyclerView.NO_POSITION) {
                continue;
            }
            if (adapter.getHeaderId(nextPosition) != headerId) {
                int nextHeaderTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                // Example: with 60 px headers and the next group's row at top 100, that group's
                // header starts at 40, so the sticky header moves to min(0, 40 - 60) = -20 and
                // slides 20 px off the top.
                return Math.min(top, nextHeaderTop - height);
            }
        }
        return top;
    }

    private boolean hasHeader(int position) {
        // Position 0 always starts a group; any other row starts one when its id differs from the
        // row above it.
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            headerCache.put(key, holder);
        }
        View header = holder.itemView;
        // Headers span the list's width inside its padding.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.getWidth() != width || header.isLayoutRequested()) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // Before the list is laid out, the width can be 0 or less, and then the header is
            // measured without a width limit.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0),
                    width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
            // A fixed layout height is used exactly; otherwise the header takes its natural
            // height.
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
