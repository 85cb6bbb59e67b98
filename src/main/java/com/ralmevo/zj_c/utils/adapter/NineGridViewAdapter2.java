/*
 * Replaces the grid's tap handling. The big-image URLs of all entries become the viewer's list,
 * the tapped cell's view is the viewer's starting point, and images are loaded through
 * ImageLoader.
 */
package com.ralmevo.zj_c.utils.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;
import com.ralmevo.zj_c.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine-image grid adapter whose tap opens the big-image viewer at the tapped image.
 */
public class NineGridViewAdapter2 extends NineGridViewAdapter {

    public NineGridViewAdapter2(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }

    @Override
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        List<Object> urls = new ArrayList<>();
        for (ImageInfo info : imageInfo) {
            urls.add(info.getBigImageUrl());
        }
        // Assumes the grid's child at index shows image index and is an ImageView; if it is not,
        // the cast throws ClassCastException.
        ImageView srcView = (ImageView) nineGridView.getChildAt(index);
        // The empty listener keeps the tapped cell as the source view while the user pages through
        // the images.
        new XPopup.Builder(context).asImageViewer(srcView, index, urls, new OnSrcViewUpdateListener() {
            @Override
            public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
            }
        }, new ImageLoader()).show();
    }
}
