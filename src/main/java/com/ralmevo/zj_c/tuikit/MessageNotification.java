package com.ralmevo.zj_c.tuikit;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.ChatActivity;
import com.ralmevo.zj_c.tuikit.uikit.TUIKit;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;

/**
 * System notifications for messages that arrive while the app is in the background. A message
 * starts a short wait before the notification is posted, and messages within the wait are folded
 * into it (the latest one is shown), so a burst gives one notification.
 */
public class MessageNotification {

    private static final String CHANNEL_ID = "tuikit_message";
    private static final int NOTIFICATION_ID = 520;
    private static final long WAIT_MS = 1000;

    private static final MessageNotification sInstance = new MessageNotification();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // The message waiting to be shown; null when no post is pending.
    private V2TIMMessage mPending;

    private final Runnable mPost = new Runnable() {
        @Override
        public void run() {
            V2TIMMessage msg = mPending;
            mPending = null;
            if (msg != null) {
                show(msg);
            }
        }
    };

    public static MessageNotification getInstance() {
        return sInstance;
    }

    public void notify(V2TIMMessage msg) {
        boolean waiting = mPending != null;
        mPending = msg;
        if (!waiting) {
            mHandler.postDelayed(mPost, WAIT_MS);
        }
    }

    /**
     * Drops a notification still waiting to be posted, e.g. when the app comes back to the
     * foreground.
     */
    public void cancelTimeout() {
        mHandler.removeCallbacks(mPost);
        mPending = null;
    }

    private void show(V2TIMMessage msg) {
        Context context = TUIKit.getAppContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.tuikit_notification_channel)).build());

        String title = TextUtils.isEmpty(msg.getNickName()) ? msg.getSender() : msg.getNickName();
        String text = msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
                ? msg.getTextElem().getText() : context.getString(R.string.tuikit_custom_message);

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(msg.getSender());
        chatInfo.setChatName(title);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, flags))
                .build());
    }
}
