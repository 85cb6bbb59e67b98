/*
 * Builds confirm dialogs from class-wide settings. The fluent setters are instance methods but
 * write static fields, so a value set for one dialog carries over to every later dialog until
 * changed. dialog() reads those fields when called, inflates dialog_layout and hides parts whose
 * text is empty. It then shows the dialog and routes both buttons to a DialogCallback along with
 * the caller's type.
 */
package com.ralmevo.zj_c.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;

/**
 * 弹窗类
 */
public class DailogUtils {

    /**
     * All settings are static, shared by every instance, and read at the moment dialog() runs.
     */
    private static int contentColor = Color.parseColor("#666666");
    private static int lefBtnColor = Color.parseColor("#333333");
    private static int rightBtnColor = Color.parseColor("#333333");
    private static int titleColor = Color.parseColor("#333333");
    private static int contentSize = 16;
    /**
     * When false, dialog() stops both outside taps and the back key from cancelling.
     */
    private static boolean isCancel = true;
    private static String title = "提示";
    private static String content = "";
    private static String leftBtnText = "取消";
    private static String rightBtnText = "确定";


    public static int getContentColorInt() {
        return contentColor;
    }

    /**
     * 内容颜色
     */
    public DailogUtils setContentColor(int contentColor) {
        // Writes the static field; returning this exists only for chaining.
        DailogUtils.contentColor = contentColor;
        return this;
    }

    public static int getLefBtnColor() {
        return lefBtnColor;
    }

    /**
     * 取消按钮颜色
     */
    public DailogUtils setLefBtnColor(int lefBtnColor) {
        DailogUtils.lefBtnColor = lefBtnColor;
        return this;
    }

    public static int getRightBtnColor() {
        return rightBtnColor;
    }

    /**
     * 确定按钮颜色
     */
    public DailogUtils setRightBtnColor(int rightBtnColor) {
        DailogUtils.rightBtnColor = rightBtnColor;
        return this;
    }

    public static int getTitleColorInt() {
        return titleColor;
    }

    /**
     * 标题颜色
     */
    public DailogUtils setTitleColor(int titleColor) {
        DailogUtils.titleColor = titleColor;
        return this;
    }

    public static boolean isIsCancel() {
        return isCancel;
    }

    /**
     * 是否可以点击外部取消
     */
    public DailogUtils setIsCancel(boolean isCancel) {
        // Writes the same flag as setCancel, so either name has the same effect.
        DailogUtils.isCancel = isCancel;
        return this;
    }

    public static String getTitle() {
        return title;
    }

    /**
     * 标题
     */
    public DailogUtils setTitle(String title) {
        DailogUtils.title = title;
        return this;
    }

    /**
     * Empty content makes dialog() hide the body text.
     */
    public DailogUtils setContent(String content) {
        DailogUtils.content = content;
        return this;
    }

    public static String getLeftBtnText() {
        return leftBtnText;
    }

    /**
     * 取消按钮文字
     */
    public DailogUtils setLeftBtnText(String leftBtnText) {
        // An empty value makes dialog() hide the left button and the divider, leaving only the
        // confirm button.
        DailogUtils.leftBtnText = leftBtnText;
        return this;
    }

    public static String getRightBtnText() {
        return rightBtnText;
    }

    /**
     * 确定按钮文字
     */
    public DailogUtils setRightBtnText(String rightBtnText) {
        DailogUtils.rightBtnText = rightBtnText;
        return this;
    }

    public static String getContent() {
        return content;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * 是否可以点击外部取消
     */
    public DailogUtils setCancel(boolean isCancel) {
        DailogUtils.isCancel = isCancel;
        return this;
    }

    public int getContentSize() {
        return contentSize;
    }

    /**
     * 内容文字的大小
     */
    public DailogUtils setContentSize(int contentSize) {
        DailogUtils.contentSize = contentSize;
        return this;
    }


    /**
     * 生成dialog
     *
     * @param context  上下文
     * @param type     类型
     * @param callback 点击接口
     */
    public Dialog dialog(final Context context, final int type, DialogCallback callback) {
        final Dialog mdialog = new Dialog(context, R.style.custom_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        mdialog.setContentView(view);
        TextView text_title_dialog_prompt = view.findViewById(R.id.title);
        TextView text_content_dialog_prompt = view.findViewById(R.id.content);
        TextView text_cancel_list = view.findViewById(R.id.cancel);
        TextView text_confirm_list = view.findViewById(R.id.confirm);
        View midLine = view.findViewById(R.id.middleLine);

        // Each call creates a new Dialog, which is cancelable by default, so only the false case
        // needs setting.
        if (!isCancel) {
            mdialog.setCanceledOnTouchOutside(false);
            mdialog.setCancelable(false);
        }

        text_title_dialog_prompt.setText(title);
        text_content_dialog_prompt.setText(content);
        text_cancel_list.setText(leftBtnText);
        text_confirm_list.setText(rightBtnText);
        text_title_dialog_prompt.setTextColor(titleColor);
        text_content_dialog_prompt.setTextColor(contentColor);
        text_confirm_list.setTextColor(rightBtnColor);
        text_cancel_list.setTextColor(lefBtnColor);

        // Emptiness is judged by CheckUtil.IsEmpty. GONE removes the view from layout, so the
        // remaining parts close up.
        if (CheckUtil.IsEmpty(content)) {
            text_content_dialog_prompt.setVisibility(View.GONE);
        }
        if (CheckUtil.IsEmpty(title)) {
            text_title_dialog_prompt.setVisibility(View.GONE);
        }
        if (CheckUtil.IsEmpty(leftBtnText)) {
            text_cancel_list.setVisibility(View.GONE);
            midLine.setVisibility(View.GONE);
        }
        // Listeners are attached after show(). On the UI thread, no click is handled before this
        // method returns.
        mdialog.show();

        text_cancel_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses first and then calls back, so the callback runs with the
                // dialog already closed. callback must be non-null, or the click throws.
                mdialog.dismiss();
                callback.onCancel(type);
            }
        });
        text_confirm_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();

                callback.onConfirm(type);
            }
        });
        return mdialog;
    }


    /**
     * type is the value given to dialog(), passed back unchanged so one callback can serve several
     * dialogs.
     */
    public interface DialogCallback {
        // type区分被点击dialog的类型
        void onCancel(int type);
        void onConfirm(int type);

    }
}
