package com.ralmevo.zj_c.utils.view;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.utils.ImageLoader;

/**
 * Big-image viewer loader that always fetches the image again (no memory or disk cache).
 */
public class ImageLoaderNoCach extends ImageLoader {

    @Override
    protected RequestOptions options() {
        return super.options().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }
}
