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

    /**
     * The other user's id.
     */
    public String getUserID() {
        return conversationID.substring(V2TIMConversationManager.C2C_PREFIX.length());
    }

    /**
     * The other user's nickname, or their id when they have none.
     */
    public String getShowName() {
        String nickName = V2TIMManager.getInstance().profileOf(getUserID()).getNickName();
        return nickName == null || nickName.isEmpty() ? getUserID() : nickName;
    }

    /**
     * The other user's avatar URL.
     */
    public String getFaceUrl() {
        return V2TIMManager.getInstance().profileOf(getUserID()).getFaceUrl();
    }

    /**
     * The newest message, or null while there is none.
     */
    public V2TIMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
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
