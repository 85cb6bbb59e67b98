/*
 * Entity object for one chat user row: a Long key plus user id, name and image strings, each read
 * and written through plain getters and setters with no checks. @Entity marks it for greenDAO,
 * which maps it to the table served by ChatUserHistoryDao.
 */
package com.ralmevo.zj_c.sqlite.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 聊天用户记录
 */
@Entity
public class ChatUserHistory {
    /**
     * A null id lets the database choose the key on insert; autoincrement keeps assigned keys
     * increasing.
     */
    @Id(autoincrement = true)
    private Long id;
    private String user_id;
    private String user_name;
    private String user_img;

    public ChatUserHistory(Long id, String user_id, String user_name, String user_img) {
        this.id = id;
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_img = user_img;
    }

    public ChatUserHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_img() {
        return this.user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }
}
