// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): one conversation of the logged-in user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    /** One-to-one conversation; the app passes the literal 1 in places. */
    public static final int V2TIM_C2C = 1;

    final String conversationID;
    int unreadCount;
    boolean pinned;
    // Oldest first.
    final List<V2TIMMessage> messages = new ArrayList<>();

    V2TIMConversation(String userID) {
        this.conversationID = V2TIMConversationManager.C2C_PREFIX + userID;
    }

    /**
     * "c2c_" followed by the other user's id.
     */
    public String getConversationID() {
        return conversationID;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }

    // Time of the newest message, 0 while there is none.
    long lastTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp;
    }
}
