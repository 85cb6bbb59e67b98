// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): shows the picker as a dialog at the bottom of the
// screen, a title bar with cancel/submit above the wheels (platform NumberPickers).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
    }

    protected abstract void addWheels(LinearLayout row);

    protected abstract void onSubmit(View v);

    /**
     * This stub always shows the picker in a Dialog, while Android-PickerView by default adds it
     * to the activity's decor view and uses a dialog only when its builder asks for one.
     */
    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = options.context;
        final Dialog dialog = new Dialog(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.titleBgColor);
        TextView cancel = textView(context, "取消", options.cancelColor, 16);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = textView(context, options.titleText, options.titleColor, options.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = textView(context, "确定", options.submitColor, 16);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dialog.dismiss();
            }
        });
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(options.gravity);
        addWheels(row);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private static TextView textView(Context context, String text, int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return textView;
    }

    protected NumberPicker addWheel(LinearLayout row, String label) {
        Context context = row.getContext();
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        // Below Android 10 this stub leaves the platform's text size and colour on the wheel,
        // because NumberPicker has no setters for them there, while Android-PickerView's wheels
        // draw with the content text size and centre colour on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize, context.getResources().getDisplayMetrics()));
            wheel.setTextColor(options.textColorCenter);
        }
        row.addView(wheel);
        if (label != null && !label.isEmpty()) {
            row.addView(textView(context, label, options.textColorCenter, options.contentTextSize));
        }
        return wheel;
    }
}
