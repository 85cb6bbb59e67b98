// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): a call invitation handed to the signaling manager.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMSignalingInfo {
    String inviteID;
    String groupID;
    String inviter;
    List<String> inviteeList;

    public void setInviteID(String inviteID) {
        this.inviteID = inviteID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public void setInviteeList(List<String> inviteeList) {
        this.inviteeList = inviteeList;
    }
}
