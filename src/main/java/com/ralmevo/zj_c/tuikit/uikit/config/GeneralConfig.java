package com.ralmevo.zj_c.tuikit.uikit.config;

/**
 * General chat settings; the app uses the defaults, so it has no members.
 */
public class GeneralConfig {
}
