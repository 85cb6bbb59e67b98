package com.ralmevo.zj_c.utils.takephoto.model;

/**
 * One picked or taken photo: the file as picked and, when compression was asked for, the
 * compressed copy.
 */
public class TImage {
    private String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
