package com.ralmevo.zj_c.tuikit.uikit.modules.chat.base;

/**
 * The entity of an offline push's "ext" JSON. Field names are the JSON keys.
 */
public class OfflineMessageBean {
    /**
     * Format version; 1 is the one the app reads.
     */
    public int version;
    /**
     * 1 opens a chat, 2 is a call invitation.
     */
    public int action;
    /**
     * Conversation type, as ChatInfo.getType.
     */
    public int chatType;
    /**
     * The user the push came from.
     */
    public String sender;
    /**
     * Seconds since the epoch.
     */
    public long sendTime;
    /**
     * For action 2, the CallModel JSON.
     */
    public String content;

    @Override
    public String toString() {
        return "OfflineMessageBean{version=" + version + ", action=" + action + ", chatType=" + chatType
                + ", sender=" + sender + ", sendTime=" + sendTime + ", content=" + content + "}";
    }
}
