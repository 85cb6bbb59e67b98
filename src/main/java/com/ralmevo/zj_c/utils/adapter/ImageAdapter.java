/*
 * Binds each banner page by loading its URL string into the holder's ImageView with Glide, showing
 * the shared placeholder until the load finishes.
 */
package com.ralmevo.zj_c.utils.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.R;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages showing images from URLs.
 */
public class ImageAdapter extends BannerImageAdapter<String> {
    private Context context;

    public ImageAdapter(List<String> imageUrls, Context context) {
        super(imageUrls);
        this.context = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, String url, int position, int size) {
        // Glide is bound to the context passed in, not to the holder's view, so requests follow
        // that context's lifecycle.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.imageView);
    }
}
