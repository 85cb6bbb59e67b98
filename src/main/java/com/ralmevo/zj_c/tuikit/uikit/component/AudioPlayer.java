package com.ralmevo.zj_c.tuikit.uikit.component;

import android.media.MediaPlayer;

/**
 * Plays voice messages, one at a time. The chat here has no voice messages, so nothing starts
 * playback yet; stopPlay ends whatever is playing.
 */
public class AudioPlayer {

    private static final AudioPlayer sInstance = new AudioPlayer();

    private MediaPlayer mPlayer;

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
