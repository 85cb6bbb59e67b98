/*
 * Sets a friend remark for the chat peer named by the serialized ChatInfo extra "content". Tapping
 * the right title text checks that the field is not empty, writes the remark through the IM SDK
 * friendship manager, and closes the screen only after the SDK reports success.
 */
package com.ralmevo.zj_c.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.contact.ContactItemBean;
import com.ralmevo.zj_c.utils.CheckUtil;

public class ChatSetMarkActivity extends BaseActivity implements View.OnClickListener {


    private EditText mark;
    /**
     * Only its id is used, as the friend's user id for the remark update.
     */
    private ChatInfo data;
    private ContactItemBean mContactInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_set_mark);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_set_mark;

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setMiddleTitleText("备注设置");
        setRightText("完成");
        setLeftTextOrImageListener(this);
        setRightTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        data = (ChatInfo) getIntent().getSerializableExtra("content");
        mark = (EditText) findViewById(R.id.mark);

    }


    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:


                // The text is passed on as typed, without trimming; only an empty result per
                // CheckUtil.IsEmpty is rejected.
                if (CheckUtil.IsEmpty(mark.getText().toString())) {
                    ToastUtils.showShort("请先填写备注");
                } else {
                    modifyRemark(mark.getText().toString());
                }

                break;
        }
    }


    /**
     * Builds a new V2TIMFriendInfo holding just the user id and remark. On error a toast is shown
     * and the screen stays open so the user can retry; on success it finishes.
     */
    private void modifyRemark(String remark) {

        V2TIMFriendInfo v2TIMFriendInfo = new V2TIMFriendInfo();
        v2TIMFriendInfo.setUserID(data.getId());
        v2TIMFriendInfo.setFriendRemark(remark);

        V2TIMManager.getFriendshipManager().setFriendInfo(v2TIMFriendInfo, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                ToastUtils.showShort("设置失败,请重试");
            }

            @Override
            public void onSuccess() {
                ToastUtils.showShort("设置成功");


                finish();

            }
        });

    }
}
