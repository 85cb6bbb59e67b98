/*
 * Draws the normal image into an offscreen layer, then draws a subclass-made mask bitmap over it
 * with DST_IN, so image pixels stay only where the mask is opaque. The mask is built lazily on the
 * first draw and dropped on each size change, so the next draw rebuilds it for the new size. The
 * paint is made once and reused.
 */
package com.ralmevo.zj_c.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is cut to the shape of the mask a subclass draws: only the pixels
 * where the mask is opaque are shown.
 */
public abstract class MaskedImage extends AppCompatImageView {
    /**
     * DST_IN keeps the image already drawn and scales its alpha by the mask's alpha; a mask pixel
     * at alpha 128 leaves the image pixel half opaque.
     */
    private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Bitmap mask;
    private Paint paint;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from onDraw only once the view has a nonzero size; the bitmap is drawn unscaled at
     * the view's origin.
     */
    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The mask is made for the current size.
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no drawable or no size yet, nothing is drawn and createMask is not called.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        if (mask == null) {
            mask = createMask();
        }
        // The layer confines DST_IN to the image drawn after it, leaving whatever lies beneath the
        // view untouched; restoreToCount composites the result back.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        paint.setXfermode(MASK_MODE);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
