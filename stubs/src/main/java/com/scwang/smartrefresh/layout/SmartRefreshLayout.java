// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): hosts one content view; pulling it down at
// its top starts a refresh, pulling it up at its bottom starts a load-more, until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private SimpleMultiPurposeListener multiPurposeListener;

    private final int touchSlop;
    // Pull distance that starts a refresh or load-more; the content may be pulled twice as far.
    private final int triggerHeight;
    private final int maxDragHeight;
    private int state = STATE_NONE;
    private int offset;
    private ValueAnimator animator;
    private float downX;
    private float downY;
    private boolean dragging;
    // 1 while pulling down (refresh), -1 while pulling up (load-more)
    private int dragDirection;

    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_REFRESHING) {
                state = STATE_NONE;
                animateTo(0);
            }
        }
    };

    private final Runnable finishLoadMoreTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_LOADING) {
                state = STATE_NONE;
                animateTo(0);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Fixed sizes here, whereas the library takes these distances from its header and footer
        // heights and drag-rate settings.
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        maxDragHeight = triggerHeight * 2;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        manualLoadMore = true;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        // Unlike the library, a null listener also switches load-more on when it was not set by
        // hand.
        loadMoreListener = listener;
        // Load-more turns on with its listener unless it was set by hand.
        enableLoadMore = enableLoadMore || !manualLoadMore;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        return setOnLoadMoreListener(listener);
    }

    public RefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Finishes with no delay here, while the library holds the header open for a short minimum
        // time after the refresh began.
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finishRefreshTask);
        postDelayed(finishRefreshTask, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        removeCallbacks(finishLoadMoreTask);
        postDelayed(finishLoadMoreTask, delayed);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        View content = getChildAt(0);
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width += content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height += content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No header or footer view is laid out or drawn in this stub; only the content moves, by
        // translationY.
        View content = getChildAt(0);
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleDragStart(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    handleDragStart(ev);
                } else {
                    int target = (int) ((ev.getY() - downY) * 0.5f);
                    if (dragDirection > 0) {
                        target = Math.max(0, Math.min(target, maxDragHeight));
                    } else {
                        target = Math.min(0, Math.max(target, -maxDragHeight));
                    }
                    moveTo(target, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            default:
                handleDragStart(ev);
                break;
        }
        return true;
    }

    private void handleDragStart(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && state == STATE_NONE) {
            float dy = ev.getY() - downY;
            View content = getChildAt(0);
            if (content == null || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
                return;
            }
            if (dy > 0 && enableRefresh && !canScroll(content, -1, ev.getX(), ev.getY())) {
                dragDirection = 1;
            } else if (dy < 0 && enableLoadMore && !canScroll(content, 1, ev.getX(), ev.getY())) {
                dragDirection = -1;
            } else {
                return;
            }
            dragging = true;
            // The drag is measured from here, so the content does not jump by the slop.
            downY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    // Whether the view, or the view under (x, y) inside it, can still scroll in that direction.
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE
                        && localX >= child.getLeft() + child.getTranslationX() && localX < child.getRight() + child.getTranslationX()
                        && localY >= child.getTop() + child.getTranslationY() && localY < child.getBottom() + child.getTranslationY()) {
                    return canScroll(child, direction, localX, localY);
                }
            }
        }
        return false;
    }

    private void release() {
        if (dragDirection > 0 && offset >= triggerHeight) {
            state = STATE_REFRESHING;
            animateTo(triggerHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        } else if (dragDirection < 0 && -offset >= triggerHeight) {
            state = STATE_LOADING;
            animateTo(-triggerHeight);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        } else {
            animateTo(0);
        }
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.start();
    }

    private void moveTo(int target, boolean isDragging) {
        if (dragging && animator != null) {
            animator.cancel();
        }
        int old = offset;
        offset = target;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(target);
        }
        if (multiPurposeListener != null && (target < 0 || old < 0)) {
            int footerOffset = Math.max(0, -target);
            // The footer argument is always null, as this stub has no footer view, unlike the
            // library, which passes its footer.
            multiPurposeListener.onFooterMoving(null, isDragging, footerOffset / (float) triggerHeight, footerOffset, triggerHeight, maxDragHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
