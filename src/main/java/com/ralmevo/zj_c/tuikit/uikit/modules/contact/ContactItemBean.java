/*
 * Plain data holder for one contact, filled through setters. Id, remark and nickname can be read
 * back; the avatar URL and the friend and blacklist flags have setters only in this class. No
 * setter checks for null or empty values.
 */
package com.ralmevo.zj_c.tuikit.uikit.modules.contact;

/**
 * One contact as shown in the chat settings: profile, remark and relation.
 */
public class ContactItemBean {

    private String id;
    private String remark;
    private String nickname;
    private String avatarurl;
    private boolean isFriend;
    private boolean isBlackList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public void setBlackList(boolean blackList) {
        isBlackList = blackList;
    }
}
