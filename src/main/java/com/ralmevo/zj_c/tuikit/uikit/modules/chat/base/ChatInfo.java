package com.ralmevo.zj_c.tuikit.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMGroupAtInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conversation a chat screen shows. Serializable (and not Parcelable) because screens pass it
 * with putExtra and read it back with getSerializableExtra.
 */
public class ChatInfo implements Serializable {

    private int type;
    private String id;
    private String chatName;
    private List<V2TIMGroupAtInfo> atInfoList = new ArrayList<>();

    /**
     * V2TIMConversation.V2TIM_C2C (1) for a one-to-one chat.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The other user's id in a one-to-one chat.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The title shown; may be null.
     */
    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /**
     * The @-mentions of the logged-in user in a group chat; empty in a one-to-one chat.
     */
    public List<V2TIMGroupAtInfo> getAtInfoList() {
        return atInfoList;
    }

    @Override
    public String toString() {
        return "ChatInfo{type=" + type + ", id=" + id + ", chatName=" + chatName + "}";
    }
}
