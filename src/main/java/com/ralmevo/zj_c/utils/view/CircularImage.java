/*
 * Image view that supplies MaskedImage, through createMask, with an ellipse filling the view, so a
 * square view shows a round image.
 */
package com.ralmevo.zj_c.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形的ImageView
 */
public class CircularImage extends MaskedImage {
    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public Bitmap createMask() {
        // Needs a laid-out view, because a zero width or height makes createBitmap throw. The new
        // ARGB bitmap starts fully transparent, so only the drawn oval is opaque in the mask.
        Bitmap mask = Bitmap.createBitmap(this.getWidth(),this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.BLACK);
        float w = this.getWidth();
        float h = this.getHeight();

        //绘制一个无边框的圆形
        canvas.drawOval(new RectF(0,0,w,h),paint);
        return mask;
    }
}
