// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2.V2TIMConversationManager): conversations of the in-process IM service.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each user's one-to-one conversations, keyed by the other user's id. A conversation comes into
 * being with its first message (or when pinned) and goes, with its messages, when deleted.
 */
public class V2TIMConversationManager {

    static final String C2C_PREFIX = "c2c_";

    // owner user id -> other user id -> conversation
    private final Map<String, Map<String, V2TIMConversation>> store = new HashMap<>();
    private V2TIMConversationListener listener;

    V2TIMConversationManager() {
    }

    /**
     * The one listener told of the logged-in user's new and changed conversations.
     */
    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /**
     * A page of up to count conversations of the logged-in user, starting at nextSeq (0 for the
     * first page): pinned ones first, then the latest message first.
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (nextSeq < 0 || count <= 0) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid nextSeq or count");
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>(of(owner).values());
        Collections.sort(all, new Comparator<V2TIMConversation>() {
            @Override
            public int compare(V2TIMConversation a, V2TIMConversation b) {
                if (a.pinned != b.pinned) {
                    return a.pinned ? -1 : 1;
                }
                return Long.compare(b.lastTime(), a.lastTime());
            }
        });
        int from = (int) Math.min(nextSeq, all.size());
        int to = (int) Math.min((long) from + count, all.size());
        callback.onSuccess(new V2TIMConversationResult(new ArrayList<>(all.subList(from, to)), to, to == all.size()));
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String userID = userIDOf(conversationID);
        if (userID == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
            return;
        }
        boolean isNew = find(owner, userID) == null;
        V2TIMConversation conversation = obtain(owner, userID);
        if (isNew || conversation.pinned != isPinned) {
            conversation.pinned = isPinned;
            changed(owner, conversation, isNew);
        }
        callback.onSuccess();
    }

    /**
     * Deletes the conversation and its messages from the logged-in user's side only.
     */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String owner = V2TIMManager.getInstance().loginUser;
        if (owner == null) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String userID = userIDOf(conversationID);
        if (userID == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID");
            return;
        }
        of(owner).remove(userID);
        callback.onSuccess();
    }

    V2TIMConversation find(String owner, String userID) {
        return of(owner).get(userID);
    }

    V2TIMConversation obtain(String owner, String userID) {
        V2TIMConversation conversation = find(owner, userID);
        if (conversation == null) {
            conversation = new V2TIMConversation(userID);
            of(owner).put(userID, conversation);
        }
        return conversation;
    }

    // Tells the listener, if the change is the logged-in user's.
    void changed(String owner, V2TIMConversation conversation, boolean isNew) {
        if (listener == null || !owner.equals(V2TIMManager.getInstance().loginUser)) {
            return;
        }
        List<V2TIMConversation> list = Collections.singletonList(conversation);
        if (isNew) {
            listener.onNewConversation(list);
        } else {
            listener.onConversationChanged(list);
        }
    }

    private Map<String, V2TIMConversation> of(String owner) {
        Map<String, V2TIMConversation> conversations = store.get(owner);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            store.put(owner, conversations);
        }
        return conversations;
    }

    private static String userIDOf(String conversationID) {
        if (conversationID == null || !conversationID.startsWith(C2C_PREFIX)
                || conversationID.length() == C2C_PREFIX.length()) {
            return null;
        }
        return conversationID.substring(C2C_PREFIX.length());
    }
}
