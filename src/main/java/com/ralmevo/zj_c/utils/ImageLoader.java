package com.ralmevo.zj_c.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.ralmevo.zj_c.R;

import java.io.File;

/**
 * Glide loader for the XPopup big-image viewer.
 */
public class ImageLoader implements XPopupImageLoader {

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        Glide.with(imageView).load(uri).apply(options()).into(imageView);
    }

    /**
     * Downloads the image into Glide's disk cache and returns that file (for saving). Runs on
     * the viewer's background thread; null when the download fails.
     */
    @Override
    public File getImageFile(Context context, Object uri) {
        try {
            return Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected RequestOptions options() {
        return new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL);
    }
}
