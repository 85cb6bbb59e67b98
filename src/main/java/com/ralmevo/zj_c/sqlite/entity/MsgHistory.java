/*
 * Holds one kept text message of a one-to-one chat as a greenDAO row, for the chat-record search.
 * ChatLayout.record fills it through the seven-argument constructor, and DbController inserts it.
 */
package com.ralmevo.zj_c.sqlite.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 聊天记录
 */
@Entity
public class MsgHistory {
    /**
     * Passing null lets greenDAO assign the next key on insert, which is how ChatLayout.record
     * creates rows.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * ChatLayout.record puts the other user's id here, the same id it looks kept rows up by.
     */
    private String msg_id;
    private String msg;
    private String user_id;
    private String sender;
    private String sender_img;
    /**
     * Formatted as yyyy-MM-dd HH:mm:ss from the IM timestamp in seconds; with user_id, msg and
     * sender it decides whether a row is a duplicate.
     */
    private String sendtime;

    public MsgHistory(Long id, String msg_id, String msg, String user_id, String sender, String sender_img, String sendtime) {
        this.id = id;
        this.msg_id = msg_id;
        this.msg = msg;
        this.user_id = user_id;
        this.sender = sender;
        this.sender_img = sender_img;
        this.sendtime = sendtime;
    }

    public MsgHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsg_id() {
        return this.msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender_img() {
        return this.sender_img;
    }

    public void setSender_img(String sender_img) {
        this.sender_img = sender_img;
    }

    public String getSendtime() {
        return this.sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }
}
