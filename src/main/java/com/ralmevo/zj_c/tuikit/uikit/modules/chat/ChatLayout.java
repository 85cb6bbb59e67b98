package com.ralmevo.zj_c.tuikit.uikit.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.sqlite.controller.DbChatUserController;
import com.ralmevo.zj_c.sqlite.controller.DbController;
import com.ralmevo.zj_c.sqlite.entity.ChatUserHistory;
import com.ralmevo.zj_c.sqlite.entity.MsgHistory;
import com.ralmevo.zj_c.tuikit.uikit.component.AudioPlayer;
import com.ralmevo.zj_c.tuikit.uikit.component.TitleBarLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.input.InputLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.MessageLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.message.MessageInfo;
import com.ralmevo.zj_c.tuikit.uikit.utils.TUIKitLog;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat screen of one one-to-one conversation: title bar, message list and input bar. Call
 * initDefault, then setChatInfo; both may run again (the chat fragment runs them on every resume),
 * and exitChat when the screen goes.
 */
public class ChatLayout extends LinearLayout {

    private static final String TAG = ChatLayout.class.getSimpleName();

    private final TitleBarLayout mTitleBar;
    private final TextView mAtInfoLayout;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    private ChatInfo mChatInfo;

    // Adds the other user's new messages to the list while the chat is open. The logged-in
    // user's own messages are added when sent.
    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (mChatInfo != null && !msg.isSelf() && TextUtils.equals(msg.getUserID(), mChatInfo.getId())) {
                mMessageLayout.addMessage(new MessageInfo(msg));
                markRead();
                record(mChatInfo, msg);
            }
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tuikit_chat_layout, this);
        mTitleBar = findViewById(R.id.tuikit_chat_title_bar);
        mAtInfoLayout = findViewById(R.id.tuikit_chat_at_info);
        mMessageLayout = findViewById(R.id.tuikit_chat_message_layout);
        mInputLayout = findViewById(R.id.tuikit_chat_input_layout);
    }

    /**
     * Puts the title bar, the @-notice and the input bar back to their defaults and empties the
     * input bar's "more" panel, so that the actions added after it are the only ones.
     */
    public void initDefault() {
        mTitleBar.getRightIcon().setVisibility(VISIBLE);
        mAtInfoLayout.setVisibility(GONE);
        mInputLayout.setVisibility(VISIBLE);
        mInputLayout.clearActions();
        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg, false);
            }
        });
    }

    /**
     * Opens the conversation: shows its messages, keeps them for the searches and marks them read.
     */
    public void setChatInfo(final ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(TextUtils.isEmpty(chatInfo.getChatName()) ? chatInfo.getId() : chatInfo.getChatName());
        V2TIMManager.getMessageManager().addAdvancedMsgListener(mMsgListener);
        // The whole history, newest first.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), Integer.MAX_VALUE, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        List<MessageInfo> infos = new ArrayList<>();
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            infos.add(new MessageInfo(messages.get(i)));
                            record(chatInfo, messages.get(i));
                        }
                        mMessageLayout.setMessages(infos);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e(TAG, "loadMessages err code = " + code + ", desc = " + desc);
                    }
                });
        markRead();
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    /**
     * The notice of @-mentions of the logged-in user, hidden by default.
     */
    public TextView getAtInfoLayout() {
        return mAtInfoLayout;
    }

    /**
     * Sends msg to the conversation; once sent it is added to the list, unless retry says it is a
     * resend of a message the list already shows.
     */
    public void sendMessage(final MessageInfo msg, final boolean retry) {
        if (mChatInfo == null) {
            return;
        }
        final ChatInfo chatInfo = mChatInfo;
        V2TIMManager.getMessageManager().sendMessage(msg.getTimMessage(), mChatInfo.getId(), null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        if (!retry) {
                            mMessageLayout.addMessage(msg);
                        }
                        record(chatInfo, v2TIMMessage);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e(TAG, "sendMessage err code = " + code + ", desc = " + desc);
                        ToastUtil.toastShortMessage(getContext().getString(R.string.tuikit_send_failed) + " " + code + " " + desc);
                    }
                });
    }

    /**
     * Closes the conversation: no more messages are added and voice playback stops.
     */
    public void exitChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(mMsgListener);
        AudioPlayer.getInstance().stopPlay();
        mChatInfo = null;
    }

    /**
     * Keeps a text message of the conversation for the chat-record search (its sender's name, or
     * id when they have none, and avatar as sent, under the logged-in user), and the other user
     * for the chat-user search.
     */
    private void record(final ChatInfo chatInfo, V2TIMMessage msg) {
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            return;
        }
        final Context context = getContext().getApplicationContext();
        MsgHistory row = new MsgHistory(null, chatInfo.getId(), msg.getTextElem().getText(),
                "general" + ConstantUtil.USER_ID, TextUtils.isEmpty(msg.getNickName()) ? msg.getSender() : msg.getNickName(), msg.getFaceUrl(),
                TimeUtils.millis2String(msg.getTimestamp() * 1000, "yyyy-MM-dd HH:mm:ss"));
        // Keep it once: each open chat screen of the conversation hears a received message, and
        // each opening loads the history again.
        List<MsgHistory> kept = DbController.getInstance(context).searchByWhere(chatInfo.getId());
        for (MsgHistory k : kept == null ? Collections.<MsgHistory>emptyList() : kept) {
            if (k.getUser_id().equals(row.getUser_id()) && k.getMsg().equals(row.getMsg())
                    && k.getSender().equals(row.getSender()) && k.getSendtime().equals(row.getSendtime())) {
                return;
            }
        }
        DbController.getInstance(context).insert(row);
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(chatInfo.getId()),
                new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                    @Override
                    public void onSuccess(List<V2TIMUserFullInfo> infos) {
                        // One row per user: a later message updates the name and avatar.
                        DbChatUserController users = DbChatUserController.getInstance(context);
                        List<ChatUserHistory> rows = users.searchByWhere(chatInfo.getId());
                        users.insertOrReplace(new ChatUserHistory(rows == null ? null : rows.get(0).getId(), chatInfo.getId(),
                                TextUtils.isEmpty(chatInfo.getChatName()) ? infos.get(0).getNickName() : chatInfo.getChatName(),
                                infos.get(0).getFaceUrl()));
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e(TAG, "record user err code = " + code + ", desc = " + desc);
                    }
                });
    }

    private void markRead() {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(mChatInfo.getId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "markRead err code = " + code + ", desc = " + desc);
            }
        });
    }
}
