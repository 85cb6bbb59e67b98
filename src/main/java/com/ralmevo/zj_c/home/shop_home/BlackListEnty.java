package com.ralmevo.zj_c.home.shop_home;

/**
 * Body of /general/personal/addBlack.
 */
public class BlackListEnty {

    private long blackSub;
    private int blackType;//0 用户 1 商铺
    private String logo;
    private String name;

    public long getBlackSub() {
        return blackSub;
    }

    public void setBlackSub(long blackSub) {
        this.blackSub = blackSub;
    }

    public int getBlackType() {
        return blackType;
    }

    public void setBlackType(int blackType) {
        this.blackType = blackType;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
