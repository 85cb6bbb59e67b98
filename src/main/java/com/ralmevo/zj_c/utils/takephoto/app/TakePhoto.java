package com.ralmevo.zj_c.utils.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralmevo.zj_c.utils.takephoto.compress.CompressConfig;
import com.ralmevo.zj_c.utils.takephoto.model.TResult;

/**
 * Picks photos from the device or takes one with the camera; the result goes to a
 * TakeResultListener. The Activity forwards its onCreate, onSaveInstanceState and
 * onActivityResult.
 */
public interface TakePhoto {

    /** Lets the user pick up to limit photos. */
    void onPickMultiple(int limit);

    /** Lets the user pick one photo. */
    void onPickFromGallery();

    /** Takes a photo with the camera into the given file Uri. */
    void onPickFromCapture(Uri outPutUri);

    /** Compresses the photos of the next results within the config's limits. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
