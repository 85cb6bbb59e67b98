package com.ralmevo.zj_c.tuikit.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.Charset;

/**
 * Builds the messages the chat UI sends.
 */
public class MessageInfoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static MessageInfo buildTextMessage(String text) {
        return new MessageInfo(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /**
     * A custom message whose payload is json in UTF-8.
     */
    public static MessageInfo buildCustomMessage(String json) {
        return new MessageInfo(V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(UTF_8)));
    }
}
