package com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.ralmevo.zj_c.tuikit.uikit.modules.message.MessageInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.message.MessageInfoUtil;

/**
 * Input bar of the chat screen: a text field, a send button, and a "more" button that opens a
 * panel of actions. Typing "@" asks for a member to mention.
 */
public class InputLayout extends LinearLayout {

    private final EditText mTextInput;
    private final LinearLayout mMorePanel;
    private MessageHandler mMessageHandler;
    private onStartActivityListener mStartActivityListener;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.tuikit_bar_background);
        inflate(context, R.layout.tuikit_input_layout, this);
        mTextInput = findViewById(R.id.tuikit_input_text);
        mMorePanel = findViewById(R.id.tuikit_input_more_panel);

        findViewById(R.id.tuikit_input_send_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mTextInput.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || mMessageHandler == null) {
                    return;
                }
                mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                mTextInput.setText("");
            }
        });
        findViewById(R.id.tuikit_input_more_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorePanel.setVisibility(mMorePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Gets each message typed and sent.
     */
    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    /**
     * Puts the picked member's name after the "@" just typed. id is not kept: one-to-one messages
     * carry no list of mentioned users.
     */
    public void updateInputText(String name, String id) {
        int at = Math.max(mTextInput.getSelectionStart(), 0);
        mTextInput.getText().insert(at, name + " ");
    }

    /**
     * Audio calls need a call engine, which this build does not have, so no call entry is shown.
     */
    public void enableAudioCall() {
    }

    /**
     * Video calls need a call engine, which this build does not have, so no call entry is shown.
     */
    public void enableVideoCall() {
    }

    /**
     * Adds an entry to the "more" panel. clearActions empties the panel.
     */
    public void addAction(final InputMoreActionUnit action) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 12, 24, 12);
        view.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
        if (action.getTitleId() != 0) {
            view.setText(action.getTitleId());
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMorePanel.setVisibility(GONE);
                if (action.getOnClickListener() != null) {
                    action.getOnClickListener().onClick(v);
                }
            }
        });
        mMorePanel.addView(view);
    }

    public void clearActions() {
        mMorePanel.removeAllViews();
        mMorePanel.setVisibility(GONE);
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface onStartActivityListener {
        void onStartGroupMemberSelectActivity();
    }
}
