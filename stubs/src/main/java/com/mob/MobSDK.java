// Stand-in for MobSDK (com.mob.MobSDK): keeps the user's privacy-policy answer, which ShareSDK needs before it works.
package com.mob;

public class MobSDK {
    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    /**
     * Whether the user has accepted the privacy policy (for cn.sharesdk.framework).
     */
    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
