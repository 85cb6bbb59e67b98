package com.ralmevo.zj_c.utils.video.activity;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Lets the user pick a video on the device and posts its path as EventbusData type 103.
 */
public class VideoAlbumActivity extends VideoPickActivity {

    @Override
    protected Intent createVideoIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        return intent;
    }

    @Override
    protected int eventType() {
        return 103;
    }
}
