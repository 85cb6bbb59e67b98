/*
 * Dialog that takes its theme from the caller and shows the dialog_select_progress layout.
 */
package com.ralmevo.zj_c.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ralmevo.zj_c.R;

/**
 * Loading indicator shown while a request runs.
 */
public class SelectDialog extends Dialog {

    public SelectDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs when the dialog is first shown.
        setContentView(R.layout.dialog_select_progress);
    }
}
