package com.ralmevo.zj_c.tuikit.uikit.modules.chat.base;

/**
 * An offline push's "ext" JSON: {"entity": {...}}.
 */
public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
