// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): one entry of the friend list or the black list.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    /** Only the caller's own list. */
    public static final int V2TIM_FRIEND_TYPE_SINGLE = 1;
    /** Both users' lists. */
    public static final int V2TIM_FRIEND_TYPE_BOTH = 2;

    private String userID;
    private String friendRemark;
    V2TIMUserFullInfo userProfile;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    /**
     * Filled in on the entries the friendship manager returns.
     */
    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }
}
