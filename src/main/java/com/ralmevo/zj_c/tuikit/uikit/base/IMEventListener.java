package com.ralmevo.zj_c.tuikit.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * IM events for the app; registered through TUIKit.addIMEventListener.
 */
public abstract class IMEventListener {

    /**
     * A message the logged-in user received.
     */
    public void onNewMessage(V2TIMMessage msg) {
    }
}
