/*
 * Collects a phone number and an SMS code for the forgot-password flow, asks the server to send
 * the code, and passes both values on to SetPswActivity. initView binds the views and listeners,
 * and onClick dispatches by view id. getVCode validates the phone and sends a GET to
 * "/general/sms/code" behind a loading dialog. The NetUtils callbacks close that dialog, and a
 * successful response starts a countdown on the get-code button. The code itself is never checked
 * here; it only travels as an Intent extra to the next screen.
 */
package com.ralmevo.zj_c.my.set_psw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.CountDownTimerUtils;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.Call;

/**
 * des:忘记密码
 */

public class GetPhoneCodeActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private EditText phone, code;
    private TextView getCodeBtn;
    private LinearLayout layout_phone, layout_psd;
    private RelativeLayout clearBtn, clearBtn2;
    /**
     * Only phone and code register this listener, so in practice the default branch handles phone,
     * and the layout_psd underline follows the code field.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.code:
                    if (hasFocus) {
                        layout_psd.setBackgroundResource(R.drawable.et_login_boomselectline);
                    } else {
                        layout_psd.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                    }
                    break;
                default:
                    if (hasFocus) {
                        layout_phone.setBackgroundResource(R.drawable.et_login_boomselectline);
                    } else {
                        layout_phone.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_phone_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_code);
        // initView is called only after setContentView, so every findViewById inside it can
        // resolve against the inflated layout.
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("忘记密码");
    }

    @Override
    protected void initView() {
        super.initView();
        // The action bar is set up from inside initView, so the back image's click listener is
        // registered before the input fields are bound.
        initActionBar();
        getCodeBtn = findViewById(R.id.getCodeBtn);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);

        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.subBtn).setOnClickListener(this);
        phone.setOnFocusChangeListener(focusChangeListener);
        code.setOnFocusChangeListener(focusChangeListener);
        layout_phone = findViewById(R.id.layout_phone);
        layout_psd = findViewById(R.id.layout_psd);
        clearBtn = findViewById(R.id.clearBtn);
        clearBtn2 = findViewById(R.id.clearBtn2);
        clearBtn.setOnClickListener(this);
        clearBtn2.setOnClickListener(this);

        // Clear buttons keep whatever visibility the layout gives them until the first edit; after
        // that the watchers drive them.
        addTextWatcher(phone, clearBtn);
        addTextWatcher(code, clearBtn2);
    }

    @Override
    public void onClick(View view) {
        // When ButtonUtils.isFastClick() returns true the whole click is dropped, including back
        // and clear taps.
        if (ButtonUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.getCodeBtn:
                getVCode();
                break;
            case R.id.clearBtn:
                // Setting "" fires the text watcher, which hides clearBtn again.
                phone.setText("");
                break;
            case R.id.clearBtn2:
                code.setText("");
                break;
            case R.id.subBtn:
                // Submitting only checks that both fields are non-empty; the phone format is not
                // rechecked here. The values go out under the "phone" and "code" keys, which
                // SetPswActivity reads back, and this screen stays open until SetPswActivity
                // closes it after success.
                if (CheckUtil.IsEmpty(phone.getText().toString())) {
                    ToastUtils.showShort("请先输入手机号");
                    return;
                }
                if (CheckUtil.IsEmpty(code.getText().toString())) {
                    ToastUtils.showShort("请先输入验证码");
                    return;
                }
                Intent intent = new Intent(this, SetPswActivity.class);
                intent.putExtra("phone", phone.getText().toString());
                intent.putExtra("code", code.getText().toString());
                ActivityUtils.startActivity(intent);
                break;
            default:
                break;
        }
    }

    //获取验证码
    private void getVCode() {
        // Emptiness is tested first so an empty field gets its own message rather than the format
        // error from Utils.isMobileNO.
        if (CheckUtil.IsEmpty(phone.getText().toString())) {
            ToastUtils.showShort("请先输入手机号");
            return;
        }
        if (!Utils.isMobileNO(phone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        // The phone is sent with type "3". The path string also comes back as the callback tag, so
        // onResponse must switch on exactly "/general/sms/code" for the countdown to start.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("phone", phone.getText().toString())
                .addParams("type", "3"), "/general/sms/code", this);
        // The dialog opens after the request is queued; both onError and onResponse dismiss it.
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        // On failure the dialog closes and the countdown never starts. A failure that came without
        // the server's message (e is set) shows one here.
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {

        }
        if (e != null) {
            ToastUtils.showShort("验证码发送失败，请稍后重试");
        }
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try {
            Utils.dismissDialog(this);
            switch (tag) {
                case "/general/sms/code"://获取验证码
                    // Each successful response builds a new timer bound to getCodeBtn, with
                    // arguments 60 * 1000 = 60000 and 1000. If the switch meets a null tag it
                    // throws, and the empty catch swallows the exception.
                    CountDownTimerUtils timer = new CountDownTimerUtils(getCodeBtn, 60 * 1000, 1000);
                    timer.start();
                    break;
            }
        } catch (Exception e) {

        }
    }

    private void addTextWatcher(EditText edit, RelativeLayout clearBtn) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // GONE rather than INVISIBLE, so an empty field's clear button takes no space in
                // the row.
                clearBtn.setVisibility(CheckUtil.IsEmpty(edit.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

}
