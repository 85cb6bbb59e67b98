/*
 * Shows the phone number stored in the "user" preferences and lets the user request an SMS code
 * for it with type "5". The number is read once in initView and reused by getVCode as is. A
 * response that NetUtils.checkNetResult accepts opens BindPhone2Activity; a failed request only
 * toasts and closes the progress dialog.
 */
package com.ralmevo.zj_c.my.bindphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.Call;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {

    private TextView phone_tip;

    /**
     * Loaded from the "phone" key of the "user" SPUtils store in initView; it is the number the
     * code is sent to.
     */
    private String phone = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("手机号码更换");
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        findViewById(R.id.subBtn).setOnClickListener(this);
        findViewById(R.id.getCodeBtn).setOnClickListener(this);
        phone_tip = findViewById(R.id.phone_tip);

        phone = SPUtils.getInstance("user").getString("phone");
        // An empty stored value is shown as blank text.
        phone_tip.setText(CheckUtil.IsEmpty(phone) ? "" : phone);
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
            case R.id.getCodeBtn:
                getVCode();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the stored number without the empty or format checks the other two screens run before
     * requesting a code.
     */
    private void getVCode() {
        NetUtils.getDataByGet(NetUtils
                .getHttpGetBuilder()
                .addParams("phone", phone)
                .addParams("type", "5"), "/general/sms/code", this);
        Utils.showDialog(this);
    }


    /**
     * The toast comes before the dialog is dismissed; an exception from either is ignored.
     */
    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            ToastUtils.showShort("验证码获取失败,请重试");
            Utils.dismissDialog(this);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(this);
            // Returns quietly when checkNetResult rejects the body; only an accepted reply moves
            // on.
            if (!NetUtils.checkNetResult(response)) {
                return;
            }
            // Opens BindPhone2Activity and leaves this screen open beneath it.
            ActivityUtils.startActivity(new Intent(this, BindPhone2Activity.class));
        } catch (Exception e) {

        }
    }
}
