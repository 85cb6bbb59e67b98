package com.ralmevo.zj_c.home;

/**
 * Body of the unused InputToJson.addBlack(UserLog) overload.
 */
public class UserLog {
}
