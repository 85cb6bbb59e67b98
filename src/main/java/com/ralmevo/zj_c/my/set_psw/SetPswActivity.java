/*
 * Sets a new password after phone verification. ConstantUtil.token decides whether it is sent as
 * an update for a logged-in user or as a reset for a logged-out one. initView reads the "phone"
 * and "code" extras supplied by GetPhoneCodeActivity and wires two password fields. subPsw
 * validates them and posts to "/general/personal/updatePwd" or "/general/login/resetPwd/". On
 * success onResponse sets ConstantUtil.IS_PASS_WORD to 1, closes the password screens and opens
 * MainActivity or LoginByPswActivity, reading the token again to choose.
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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.login.LoginByPswActivity;
import com.ralmevo.zj_c.my.account.AccountAndSafeActivity;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;

/**
 * des:设置密码
 */
public class SetPswActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private EditText newPsw, newPsw_two;
    private RelativeLayout clearBtn2, clearBtn3;
    /**
     * The "" defaults are overwritten in initView; getStringExtra returns null when the launching
     * Intent lacks the extra, so both can end up null.
     */
    private String phone = "", code = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_psw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_psw);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("设置密码");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // These keys must match the ones GetPhoneCodeActivity puts on its Intent.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        clearBtn2 = findViewById(R.id.clearBtn2);
        clearBtn3 = findViewById(R.id.clearBtn3);
        newPsw = findViewById(R.id.newPsw);
        newPsw_two = findViewById(R.id.newPsw_two);
        clearBtn2.setOnClickListener(this);
        clearBtn3.setOnClickListener(this);
        findViewById(R.id.subBtn).setOnClickListener(this);

        addTextWatcher(newPsw, clearBtn2);
        addTextWatcher(newPsw_two, clearBtn3);

        LinearLayout newPsw_Lay = findViewById(R.id.newPsw_Lay);
        LinearLayout newPsw_twoLay = findViewById(R.id.newPsw_twoLay);
        addFocus(newPsw, newPsw_Lay);
        addFocus(newPsw_two, newPsw_twoLay);
    }

    @Override
    public void onClick(View view) {
        // When ButtonUtils.isFastClick() returns true, the tap is ignored on every view.
        if (ButtonUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.clearBtn2:
                newPsw.setText("");
                break;
            case R.id.clearBtn3:
                newPsw_two.setText("");
                break;
            case R.id.subBtn:
                subPsw();
                break;
            default:
                break;
        }
    }

    //提交
    private void subPsw() {
        // Validation stops at the first failing check. Both empty-field cases show the same text.
        if (CheckUtil.IsEmpty(newPsw.getText().toString())) {
            ToastUtils.showShort("请先输入新密码");
            return;
        }
        if (CheckUtil.IsEmpty(newPsw_two.getText().toString())) {
            ToastUtils.showShort("请先输入新密码");
            return;
        }
        // String.equals is exact: case and whitespace differences fail the match.
        if (!newPsw_two.getText().toString().equals(newPsw.getText().toString())) {
            ToastUtils.showShort("两次输入的密码不一致");
            return;
        }
        // The bound is 6 to 12 inclusive: "abcde" (5) is rejected, "abcdef" (6) is accepted, and
        // 13 characters are rejected.
        if (newPsw.getText().toString().length() < 6 || newPsw.getText().toString().length() > 12) {
            ToastUtils.showShort("请输入6~12位的密码");
            return;
        }
        PostStringBuilder builder = NetUtils.postHttpGetBuilder();
        // A non-empty token sends the update request with the old password null and phone and code
        // filled. An empty token builds the body with InputToJson.resetPswByCode for the reset
        // endpoint.
        if (!CheckUtil.IsEmpty(ConstantUtil.token)) {//已登录
            builder.content(InputToJson.updatePwd(newPsw.getText().toString(), null, phone, code));
            NetUtils.getDataByPost(builder, "/general/personal/updatePwd", SetPswActivity.this);
        } else {//未登录
            builder.content(InputToJson.resetPswByCode(newPsw.getText().toString(), phone, code));
            // The trailing slash is part of both the path and the tag that onResponse matches, so
            // they must change together.
            NetUtils.getDataByPost(builder, "/general/login/resetPwd/", SetPswActivity.this);
        }
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        try {
            // Errors only close the dialog; no toast appears and the entered passwords stay in the
            // fields.
            Utils.dismissDialog(this);
        } catch (Exception e1) {

        }
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try {
            Utils.dismissDialog(this);
            // Both tags fall through to one branch, and any other tag does nothing; a null tag
            // throws in the switch and the empty catch swallows it.
            switch (tag) {
                case "/general/personal/updatePwd"://已登录,修改密码
                case "/general/login/resetPwd/"://未登录
                    // The shared static flag is set before any screen closes or opens.
                    ConstantUtil.IS_PASS_WORD = 1;
                    ToastUtils.showShort("修改成功");
                    // GetPhoneCodeActivity is closed by class through ActivityManager, then this
                    // screen finishes; finish() returns at once, so the routing below still runs.
                    ActivityManager.getActivityManager().finishActivity(GetPhoneCodeActivity.class);
                    finish();
                    // The token is read again here rather than remembered from subPsw. When it is
                    // set, AccountAndSafeActivity and ResetPswActivity are closed and MainActivity
                    // opens; otherwise LoginByPswActivity opens.
                    if (!CheckUtil.IsEmpty(ConstantUtil.token)) {//登录状态
                        ActivityManager.getActivityManager().finishActivity(AccountAndSafeActivity.class);
                        ActivityManager.getActivityManager().finishActivity(ResetPswActivity.class);
                        ActivityUtils.startActivity(new Intent(SetPswActivity.this, MainActivity.class));
                    } else {
                        ActivityUtils.startActivity(new Intent(SetPswActivity.this, LoginByPswActivity.class));
                    }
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
                // Hidden with GONE when empty; a clear tap sets "", which fires this watcher and
                // hides the button again.
                clearBtn.setVisibility(CheckUtil.IsEmpty(edit.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void addFocus(EditText edit, LinearLayout line) {
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Each field toggles only its own line layout between the selected and unselected
                // underline drawables.
                line.setBackgroundResource(b ? R.drawable.et_login_boomselectline : R.drawable.et_login_boomnoselectline);
            }
        });
    }

}
