/*
 * Draws the 27 index characters in equal slices of the view's height and maps a touch's y position
 * to one of those slices. While the finger is down, each change of slice is reported to both
 * listener methods. Lifting or cancelling resets the state and reports null, to
 * onCharIndexSelected only.
 */
package com.ralmevo.zj_c.utils.search_pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z (and '#') index bar. Touching or sliding over a letter reports it; lifting the
 * finger reports null to onCharIndexSelected.
 */
public class CharIndexView extends View {
    private static final char[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

    public interface OnCharIndexChangedListener {
        void onCharIndexChanged(char currentIndex);

        void onCharIndexSelected(String currentIndex);
    }

    private OnCharIndexChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The slice last reported, or -1 when no touch is active; it stops repeated moves within one
     * slice from firing again.
     */
    private int currentIndex = -1;

    public CharIndexView(Context context) {
        this(context, null);
    }

    public CharIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CharIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12sp to px, so the letters follow the user's font-size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnCharIndexChangedListener(OnCharIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / CHARS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text vertically in a slice. top is negative and bottom positive, so with a
        // 40 px slice, top -11 and bottom 3, the baseline sits (40 - 3 + 11) / 2 = 24 px into the
        // slice.
        float baselineOffset = (itemHeight - metrics.bottom - metrics.top) / 2;
        for (int i = 0; i < CHARS.length; i++) {
            canvas.drawText(String.valueOf(CHARS[i]), getWidth() / 2f, itemHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: in a view 540 px tall, y = 110 gives 110 / 540 * 27 = 5.5, which
                // truncates to 5, i.e. 'F'.
                int index = (int) (event.getY() / getHeight() * CHARS.length);
                // Clamping keeps a finger slid above the top or below the bottom on 'A' or '#',
                // instead of giving a negative index or one past the end.
                index = Math.max(0, Math.min(CHARS.length - 1, index));
                if (index != currentIndex) {
                    currentIndex = index;
                    if (listener != null) {
                        listener.onCharIndexChanged(CHARS[index]);
                        listener.onCharIndexSelected(String.valueOf(CHARS[index]));
                    }
                }
                // Returning true on ACTION_DOWN makes the following MOVE and UP events keep coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting lets the next touch report its first slice, even if it is the same
                // letter as before.
                currentIndex = -1;
                if (listener != null) {
                    listener.onCharIndexSelected(null);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
