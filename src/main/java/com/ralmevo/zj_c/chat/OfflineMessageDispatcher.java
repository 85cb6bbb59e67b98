/*
 * Turns the push payload of an offline notification into an OfflineMessageBean and opens the
 * matching screen. parseOfflineMessage reads the "ext" string extra,
 * getOfflineMessageBeanFromContainer unwraps its JSON entity, and offlineMessageBeanValidCheck
 * lets through only version 1 with action 1 or 2. redirect is called with a bean that passed these
 * checks: action 1 opens ChatActivity, and action 2 may hand a call invite to the signaling
 * manager. Every other route ends by launching MainActivity. Parse failures return null, so
 * callers must check before redirecting.
 */
package com.ralmevo.zj_c.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.tuikit.liteav.model.CallModel;
import com.ralmevo.zj_c.tuikit.liteav.model.TRTCAVCallImpl;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.OfflineMessageBean;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.OfflineMessageContainerBean;

public class OfflineMessageDispatcher {

    /**
     * Log tag shared by every method here, taken from the class's simple name.
     */
    private static final String TAG = OfflineMessageDispatcher.class.getSimpleName();

    /**
     * 解析离线消息
     *
     * @param intent
     * @return
     */
    public static OfflineMessageBean parseOfflineMessage(Intent intent) {
        Log.i(TAG, "intent: " + intent);
        // Each missing step (intent, extras, ext string) returns null instead of throwing, so a
        // launch without push data yields null.
        if (intent == null) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        Log.i(TAG, "bundle: " + bundle);
        if (bundle == null) {
            return null;
        }

        // 获取 ext 信息
        String ext = bundle.getString("ext");
        Log.i(TAG, "push custom data ext: " + ext);
        // An empty or absent "ext" means the launch did not come from an offline push.
        if (TextUtils.isEmpty(ext)) {
            return null;
        }

        return getOfflineMessageBeanFromContainer(ext);
    }

    /**
     * 从 ext 中解析 bean 实例
     *
     * 其中 OfflineMessageContainerBean#entity 为 OfflineMessageBean
     *
     *
     * @param ext
     * @return
     */
    private static OfflineMessageBean getOfflineMessageBeanFromContainer(String ext) {
        // Repeats the empty check because this method can be called apart from
        // parseOfflineMessage.
        if (TextUtils.isEmpty(ext)) {
            return null;
        }

        // 获取 entity 中信息
        OfflineMessageContainerBean containerBean = new Gson().fromJson(ext, OfflineMessageContainerBean.class);
        // The JSON wraps the bean in a container, and only its entity field is checked and
        // returned.
        if (containerBean == null) {
            return null;
        }
        return offlineMessageBeanValidCheck(containerBean.entity);
    }

    /**
     * 从 ext 中解析 bean 实例
     *
     * @param ext
     * @return
     */
    private static OfflineMessageBean getOfflineMessageBean(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        // Unlike getOfflineMessageBeanFromContainer, this parses ext as the bean itself, with no
        // container around it.
        return offlineMessageBeanValidCheck(new Gson().fromJson(ext, OfflineMessageBean.class));
    }

    /**
     * 离线消息校验
     * @param offlineMessageBean
     * @return
     */
    private static OfflineMessageBean offlineMessageBeanValidCheck(OfflineMessageBean offlineMessageBean) {
        if (offlineMessageBean == null) {
            return null;
        }

        // 版本与动作检查
        if (offlineMessageBean.version == 1
                && (offlineMessageBean.action == 1 || offlineMessageBean.action == 2)) {
            return offlineMessageBean;
        }
        // The toast tells the user this app's version is too old to open the message, using the
        // label from the package manager.
        ToastUtils.showShort("您的应用 "
                + MyApplication.getAppContext().getPackageManager().getApplicationLabel(
                MyApplication.getAppContext().getApplicationInfo())
                + " 版本太低，不支持打开该离线消息");
        Log.e(TAG, "unknown version: " + offlineMessageBean.version
                + " or action: " + offlineMessageBean.action);
        return null;
    }
    /**
     * 根据 bean 实例重定向页面
     * @param offlineMessageBean
     * @return
     */
    public static boolean redirect(OfflineMessageBean offlineMessageBean) {
        // The bean must be non-null, because its fields are read before any check; the return
        // value is true on every path.
        if (offlineMessageBean.action == 1) {
            ChatInfo chatinfo = new ChatInfo();
            chatinfo.setType(offlineMessageBean.chatType);
            // The sender id becomes the conversation id, and chatType decides whether it is a
            // one-to-one or group chat.
            chatinfo.setId(offlineMessageBean.sender);
            ConstantUtil.IS_AUTO = false;
            Intent intent = new Intent(MyApplication.getAppContext(), ChatActivity.class);
            intent.putExtra("chatInfo", chatinfo);
            // The activity is started from the application context rather than an Activity, which
            // Android only allows with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getAppContext().startActivity(intent);
            return true;
        } else if (offlineMessageBean.action == 2){
            // For a call, content holds a CallModel as JSON; if it parses to null, control drops
            // to the MainActivity launch below.
            CallModel model = new Gson().fromJson(offlineMessageBean.content, CallModel.class);
            Log.i(TAG, "bean: " + offlineMessageBean + " model: " + model);
            if (model != null) {
                // Both sides are in seconds: with sendTime 1000, now 1030 and timeout 30, 30 >= 30
                // counts as expired, so only the toast is shown.
                if ((System.currentTimeMillis() / 1000 - offlineMessageBean.sendTime) >= model.timeout) {
                    ToastUtils.showShort("本次通话已超时");
                } else {
                    // Only group calls are rebuilt from the push; the inviter is the push sender,
                    // and the invite id and invitee list come from the model.
                    if (!TextUtils.isEmpty(model.groupId)) {
                        V2TIMSignalingInfo v2TIMSignalingInfo = new V2TIMSignalingInfo();
                        v2TIMSignalingInfo.setInviteID(model.callId);
                        v2TIMSignalingInfo.setInviteeList(model.invitedList);
                        v2TIMSignalingInfo.setGroupID(model.groupId);
                        v2TIMSignalingInfo.setInviter(offlineMessageBean.sender);

                        V2TIMManager.getSignalingManager().addInvitedSignaling(v2TIMSignalingInfo, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                ((TRTCAVCallImpl) TRTCAVCallImpl.sharedInstance(MyApplication.getAppContext()))
                                        .processInvite(model.callId, offlineMessageBean.sender,
                                        model.groupId, model.invitedList, offlineMessageBean.content);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                Log.e(TAG, "addInvitedSignaling code: " + code + " desc: " + desc);
                            }
                        });
                        // This branch returns before MainActivity is launched; the outcome of the
                        // call is reported only through the callback.
                        return true;
                    } else {
                        // With no group id, a non-C2C chat type is only logged, and both cases go
                        // on to open MainActivity.
                        if (offlineMessageBean.chatType != TIMConversationType.C2C.value()) {
                            Log.e(TAG, "group call but no group id");
                        }
                    }
                }
            }
        }
        // Fallback for action 2 when the model is null, the call has expired or there is no group
        // id.
        Intent i = new Intent(MyApplication.getAppContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(i);
        return true;
    }
}
