// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2.V2TIMManager): an in-process IM service in place of the SDK and Tencent's servers.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import com.ralmevo.zj_c.http.ConstNetAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point of the in-process IM service. What Tencent's servers would keep (profiles, each
 * user's conversations, messages, friends and black list) lives in this process, keyed by user id,
 * and one user at a time is logged in on the client side. Every id is taken as an existing account,
 * and a user signature is not checked, as there is no key to check it against.
 * <p>
 * The app's server imports each account into the IM service with its nickname and avatar. Here the
 * service asks the app's server (ConstNetAPI.IP, over loopback) for them whenever it needs a profile
 * that the user has not set with setSelfInfo, so it always has them as the server holds them now.
 * <p>
 * Every call answers at once, on the calling thread, and listeners are told on the thread that
 * caused the change; the real SDK answers on the main thread, so call it from there.
 */
public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    // The SDK's error codes for the cases the stand-in meets.
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager sFriendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMOfflinePushManager sOfflinePushManager = new V2TIMOfflinePushManager();
    private static final V2TIMSignalingManager sSignalingManager = new V2TIMSignalingManager();

    private boolean initialized;
    // Null while logged out.
    String loginUser;
    // The profiles users set with setSelfInfo.
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private final OkHttpClient http = new OkHttpClient();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return sFriendshipManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return sOfflinePushManager;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return sSignalingManager;
    }

    /**
     * Must run once before login. Returns false for a sdkAppID that is not positive.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (context == null || sdkAppID <= 0) {
            return false;
        }
        initialized = true;
        return true;
    }

    /**
     * Logs userID in, replacing whoever was logged in before.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!initialized) {
            callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not init");
            return;
        }
        if (TextUtils.isEmpty(userID)) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        loginUser = userID;
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        callback.onSuccess();
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /**
     * One profile per requested id, in the order asked.
     */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (loginUser == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (userIDList == null || userIDList.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String userID : userIDList) {
            result.add(profileOf(userID));
        }
        callback.onSuccess(result);
    }

    /**
     * Sets the logged-in user's nickname, avatar URL and custom fields from info, in place of those
     * the app's server imported.
     */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        profile.userID = loginUser;
        profiles.put(loginUser, profile);
        profile.setNickname(info.getNickName());
        profile.setFaceUrl(info.getFaceUrl());
        profile.setCustomInfo(info.getCustomInfo());
        callback.onSuccess();
    }

    /**
     * Sends text to userID and returns the new message's id, or null when it was not sent.
     */
    public String sendC2CTextMessage(String text, String userID, final V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = sMessageManager.createTextMessage(text);
        sMessageManager.sendMessage(message, userID, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                        callback.onSuccess(msg);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }
                });
        return message.msgID;
    }

    // The profile the user set, else the nickname and avatar that the app's server imported for the
    // account, as it holds them now; an empty profile when it has no such account or cannot be reached.
    V2TIMUserFullInfo profileOf(String userID) {
        V2TIMUserFullInfo profile = profiles.get(userID);
        if (profile != null) {
            return profile;
        }
        profile = new V2TIMUserFullInfo();
        profile.userID = userID;
        HttpUrl url = HttpUrl.parse(ConstNetAPI.IP + "/im/account").newBuilder().addQueryParameter("userID", userID).build();
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject account = new JSONObject(response.body().string()).optJSONObject("data");
            if (account != null) {
                profile.setNickname(account.optString("nickname", null));
                profile.setFaceUrl(account.optString("faceUrl", null));
            }
        } catch (IOException | JSONException e) {
            // No answer: the empty profile.
        }
        return profile;
    }
}
