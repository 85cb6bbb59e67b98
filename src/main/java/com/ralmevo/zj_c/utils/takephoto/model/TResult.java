package com.ralmevo.zj_c.utils.takephoto.model;

import java.util.ArrayList;

/**
 * The photos of one pick or capture.
 */
public class TResult {
    private ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }

    /**
     * The first photo, or null when there is none.
     */
    public TImage getImage() {
        return images == null || images.isEmpty() ? null : images.get(0);
    }
}
