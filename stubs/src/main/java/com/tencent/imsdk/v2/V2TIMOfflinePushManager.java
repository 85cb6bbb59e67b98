// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2.V2TIMOfflinePushManager): tells the in-process IM service whether the app is in the background.
package com.tencent.imsdk.v2;

/**
 * The server sends offline pushes, with the given badge count, while the app is in the background.
 * One process sends no pushes, so the state is only kept.
 */
public class V2TIMOfflinePushManager {

    private boolean background;
    private int badgeCount;

    V2TIMOfflinePushManager() {
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        badgeCount = 0;
        callback.onSuccess();
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        background = true;
        badgeCount = unreadCount;
        callback.onSuccess();
    }
}
