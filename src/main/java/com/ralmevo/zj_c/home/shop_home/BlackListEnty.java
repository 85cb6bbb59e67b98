/*
 * A write-only request object: it has setters and no getters, so nothing in this class reads the
 * values back once they are set.
 */
package com.ralmevo.zj_c.home.shop_home;

/**
 * Body of /general/personal/addBlack.
 */
public class BlackListEnty {

    private long blackSub;
    private int blackType;//0 用户 1 商铺
    private String logo;
    private String name;

    public void setBlackSub(long blackSub) {
        this.blackSub = blackSub;
    }

    public void setBlackType(int blackType) {
        this.blackType = blackType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
