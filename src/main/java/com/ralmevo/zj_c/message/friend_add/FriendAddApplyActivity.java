/*
 * Sends a friend request through the IM SDK friendship manager. The target is the user id from the
 * "id" extra, and the request wording is the text typed into desc. In onSuccess, result code 0
 * shows success, known non-zero codes show matching messages, and any other code shows the code
 * and info. The screen then closes.
 */
package com.ralmevo.zj_c.message.friend_add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;

public class FriendAddApplyActivity extends BaseActivity implements View.OnClickListener {
    private EditText desc;
    private String id = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_add_apply;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add_apply);
        initView();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("申请添加好友");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // getStringExtra gives null when the extra is absent, which replaces the "" default.
        // addFriend then returns silently for both null and empty.
        id = getIntent().getStringExtra("id");
        desc = (EditText) findViewById(R.id.desc);
        findViewById(R.id.subBtn).setOnClickListener(this);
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
            case R.id.subBtn:
                addFriend();
                break;
        }
    }

    public void addFriend() {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(id);
        // The wording may be empty; it is sent as typed.
        application.setAddWording(desc.getText().toString());
        application.setAddSource("android");
        // two-way friendship
        application.setAddType(2);
        V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                if (v2TIMFriendOperationResult.getResultCode() == 0) {
                    ToastUtil.toastShortMessage("成功");
                } else {
                    switch (v2TIMFriendOperationResult.getResultCode()) {
                        // Each known result code maps to its own message. Unlisted codes fall to
                        // default, which shows the raw code and info.
                        case 30010:
                            ToastUtil.toastShortMessage("您的好友数已达系统上限");
                            break;
                        case 30014:
                            ToastUtil.toastShortMessage("对方的好友数已达系统上限");
                            break;
                        case 30539:
                            ToastUtil.toastShortMessage("等待好友审核同意");
                            break;
                        case 30515:
                            ToastUtil.toastShortMessage("被加好友在自己的黑名单中");
                            break;
                        case 30516:
                            ToastUtil.toastShortMessage("对方已禁止加好友");
                            break;
                        case 30525:
                            ToastUtil.toastShortMessage("您已被被对方设置为黑名单");
                            break;
                        case 30001:
                            // Code 30001 is split on resultInfo: the exact text
                            // "Err_SNS_FriendAdd_Friend_Exist" means already friends, and anything
                            // else shows the limit message.
                            if (TextUtils.equals(v2TIMFriendOperationResult.getResultInfo(), "Err_SNS_FriendAdd_Friend_Exist"))
                                ToastUtil.toastShortMessage("对方已是您的好友");
                            else
                                ToastUtil.toastShortMessage("您的好友数已达系统上限");
                            break;
                        default:
                            ToastUtil.toastLongMessage(v2TIMFriendOperationResult.getResultCode() + " " + v2TIMFriendOperationResult.getResultInfo());
                            break;
                    }
                }
                // This runs for every onSuccess, including non-zero result codes; for example,
                // 30539 shows the pending-review message and then closes the screen.
                finish();
            }

            // On a failed call the code and message are shown and the screen stays open for another try.
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage(code + " " + desc);
            }
        });
    }
}
