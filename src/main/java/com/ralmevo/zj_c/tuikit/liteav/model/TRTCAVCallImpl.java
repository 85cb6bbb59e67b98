package com.ralmevo.zj_c.tuikit.liteav.model;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * The audio/video call engine's entry point. This build has no call engine (no audio/video SDK),
 * so an invitation handed over is only logged, and nothing rings.
 */
public class TRTCAVCallImpl {

    private static final String TAG = TRTCAVCallImpl.class.getSimpleName();

    private static TRTCAVCallImpl sInstance;

    /**
     * The engine would keep the context for its audio and video; there is none to keep it for.
     */
    public static synchronized TRTCAVCallImpl sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCAVCallImpl();
        }
        return sInstance;
    }

    /**
     * Logs an invitation that came in while the app was not running (by offline push).
     */
    public void processInvite(String callId, String sender, String groupId, List<String> invitedList, String data) {
        Log.i(TAG, "processInvite callId: " + callId + " sender: " + sender + " groupId: " + groupId
                + " invitedList: " + invitedList + " data: " + data);
    }
}
