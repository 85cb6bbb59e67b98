package com.ralmevo.zj_c.home.chanel;

/**
 * A channel tab; ChannelPagerAdapter reads its title as the page title.
 */
public class Channel {
    public String title;
}
