/*
 * A channel label; getTip gives its display text.
 */
package com.ralmevo.zj_c.chanel_edit.editview.easytipdrag.bean;

/**
 * 频道标签
 */
public interface Tip {
    String getTip();
}
