// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): a request to add a friend.
package com.tencent.imsdk.v2;

public class V2TIMFriendAddApplication {
    final String userID;
    String addWording;
    String addSource;
    int addType = V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    /**
     * V2TIMFriendInfo.V2TIM_FRIEND_TYPE_SINGLE or V2TIM_FRIEND_TYPE_BOTH (the default).
     */
    public void setAddType(int addType) {
        this.addType = addType;
    }
}
