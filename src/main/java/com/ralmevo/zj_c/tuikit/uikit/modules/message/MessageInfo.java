package com.ralmevo.zj_c.tuikit.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * One message as the chat UI shows it.
 */
public class MessageInfo {

    private final V2TIMMessage mTimMessage;

    public MessageInfo(V2TIMMessage timMessage) {
        mTimMessage = timMessage;
    }

    public V2TIMMessage getTimMessage() {
        return mTimMessage;
    }
}
