/*
 * A plain name and icon pair with getters and setters; both fields start null.
 */
package com.ralmevo.zj_c.home.home;

public class MarqueeBean {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
