/*
 * Entity object for one HOME_TAGS_DATA row: key, user id, tag id, name, latitude, longitude and
 * type. HomeTagsDataDao builds instances through the seven-argument constructor in column order,
 * refreshes them through the setters, and writes the new row id back with setId after an insert.
 */
package com.ralmevo.zj_c.sqlite.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 首页标签
 */
@Entity
public class HomeTagsData {
    /**
     * Null means not yet stored; the insert then leaves the column unbound and SQLite picks the
     * key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String user_id;
    /**
     * Primitive long, so it is never null and starts at 0; the column is NOT NULL to match, and
     * the upgrade helper fills 0 for rows from tables that lacked it.
     */
    private long tagId;
    private String name;
    private String latitude;
    private String longitude;
    private String type;

    /**
     * latitude and longitude are kept as strings, so no numeric range or format is checked here.
     */
    public HomeTagsData(Long id, String user_id, long tagId, String name, String latitude, String longitude, String type) {
        this.id = id;
        this.user_id = user_id;
        this.tagId = tagId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
    }

    public HomeTagsData() {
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

    public long getTagId() {
        return this.tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
