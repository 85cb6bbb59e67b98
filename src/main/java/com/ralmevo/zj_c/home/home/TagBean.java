/*
 * A mutable tab descriptor holding a name, a type code, a location as two strings and a tag id,
 * all set through setters.
 */
package com.ralmevo.zj_c.home.home;

/**
 * A home channel tab, built locally from the stock and custom tags.
 */
public class TagBean {

    private String tabName;
    /**
     * A String, not an int: equals("1") matches it, and it is null until setType runs.
     */
    private String type;//"1".."5"
    /**
     * The coordinates stay strings and are null until set; parse them before use.
     */
    private String latitude;
    private String longitude;
    private long tagId;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }
}
