/*
 * Entity object for one search record row: key, user id, search key and time, all stored as text
 * apart from the key. HomeSearchBeanDao builds instances with the four-argument constructor in
 * column order and refreshes them through the setters.
 */
package com.ralmevo.zj_c.sqlite.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 首页搜索记录
 */
@Entity
public class HomeSearchBean {
    /**
     * Stays null until inserted; HomeSearchBeanDao then sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    private String user_id;
    private String search_key;
    private String time;

    public HomeSearchBean(Long id, String user_id, String search_key, String time) {
        this.id = id;
        this.user_id = user_id;
        this.search_key = search_key;
        this.time = time;
    }

    public HomeSearchBean() {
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

    public String getSearch_key() {
        return this.search_key;
    }

    public void setSearch_key(String search_key) {
        this.search_key = search_key;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
