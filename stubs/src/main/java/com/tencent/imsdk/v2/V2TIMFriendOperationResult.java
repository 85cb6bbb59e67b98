// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): the outcome of a friend or black-list change for one user.
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
    private final int resultCode;
    private final String resultInfo;

    V2TIMFriendOperationResult(int resultCode, String resultInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    /**
     * 0 when the change was made.
     */
    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
