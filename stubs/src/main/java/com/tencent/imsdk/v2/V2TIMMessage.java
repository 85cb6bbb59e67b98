// Stand-in for Tencent IM SDK (com.tencent.imsdk.v2): one message, made by the message manager's create* methods.
package com.tencent.imsdk.v2;

/**
 * The same object sits in the sender's and the receiver's history, so the members that depend on
 * who is looking (isSelf, getUserID) are worked out against the user logged in now.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    final int elemType;
    final V2TIMTextElem textElem;
    final V2TIMCustomElem customElem;

    // Set when the message is sent or delivered.
    String msgID;
    String sender;
    String receiver;
    long timestamp;
    String nickName;
    String faceUrl;

    V2TIMMessage(V2TIMTextElem textElem) {
        this.elemType = V2TIM_ELEM_TYPE_TEXT;
        this.textElem = textElem;
        this.customElem = null;
    }

    V2TIMMessage(V2TIMCustomElem customElem) {
        this.elemType = V2TIM_ELEM_TYPE_CUSTOM;
        this.textElem = null;
        this.customElem = customElem;
    }

    public String getMsgID() {
        return msgID;
    }

    /**
     * Seconds since the epoch; 0 until sent.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /**
     * The other user of the one-to-one conversation the message belongs to: the receiver of a
     * message the logged-in user sent, the sender of one they received.
     */
    public String getUserID() {
        return isSelf() ? receiver : sender;
    }

    /**
     * The sender's nickname as it was when the message was sent.
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * The sender's avatar URL as it was when the message was sent.
     */
    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().loginUser);
    }

    public int getElemType() {
        return elemType;
    }

    /**
     * Null unless getElemType() is V2TIM_ELEM_TYPE_TEXT.
     */
    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /**
     * Null unless getElemType() is V2TIM_ELEM_TYPE_CUSTOM.
     */
    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
