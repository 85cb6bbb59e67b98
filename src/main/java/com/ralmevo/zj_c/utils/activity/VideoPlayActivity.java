/*
 * Sets up one player view from the intent's extras, loads the poster image with Glide, and hands
 * back presses and pausing to Jzvd's static controls.
 */
package com.ralmevo.zj_c.utils.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.view.JzvdStd;

import cn.jzvd.Jzvd;

/**
 * Plays one video on its own screen. Extras: "video_url" and "video_img" (poster URL).
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        JzvdStd jzvd = findViewById(R.id.video_play_jzvd);
        // The second argument is the title, which is left empty.
        jzvd.setUp(getIntent().getStringExtra("video_url"), "");
        Glide.with(this).load(getIntent().getStringExtra("video_img")).into(jzvd.posterImageView);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the key itself, and in that case the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped and released whenever this screen leaves the foreground, so the
        // video does not keep playing behind other screens.
        Jzvd.releaseAllVideos();
    }
}
