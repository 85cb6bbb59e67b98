/*
 * Changes the account's phone number after SMS verification. getCodeBtn checks the new number and
 * requests a code from /general/sms/code with type "5"; subBtn repeats the checks, adds the code
 * and posts both to /general/personal/updatePhone/. Both calls show a progress dialog and report
 * to onError or onResponse here, which route by url. After an update response the new number is
 * saved under the "loginPhone" preference and the screen closes.
 */
package com.ralmevo.zj_c.my.bindphone;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.CountDownTimerUtils;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.Call;

public class BindPhone3Activity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {

    private TextView getCodeBtn;

    private EditText phone, code;

    private String token = "", openId = "", type = "";

    /**
     * Wrapper that takes the focus background on behalf of the code field.
     */
    private LinearLayout code_Lay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone3);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("更换手机号");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        getCodeBtn = findViewById(R.id.getCodeBtn);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        code_Lay = findViewById(R.id.code_Lay);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.subBtn).setOnClickListener(this);
        phone.setOnFocusChangeListener(focusChangeListener);
        code.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * The code field's focus state is drawn on code_Lay; any other view, here the phone field,
     * changes its own background.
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
    public void onClick(View v) {
        // A click flagged by ButtonUtils.isFastClick is ignored before any branch runs.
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
            case R.id.subBtn:
                // Empty phone, then a phone Utils.isMobileNO rejects, then empty code; the first
                // failure toasts and stops, and only a full pass calls resetPhone.
                if (CheckUtil.IsEmpty(phone.getText().toString())) {
                    ToastUtils.showShort("请先输入手机号");
                    return;
                }
                if (!Utils.isMobileNO(phone.getText().toString())) {
                    ToastUtils.showShort("请输入正确的手机号");
                    return;
                }
                if (CheckUtil.IsEmpty(code.getText().toString())) {
                    ToastUtils.showShort("请先输入验证码");
                    return;
                }
                resetPhone();
                break;
            default:
                break;
        }
    }

    /**
     * Same phone checks as the submit branch, so no code request goes out for an empty or rejected
     * number; the dialog shown after the call is closed in the callbacks.
     */
    private void getVCode() {
        if (CheckUtil.IsEmpty(phone.getText().toString())) {
            ToastUtils.showShort("请先输入手机号");
            return;
        }
        if (!Utils.isMobileNO(phone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        NetUtils.getDataByGet(NetUtils
                .getHttpGetBuilder()
                .addParams("phone", phone.getText().toString())
                .addParams("type", "5"), "/general/sms/code", this);
        Utils.showDialog(this);
    }

    /**
     * The body comes from InputToJson.resetPhone with the phone first and the code second; the
     * url, trailing slash included, has to equal the case label in onResponse.
     */
    private void resetPhone() {
        NetUtils.getDataByPost(NetUtils
                .postHttpGetBuilder()
                .content(InputToJson.resetPhone(phone.getText().toString(), code.getText().toString())),
                "/general/personal/updatePhone/", this);
        Utils.showDialog(this);
    }


    /**
     * Dismisses the dialog for both requests but toasts only for the SMS request; exceptions here
     * are ignored.
     */
    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(this);
            if (e != null && "/general/sms/code".equals(url)) {
                ToastUtils.showShort("验证码发送失败，请稍后重试");
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(this);
            switch (url) {
                // The body is not read here; reaching onResponse for this url is enough to start
                // the 60000/1000 countdown on getCodeBtn.
                case "/general/sms/code":
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(getCodeBtn, 60000, 1000);
                    countDownTimerUtils.start();
                    break;
                // The update body is not read either: the trimmed phone text is written to the
                // "loginPhone" preference, a success toast is shown and the screen finishes.
                case "/general/personal/updatePhone/":
                    SharedPreferencesUtil.setParam(this, "loginPhone", phone.getText().toString().trim());
                    ToastUtils.showShort("更换成功");
                    finish();
                    break;
            }
        } catch (Exception e) {

        }
    }
}
