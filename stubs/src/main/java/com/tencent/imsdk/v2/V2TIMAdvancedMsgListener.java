// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): listener told of each message the logged-in user receives.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
