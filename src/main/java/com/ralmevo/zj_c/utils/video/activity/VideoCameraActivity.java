package com.ralmevo.zj_c.utils.video.activity;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * Records a video with the system camera and posts its path as EventbusData type 102.
 */
public class VideoCameraActivity extends VideoPickActivity {

    /**
     * Without EXTRA_OUTPUT the camera saves the video in the standard place and returns its Uri.
     */
    @Override
    protected Intent createVideoIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    @Override
    protected int eventType() {
        return 102;
    }
}
