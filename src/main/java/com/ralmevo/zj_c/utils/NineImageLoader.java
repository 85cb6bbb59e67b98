package com.ralmevo.zj_c.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.ninegrid.NineGridView;
import com.ralmevo.zj_c.R;

/**
 * Glide loader for the nine-image grid.
 */
public class NineImageLoader implements NineGridView.ImageLoader {

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(imageView);
    }

    /**
     * Glide keeps its cache to itself and cannot be read synchronously on the main thread, so no
     * cached bitmap is offered; the grid then loads the image through onDisplayImage.
     */
    @Override
    public Bitmap getCacheImage(String url) {
        return null;
    }
}
