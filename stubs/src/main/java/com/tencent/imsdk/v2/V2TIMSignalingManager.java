// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2.V2TIMSignalingManager): call invitations of the in-process IM service.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class V2TIMSignalingManager {

    // invite id -> invitation still open
    private final Map<String, V2TIMSignalingInfo> invitations = new HashMap<>();

    V2TIMSignalingManager() {
    }

    /**
     * Registers an invitation that reached the device by offline push, so that it can be answered.
     */
    public void addInvitedSignaling(V2TIMSignalingInfo info, V2TIMCallback callback) {
        if (info == null || TextUtils.isEmpty(info.inviteID)) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "inviteID is empty");
            return;
        }
        invitations.put(info.inviteID, info);
        callback.onSuccess();
    }
}
