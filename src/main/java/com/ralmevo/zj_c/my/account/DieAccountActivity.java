/*
 * Submits a request to close the user's account. Filling the phone field and tapping the code
 * button validates the number, requests an SMS code and, on success, starts a 60-second countdown
 * on the button. Submitting requires the phone, code and reason fields to be non-empty and opens a
 * confirm dialog. Confirming posts the code and reason. A response on that path clears the stored
 * token and user id, both in preferences and in ConstantUtil, then opens LoginActivity and closes
 * this screen.
 */
package com.ralmevo.zj_c.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.login.LoginActivity;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.CountDownTimerUtils;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import okhttp3.Call;

public class DieAccountActivity extends BaseActivity implements View.OnClickListener, DailogUtils.DialogCallback, NetUtils.Callback {
    private TextView getCodeBtn;
    private EditText phone, code, reason;
    private LinearLayout code_Lay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_die_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_die_account);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        //设置左边监听
        setLeftTextOrImageListener(this);
        setMiddleTitleText("账号注销");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        getCodeBtn = (TextView) findViewById(R.id.getCodeBtn);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        code_Lay = (LinearLayout) findViewById(R.id.code_Lay);
        reason = (EditText) findViewById(R.id.reason);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.subBtn).setOnClickListener(this);
        phone.setOnFocusChangeListener(focusChangeListener);
        code.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * The code field's underline is drawn on its container code_Lay, so that container is
     * restyled. Every other view this listener is attached to, here only phone, changes its own
     * background.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.code) {
                if (hasFocus) {
                    code_Lay.setBackgroundResource(R.drawable.et_login_boomselectline);
                } else {
                    code_Lay.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                }
            } else {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.et_login_boomselectline);
                } else {
                    v.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Ignores rapid repeated taps, so one press sends at most one SMS request or opens one
        // dialog.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.getCodeBtn:
                // The empty check runs before the format check, so a blank field gets the "enter
                // phone" message rather than the "invalid number" one.
                if (CheckUtil.IsEmpty(phone.getText().toString())) {
                    ToastUtils.showShort("请先输入手机号");
                    return;
                }

                if (!Utils.isMobileNO(phone.getText().toString())) {
                    ToastUtils.showShort("请先输入正确的手机号");
                    return;
                }

                getVCode();
                break;
            case R.id.subBtn:
                // Submitting checks only that the fields are non-empty. The phone number is not
                // format-checked here.
                if (CheckUtil.IsEmpty(phone.getText().toString())) {
                    ToastUtils.showShort("请先输入手机号");
                    return;
                }

                if (CheckUtil.IsEmpty(code.getText().toString())) {
                    ToastUtils.showShort("请先输入验证码");
                    return;
                }

                if (CheckUtil.IsEmpty(reason.getText().toString())) {
                    ToastUtils.showShort("请先输入注销理由");
                    return;
                }

                // The dialog uses id 2001, and onConfirm acts only on that id.
                new DailogUtils().setTitle("是否确认注销").setContent(null).setLeftBtnText("取消").setRightBtnText("确定").setLefBtnColor(getResources().getColor(R.color.text_999999)).setRightBtnColor(getResources().getColor(R.color.blue_2B86FE)).dialog(DieAccountActivity.this, 2001, DieAccountActivity.this).show();

                break;
        }
    }

    @Override
    public void onConfirm(int id) {
        if (id == 2001) {
            deathAccount();
        }
    }

    @Override
    public void onCancel(int id) {

    }

    private void getVCode() {
        // Sends the phone number with type "6" to the SMS endpoint. The countdown starts only in
        // onResponse.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("phone", phone.getText().toString())
                .addParams("type", "6"), "/general/sms/code", this);
        Utils.showDialog(this);
    }

    // code 验证码，reason 注销理由
    private void deathAccount() {
        // Only the code and the reason go into the body. The phone field is not sent.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder()
                .content(InputToJson.deathAccount(code.getText().toString(), reason.getText().toString())), "/general/personal/writtenOff/", this);
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(DieAccountActivity.this);
            // Only the SMS request shows a failure toast. A failed closure request only closes the
            // dialog.
            if (e != null && "/general/sms/code".equals(url)) {
                ToastUtils.showShort("验证码发送失败，请稍后重试");
            }
        } catch (Exception x) {
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(DieAccountActivity.this);
            switch (url) {
                case "/general/personal/writtenOff/":
                    ToastUtils.showShort("注销申请已提交，期间请不要对账户进行操作");
                    // Clears the session in both places: the preferences keep it across launches,
                    // and ConstantUtil holds it for the running process.
                    SPUtils.getInstance().put("token", "");
                    SPUtils.getInstance().put("userId", "");
                    ConstantUtil.token = "";
                    ConstantUtil.USER_ID = "";
                    Intent intent = new Intent(DieAccountActivity.this, LoginActivity.class);
                    ActivityUtils.startActivity(intent);
                    finish();
                    break;
                case "/general/sms/code":
                    // Runs for 60,000 ms with a tick every 1,000 ms, so the button counts down
                    // through 60 steps.
                    CountDownTimerUtils timerUtils = new CountDownTimerUtils(getCodeBtn, 60 * 1000, 1000);
                    timerUtils.start();
                    break;
            }
        } catch (Exception e) {

        }
    }
}
