package com.ralmevo.zj_c.tuikit.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.ralmevo.zj_c.tuikit.uikit.base.IMEventListener;
import com.ralmevo.zj_c.tuikit.uikit.base.IUIKitCallBack;
import com.ralmevo.zj_c.tuikit.uikit.config.TUIKitConfigs;
import com.ralmevo.zj_c.tuikit.uikit.modules.conversation.ConversationManagerKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the chat UI kit: starts the IM SDK, logs in and out, and hands IM events to the
 * app's listeners.
 */
public class TUIKit {

    private static final String MODULE = "TUIKit";

    private static Context sAppContext;
    private static TUIKitConfigs sConfigs;
    private static final List<IMEventListener> sIMEventListeners = new ArrayList<>();

    // One listener however often init runs; hands each received message to the app's listeners.
    private static final V2TIMAdvancedMsgListener sMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener listener : new ArrayList<>(sIMEventListeners)) {
                listener.onNewMessage(msg);
            }
        }
    };

    /**
     * May be called before init; the configs made here are the ones init is then given.
     */
    public static TUIKitConfigs getConfigs() {
        if (sConfigs == null) {
            sConfigs = new TUIKitConfigs();
        }
        return sConfigs;
    }

    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext();
        sConfigs = configs;
        V2TIMManager.getInstance().initSDK(sAppContext, sdkAppID, configs.getSdkConfig());
        V2TIMManager.getMessageManager().addAdvancedMsgListener(sMsgListener);
        ConversationManagerKit.getInstance().init();
    }

    /**
     * Null before init.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    public static void login(String userID, String userSig, final IUIKitCallBack callBack) {
        V2TIMManager.getInstance().login(userID, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ConversationManagerKit.getInstance().loadConversation();
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(MODULE, code, desc);
            }
        });
    }

    public static void logout(final IUIKitCallBack callBack) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ConversationManagerKit.getInstance().clear();
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(MODULE, code, desc);
            }
        });
    }

    /**
     * Adding a listener twice has no further effect.
     */
    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }

    /**
     * A listener that was not added is ignored.
     */
    public static void removeIMEventListener(IMEventListener listener) {
        sIMEventListeners.remove(listener);
    }
}
