package com.ralmevo.zj_c.utils.view;

/**
 * 光标位置监听
 */
public interface CursorPosChang {
    /**
     * 根据开始结束点判断光标位置
     * @param start 开始位置
     * @param end 结束位置
     */
    void cursorPos(int start, int end);
}
