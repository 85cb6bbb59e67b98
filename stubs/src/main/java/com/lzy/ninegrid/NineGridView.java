// Stand-in for NineGridView (com.lzy.ninegrid): lays out up to 9 thumbnails of its adapter in a grid of 3 columns
// (2 for four pictures), loaded through the static ImageLoader; a tap goes to the adapter.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;
    private static ImageLoader imageLoader;

    private final int gridSpacing;
    private int columns;
    private int cellSize;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spacing is fixed at 3dp and the attrs are not read, unlike the library, which takes the
        // grid spacing and other options from its styled attributes.
        gridSpacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setAdapter(final NineGridViewAdapter adapter) {
        removeAllViews();
        final List<ImageInfo> imageInfo = adapter.getImageInfo();
        int count = Math.min(MAX_SIZE, imageInfo.size());
        columns = count == 4 ? 2 : Math.min(3, count);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(getContext(), NineGridView.this, index, imageInfo);
                }
            });
            addView(imageView);
            if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), imageView, imageInfo.get(i).getThumbnailUrl());
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = 0;
        // A single picture also gets one third-width cell here, while the library shows it larger,
        // at its single-image size.
        if (count > 0) {
            // Cells are a third of the width, so four pictures fill two thirds in a 2x2 square.
            cellSize = (width - getPaddingLeft() - getPaddingRight() - gridSpacing * 2) / 3;
            int rows = (count + columns - 1) / columns;
            height = rows * cellSize + (rows - 1) * gridSpacing;
            int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cellSize + gridSpacing);
            int top = getPaddingTop() + (i / columns) * (cellSize + gridSpacing);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }
}
