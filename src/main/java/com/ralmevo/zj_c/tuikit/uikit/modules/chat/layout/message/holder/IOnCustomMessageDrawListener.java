package com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.holder;

import com.ralmevo.zj_c.tuikit.uikit.modules.message.MessageInfo;

/**
 * Draws custom messages; called for each custom message row shown.
 */
public interface IOnCustomMessageDrawListener {
    void onDraw(ICustomMessageViewGroup parent, MessageInfo info);
}
