// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2.V2TIMMessageManager): one-to-one messages of the in-process IM service.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends and keeps one-to-one messages. A sent message goes into the sender's and the receiver's
 * history, and counts as unread for the receiver until markC2CMessageAsRead.
 * <p>
 * For tests only: the stand-in has one process and one logged-in user, so no other user can send
 * to that user through the SDK's own calls. {@link #deliverIncomingMessage(String, V2TIMMessage)}
 * plays the part of another user's client: it delivers a message made with createTextMessage or
 * createCustomMessage from the given user id to the logged-in user, as the server would.
 */
public class V2TIMMessageManager {

    // Error code of a message to a user who has the sender on their black list.
    private static final int ERR_IN_PEER_BLACKLIST = 20007;

    private final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();
    private long nextMsgSeq = 1;

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(new V2TIMCustomElem(data));
    }

    /**
     * Sends a message to receiver (one-to-one; groupID must be empty, as the stand-in has no
     * groups). priority and offlinePushInfo change nothing in one process. A message sent with
     * onlineUserOnly is kept in no history and reaches the receiver only if they are logged in.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        String sender = V2TIMManager.getInstance().loginUser;
        if (sender == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        if (message == null || message.msgID != null || TextUtils.isEmpty(receiver) || !TextUtils.isEmpty(groupID)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid message or receiver");
            return null;
        }
        if (V2TIMManager.getFriendshipManager().isBlocked(receiver, sender)) {
            callback.onError(ERR_IN_PEER_BLACKLIST, "the receiver has the sender on their black list");
            return null;
        }
        deliver(message, sender, receiver, onlineUserOnly);
        callback.onProgress(100);
        callback.onSuccess(message);
        return message.msgID;
    }

    /**
     * For tests only (see the class comment): delivers message from fromUserID to the logged-in
     * user, who gets it in their history, as an unread message, and through the message listeners.
     * Returns false, delivering nothing, when the logged-in user has fromUserID on their black list.
     *
     * @throws IllegalStateException when no user is logged in
     */
    public boolean deliverIncomingMessage(String fromUserID, V2TIMMessage message) {
        String receiver = V2TIMManager.getInstance().loginUser;
        if (receiver == null) {
            throw new IllegalStateException("no user is logged in");
        }
        if (V2TIMManager.getFriendshipManager().isBlocked(receiver, fromUserID)) {
            return false;
        }
        deliver(message, fromUserID, receiver, false);
        return true;
    }

    /**
     * Messages with userID, newest first: up to count of them, older than lastMsg (or the newest
     * ones when lastMsg is null).
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        V2TIMConversation conversation = V2TIMManager.getConversationManager().find(owner, userID);
        if (conversation != null) {
            int end = lastMsg == null ? conversation.messages.size() : conversation.messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(conversation.messages.get(i));
            }
        }
        callback.onSuccess(result);
    }

    /**
     * Marks every message of the conversation with userID as read.
     */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMConversationManager conversations = V2TIMManager.getConversationManager();
        V2TIMConversation conversation = conversations.find(owner, userID);
        if (conversation != null && conversation.unreadCount > 0) {
            conversation.unreadCount = 0;
            conversations.changed(owner, conversation, false);
        }
        callback.onSuccess();
    }

    private void deliver(V2TIMMessage message, String sender, String receiver, boolean onlineUserOnly) {
        V2TIMUserFullInfo profile = V2TIMManager.getInstance().profileOf(sender);
        message.msgID = "msg-" + nextMsgSeq++;
        message.sender = sender;
        message.receiver = receiver;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.nickName = profile.getNickName();
        message.faceUrl = profile.getFaceUrl();
        if (!onlineUserOnly) {
            keep(sender, receiver, message, false);
            // A message to oneself sits once in the one conversation.
            if (!receiver.equals(sender)) {
                keep(receiver, sender, message, true);
            }
        }
        if (receiver.equals(V2TIMManager.getInstance().loginUser)) {
            for (V2TIMAdvancedMsgListener listener : new ArrayList<>(listeners)) {
                listener.onRecvNewMessage(message);
            }
        }
    }

    private void keep(String owner, String peer, V2TIMMessage message, boolean unread) {
        V2TIMConversationManager conversations = V2TIMManager.getConversationManager();
        boolean isNew = conversations.find(owner, peer) == null;
        V2TIMConversation conversation = conversations.obtain(owner, peer);
        conversation.messages.add(message);
        if (unread) {
            conversation.unreadCount++;
        }
        conversations.changed(owner, conversation, isNew);
    }
}
