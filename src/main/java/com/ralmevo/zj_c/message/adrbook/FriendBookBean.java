/*
 * Contact record for the address book. covertTIMFriend fills it from an IM SDK V2TIMFriendInfo,
 * and chinese() supplies the text used for pinyin sorting. Every setter returns this so calls can
 * be chained. isFriend and isEnable start true; the other flags start false and the strings start
 * null.
 */
package com.ralmevo.zj_c.message.adrbook;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.search_pinyin.CN;

public class FriendBookBean implements CN {
    private String identity, id, remark, nickname, avatarurl;
    private boolean isSelected, isGroup, isFriend = true, isEnable = true;

    /**
     * A null friend returns this bean unchanged. For a non-null friend, getUserProfile() and its
     * custom-info map are dereferenced without null checks.
     */
    public FriendBookBean covertTIMFriend(V2TIMFriendInfo timFriend) {
        if (timFriend == null) {
            return this;
        }
        setId(timFriend.getUserID());
        setRemark(timFriend.getFriendRemark());
        setNickname(timFriend.getUserProfile().getNickName());
        setAvatarurl(timFriend.getUserProfile().getFaceUrl());
        // A custom-info map without a "Role" entry gives "unknown". Otherwise the "Role" bytes are
        // decoded with the platform default charset.
        setIdentity(timFriend.getUserProfile().getCustomInfo().get("Role") == null ? "unknown" : new String(timFriend.getUserProfile().getCustomInfo().get("Role")));
        return this;
    }

    @Override
    public String chinese() {
        // This is the sort key. An empty nickname falls back to the id, so nickname "" with id
        // "u1" sorts as "u1".
        return CheckUtil.IsEmpty(nickname) ? id : nickname;
    }

    public String getIdentity() {
        return identity;
    }

    public FriendBookBean setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    public String getId() {
        return id;
    }

    public FriendBookBean setId(String id) {
        this.id = id;
        return this;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public FriendBookBean setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public FriendBookBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getNickname() {
        return nickname;
    }

    public FriendBookBean setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public FriendBookBean setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
        return this;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public FriendBookBean setGroup(boolean group) {
        isGroup = group;
        return this;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public FriendBookBean setFriend(boolean friend) {
        isFriend = friend;
        return this;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public FriendBookBean setEnable(boolean enable) {
        isEnable = enable;
        return this;
    }
}
