/*
 * Entity object for a stored city choice: a Long key, city code and name, and the user id it
 * belongs to. Fields are set through the full constructor or the setters with no validation, and
 * greenDAO maps the class to the table served by CityHistoryDao.
 */
package com.ralmevo.zj_c.sqlite.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 城市选择历史
 */
@Entity
public class CityHistory {
    /**
     * Boxed Long, so an unsaved object can hold null, which lets the database assign the key on
     * insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String city_code;
    private String city_name;
    private String user_id;

    public CityHistory(Long id, String city_code, String city_name, String user_id) {
        this.id = id;
        this.city_code = city_code;
        this.city_name = city_name;
        this.user_id = user_id;
    }

    public CityHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCity_code() {
        return this.city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
