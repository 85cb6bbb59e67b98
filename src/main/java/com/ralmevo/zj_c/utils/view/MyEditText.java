package com.ralmevo.zj_c.utils.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports cursor/selection moves to a CursorPosChang listener.
 */
public class MyEditText extends AppCompatEditText {
    private CursorPosChang cursorPosChang;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCursorPosChang(CursorPosChang cursorPosChang) {
        this.cursorPosChang = cursorPosChang;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also called from the super constructor, before the listener can be set.
        if (cursorPosChang != null) {
            cursorPosChang.cursorPos(selStart, selEnd);
        }
    }
}
