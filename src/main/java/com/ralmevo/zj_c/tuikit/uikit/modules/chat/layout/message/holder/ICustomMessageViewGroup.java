package com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * The bubble of a custom message, handed to IOnCustomMessageDrawListener to draw into.
 */
public interface ICustomMessageViewGroup {

    /**
     * Shows view as the bubble's content.
     */
    void addMessageContentView(View view);
}
