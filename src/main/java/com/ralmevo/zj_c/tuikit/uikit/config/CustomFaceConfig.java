package com.ralmevo.zj_c.tuikit.uikit.config;

/**
 * Custom emoji settings; the app uses the defaults, so it has no members.
 */
public class CustomFaceConfig {
}
