/*
 * Singleton cache of the IM SDK's conversation list and its total unread count. init registers an
 * SDK listener whose new-conversation and changed-conversation callbacks both trigger a full
 * reload. loadConversation fetches pages of 100 using the SDK's sequence cursor and gathers them
 * into a fresh list. The cache is replaced and the unread total recomputed only when the last page
 * arrives. Pin and delete build SDK conversation ids by prefixing the user or group id. Unread
 * watchers are told only when the total changes.
 */
package com.ralmevo.zj_c.tuikit.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.ralmevo.zj_c.tuikit.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the logged-in user's conversations, as last loaded from the IM SDK, and their total
 * unread count. Reloaded at login and whenever the SDK reports a change.
 */
public class ConversationManagerKit {

    private static final String TAG = ConversationManagerKit.class.getSimpleName();

    /**
     * SDK conversation ids are the user or group id behind one of these prefixes; for example,
     * user "u1" becomes "c2c_u1".
     */
    private static final String C2C_PREFIX = "c2c_";
    private static final String GROUP_PREFIX = "group_";
    private static final int PAGE_SIZE = 100;

    /**
     * Created eagerly, so all callers share one cache and one watcher list.
     */
    private static final ConversationManagerKit sInstance = new ConversationManagerKit();

    /**
     * Replaced as a whole only when a reload finishes; a failed reload leaves the previous
     * contents.
     */
    private final List<V2TIMConversation> mConversations = new ArrayList<>();
    private final List<MessageUnreadWatcher> mUnreadWatchers = new ArrayList<>();
    /**
     * The last total passed to updateUnreadTotal. It starts at 0, so a first load that sums to 0
     * notifies nobody.
     */
    private int mUnreadTotal;

    public static ConversationManagerKit getInstance() {
        return sInstance;
    }

    /**
     * Called by TUIKit.init.
     */
    public void init() {
        // Both callbacks ignore the list they receive and reload everything, so the cache always
        // comes from a full listing.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                loadConversation();
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                loadConversation();
            }
        });
    }

    /**
     * Reloads every conversation, page by page.
     */
    public void loadConversation() {
        // Starts at sequence 0, the first page, with an empty list owned by this reload.
        // Overlapping reloads each fill their own list, and the one that finishes last sets the
        // cache.
        loadPage(0, new ArrayList<V2TIMConversation>());
    }

    /**
     * Forgets the conversations, at logout.
     */
    public void clear() {
        mConversations.clear();
        // Goes through updateUnreadTotal so watchers see the drop to 0, unless the total was
        // already 0.
        updateUnreadTotal(0);
    }

    /**
     * Whether the one-to-one conversation with id is pinned.
     */
    public boolean isTopConversation(String id) {
        for (V2TIMConversation conversation : mConversations) {
            // Only one-to-one ids match, so a group with the same id is not found. An id with no
            // loaded conversation counts as not pinned.
            if (conversation.getConversationID().equals(C2C_PREFIX + id)) {
                return conversation.isPinned();
            }
        }
        return false;
    }

    /**
     * Pins or unpins the one-to-one conversation with id.
     */
    public void setConversationTop(final String id, boolean isTop) {
        // The cache is not changed here; isTopConversation reflects the new state only after a
        // later reload.
        V2TIMManager.getConversationManager().pinConversation(C2C_PREFIX + id, isTop, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "setConversationTop " + id + " err code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * Deletes the conversation with id, with its messages.
     */
    public void deleteConversation(final String id, boolean isGroup) {
        V2TIMManager.getConversationManager().deleteConversation((isGroup ? GROUP_PREFIX : C2C_PREFIX) + id, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Reloads on success so the cache and unread total drop the deleted conversation.
                loadConversation();
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "deleteConversation " + id + " err code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * The conversations as last loaded: pinned ones first, then the latest message first.
     */
    public List<V2TIMConversation> getConversations() {
        // Returns a copy, so callers can't add to or remove from the cache.
        return new ArrayList<>(mConversations);
    }

    public int getUnreadTotal() {
        return mUnreadTotal;
    }

    /**
     * Adding a watcher twice has no further effect.
     */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        // Ignores null, and uses contains() to skip a watcher that is already registered.
        if (watcher != null && !mUnreadWatchers.contains(watcher)) {
            mUnreadWatchers.add(watcher);
        }
    }

    /**
     * A watcher that was not added is ignored.
     */
    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        mUnreadWatchers.remove(watcher);
    }

    private void loadPage(long nextSeq, final List<V2TIMConversation> loaded) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE_SIZE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                // Pages are appended in the order the SDK returns them.
                loaded.addAll(result.getConversationList());
                if (!result.isFinished()) {
                    // Asks for the next page with the SDK's cursor. Nothing is published until the
                    // last page, so watchers never see a partial list.
                    loadPage(result.getNextSeq(), loaded);
                    return;
                }
                mConversations.clear();
                mConversations.addAll(loaded);
                // Sums the per-conversation unread counts; for example, 3 + 0 + 5 gives 8.
                int total = 0;
                for (V2TIMConversation conversation : loaded) {
                    total += conversation.getUnreadCount();
                }
                updateUnreadTotal(total);
            }

            @Override
            public void onError(int code, String desc) {
                // A failure on any page drops the pages gathered so far, and the cache and total
                // keep their previous values.
                TUIKitLog.e(TAG, "loadConversation err code = " + code + ", desc = " + desc);
            }
        });
    }

    // Tells the watchers when the total changes.
    private void updateUnreadTotal(int total) {
        if (total == mUnreadTotal) {
            return;
        }
        mUnreadTotal = total;
        // Iterates over a copy so a watcher can add or remove watchers during its callback without
        // breaking the loop.
        for (MessageUnreadWatcher watcher : new ArrayList<>(mUnreadWatchers)) {
            watcher.updateUnread(total);
        }
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
