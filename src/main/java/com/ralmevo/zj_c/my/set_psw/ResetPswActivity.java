/*
 * Lets a user change their password by entering the old one and the new one twice, then posts them
 * to "/general/personal/updatePwd". initView binds three fields, giving each a clear button
 * through addTextWatcher and an underline through addFocus. onClick dispatches by view id.
 * updatePwd validates locally, builds the JSON body with InputToJson.updatePwd and shows a loading
 * dialog. onResponse closes that dialog, shows a confirmation and closes both this screen and
 * AccountAndSafeActivity; the forgot-password link opens GetPhoneCodeActivity instead.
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
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.account.AccountAndSafeActivity;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;

/**
 * des:重置密码
 */
public class ResetPswActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private EditText oldPsw, newPsw, newPsw_two;
    private RelativeLayout clearBtn1, clearBtn2, clearBtn3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_psw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_psw);
        // initView runs after setContentView so its findViewById lookups find the layout's views.
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("修改密码");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        clearBtn1 = findViewById(R.id.clearBtn1);
        clearBtn2 = findViewById(R.id.clearBtn2);
        clearBtn3 = findViewById(R.id.clearBtn3);
        oldPsw = findViewById(R.id.oldPsw);
        newPsw = findViewById(R.id.newPsw);
        newPsw_two = findViewById(R.id.newPsw_two);
        clearBtn1.setOnClickListener(this);
        clearBtn2.setOnClickListener(this);
        clearBtn3.setOnClickListener(this);
        // The forgot-password link sits beside the submit button; both route through onClick
        // below.
        findViewById(R.id.forgetPsw).setOnClickListener(this);
        findViewById(R.id.subBtn).setOnClickListener(this);

        addTextWatcher(oldPsw, clearBtn1);
        addTextWatcher(newPsw, clearBtn2);
        addTextWatcher(newPsw_two, clearBtn3);

        LinearLayout oldPsw_Lay = findViewById(R.id.oldPsw_Lay);
        LinearLayout newPsw_Lay = findViewById(R.id.newPsw_Lay);
        LinearLayout newPsw_twoLay = findViewById(R.id.newPsw_twoLay);
        addFocus(oldPsw, oldPsw_Lay);
        addFocus(newPsw, newPsw_Lay);
        addFocus(newPsw_two, newPsw_twoLay);
    }

    @Override
    public void onClick(View view) {
        // A tap that ButtonUtils.isFastClick() rejects does nothing, whichever view it hit.
        if (ButtonUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.clearBtn1:
                oldPsw.setText("");
                break;
            case R.id.clearBtn2:
                newPsw.setText("");
                break;
            case R.id.clearBtn3:
                newPsw_two.setText("");
                break;
            case R.id.forgetPsw:
                // This screen stays underneath; when the user is logged in, SetPswActivity later
                // finishes it by class after a successful reset.
                ActivityUtils.startActivity(new Intent(this, GetPhoneCodeActivity.class));
                break;
            case R.id.subBtn:
                updatePwd();
                break;
            default:
                break;
        }
    }

    //修改密码
    private void updatePwd() {
        // Checks run in a fixed order and stop at the first failure, so each tap shows at most one
        // toast.
        if (CheckUtil.IsEmpty(oldPsw.getText().toString())) {
            ToastUtils.showShort("请先输入旧密码");
            return;
        }
        if (CheckUtil.IsEmpty(newPsw.getText().toString())) {
            ToastUtils.showShort("请先输入新密码");
            return;
        }
        if (CheckUtil.IsEmpty(newPsw_two.getText().toString())) {
            ToastUtils.showShort("请再次输入新密码");
            return;
        }
        // String.equals compares exactly, so a difference in case or a trailing space counts as a
        // mismatch.
        if (!newPsw.getText().toString().equals(newPsw_two.getText().toString())) {
            ToastUtils.showShort("两次输入的新密码不一致,请检查后重新输入");
            return;
        }
        // The bound is 6 to 12 inclusive and is read from the repeat field, which equals newPsw
        // after the previous step: "12345" (5) fails, "123456" (6) passes, 12 characters pass, 13
        // fail.
        if (newPsw_two.getText().toString().length() < 6 || newPsw_two.getText().toString().length() > 12) {
            ToastUtils.showShort("请输入6~12位的密码");
            return;
        }
        PostStringBuilder builder = NetUtils.postHttpGetBuilder();
        // The new password goes first and the old one second, with the last two arguments null.
        // SetPswActivity calls the same helper with the old password null and phone and code
        // filled instead.
        builder.content(InputToJson.updatePwd(newPsw.getText().toString(), oldPsw.getText().toString(), null, null));
        // The path is also the tag that onResponse switches on, so the two strings must stay
        // identical.
        NetUtils.getDataByPost(builder, "/general/personal/updatePwd", this);
        Utils.showDialog(this);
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
                // Clearing through clearBtn1–3 sets "", which triggers this watcher and hides the
                // button again.
                clearBtn.setVisibility(CheckUtil.IsEmpty(edit.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void addFocus(EditText edit, LinearLayout line) {
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The drawable is chosen per field through its own line layout, so each of the
                // three underlines highlights independently.
                line.setBackgroundResource(b ? R.drawable.et_login_boomselectline : R.drawable.et_login_boomnoselectline);
            }
        });
    }


    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        try {
            // On failure only the dialog closes; no message appears, and the fields keep their
            // values for another try.
            Utils.dismissDialog(this);
        } catch (Exception e1) {

        }
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try {
            Utils.dismissDialog(this);
            switch (tag) {
                case "/general/personal/updatePwd":
                    // The success toast comes from the tuikit utils ToastUtil, while the
                    // validation messages use ToastUtils.
                    ToastUtil.toastShortMessage("修改成功");
                    finish();
                    // finish() only requests the close and returns, so this line still runs and
                    // closes AccountAndSafeActivity through the app's ActivityManager.
                    ActivityManager.getActivityManager().finishActivity(AccountAndSafeActivity.class);
                    break;
            }
        } catch (Exception e) {

        }
    }
}
