/*
 * Binds a phone number to an account reached through a third-party login, using an SMS code.
 * initView reads token, openId and type from the launching Intent, and the two buttons drive two
 * requests in order: getCodeBtn checks the phone and asks /general/sms/code for a code, then
 * subBtn checks phone and code and posts them with the Intent values to
 * /general/login/registerToTripartite/. Both requests show a progress dialog and report back to
 * onError or onResponse of this same activity, which tell them apart by url and dismiss the dialog
 * first. A successful bind stores the returned user data and closes whichever tip and login
 * screens are in the stack, along with this one.
 */
package com.ralmevo.zj_c.my.bindphone;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.login.BindPhoneTipActivity;
import com.ralmevo.zj_c.login.LoginActivity;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.CountDownTimerUtils;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.Call;

import org.json.JSONObject;

public class BindPhone2Activity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {

    /**
     * Besides requesting a code, this view is handed to the countdown timer once a code has been
     * sent.
     */
    private TextView getCodeBtn;

    private EditText phone, code;

    /**
     * These start as empty strings but are replaced in initView by getStringExtra, which yields
     * null when the launching Intent lacks that extra.
     */
    private String token = "", openId = "", type = "";

    /**
     * Wrapper around the code field; it receives the focus background for the code field instead
     * of the EditText itself.
     */
    private LinearLayout code_Lay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone2);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("绑定新账号");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        token = getIntent().getStringExtra("token");
        openId = getIntent().getStringExtra("openId");
        type = getIntent().getStringExtra("type");
        getCodeBtn = findViewById(R.id.getCodeBtn);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        code_Lay = findViewById(R.id.code_Lay);
        getCodeBtn.setOnClickListener(this);
        findViewById(R.id.subBtn).setOnClickListener(this);
        // Both fields share one listener, which tells them apart by view id.
        phone.setOnFocusChangeListener(focusChangeListener);
        code.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Swaps between the selected and unselected underline drawables on focus change; for the code
     * field the drawable goes on code_Lay, while any other view, here the phone field, gets it
     * directly.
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
        // Clicks that ButtonUtils.isFastClick flags are dropped before any branch runs, so a
        // repeated tap it flags sends no second request.
        if (ButtonUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            // The left action-bar image, wired to this listener in initActionBar, closes the
            // screen.
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.getCodeBtn:
                getVCode();
                break;
            case R.id.subBtn:
                // Checks run in order and stop at the first failure: empty phone, then a phone
                // Utils.isMobileNO rejects, then empty code. Only when all three pass is the bind
                // request sent, and the code is checked for emptiness only.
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
                bindPhoneThird(openId, token, type);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the phone checks from the submit branch, so no code is requested for an empty or
     * rejected number. The phone and type "2" go as GET parameters, and the dialog shown right
     * after the call is closed in onError or onResponse.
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
                .addParams("type", "2"), "/general/sms/code", this);
        Utils.showDialog(this);
    }

    /**
     * Posts a JSON body built by InputToJson.bindPhoneThird from the three values passed in plus
     * the current code and phone text. The path, trailing slash included, must equal the case
     * label in onResponse, since responses are routed by string equality on url.
     */
    private void bindPhoneThird(String token, String openId, String loginType) {
        NetUtils.getDataByPost(NetUtils
                .postHttpGetBuilder()
                .content(InputToJson.bindPhoneThird(token, openId, loginType, code.getText().toString(), phone.getText().toString())), "/general/login/registerToTripartite/", this);
        Utils.showDialog(this);
    }


    /**
     * Dismisses the dialog for either request but toasts only when the SMS request fails; a failed
     * bind request closes the dialog silently. Any exception thrown here is swallowed.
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
            // Routes by the url the request was made with; a url matching neither case only leaves
            // the dialog dismissed.
            switch (url) {
                case "/general/sms/code":
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a success code starts the countdown on getCodeBtn, with 60000 and 1000
                    // as its total and step arguments; any other code shows the server's message
                    // and leaves the button as it is.
                    if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS) {
                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(getCodeBtn, 60000, 1000);
                        countDownTimerUtils.start();
                    } else {
                        ToastUtils.showShort(jsonObject.optString("message"));
                    }
                    break;
                case "/general/login/registerToTripartite/":
                    JSONObject jsonObjectToken = new JSONObject(response);
                    if (jsonObjectToken.optInt("code") == ServerCode.CODE_SUCCESS) {
                        // The returned data object is stored through Utils.initUserData before any
                        // screen is closed.
                        Utils.initUserData(jsonObjectToken.optJSONObject("data"), this);
                        // Each earlier screen is finished only if it is present in the activity
                        // stack; after both checks this screen closes too.
                        if (ActivityUtils.isActivityExistsInStack(BindPhoneTipActivity.class)) {
                            ActivityUtils.finishActivity(BindPhoneTipActivity.class);
                        }
                        if (ActivityUtils.isActivityExistsInStack(LoginActivity.class)) {
                            ActivityUtils.finishActivity(LoginActivity.class);
                        }
                        finish();
                    } else if (jsonObjectToken.optInt("code") == ServerCode.PHONE_FAILD) {
                        if (ActivityUtils.isActivityExistsInStack(BindPhoneTipActivity.class)) {
                            ActivityUtils.finishActivity(BindPhoneTipActivity.class);
                        }
                        finish();
                    } else {
                        ToastUtils.showShort(jsonObjectToken.optString("message"));
                    }
                    break;
            }
        } catch (Exception e) {
            ToastUtils.showShort("数据异常，请重试");
        }
    }
}
