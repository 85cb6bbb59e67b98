/*
 * Runs the login screen: SMS-code login against the app's server, and QQ, WeChat or Weibo login
 * through ShareSDK, all gated on an agreement checkbox. onClick validates input and sends requests
 * through NetUtils. Each reply comes back to onResponse or onError, which pick their branch by the
 * request path string, and both dismiss the loading dialog that requests show. A third-party login
 * first authorizes with the platform. platformActionListener then parses the stored credentials
 * and posts them to the server, and a reply saying the user does not exist opens
 * BindPhoneTipActivity. The type field and the two login-user fields carry state across these
 * asynchronous steps.
 */
package com.ralmevo.zj_c.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.WebActivity;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.CountDownTimerUtils;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {

    private ImageView img_select;
    private TextView getCodeBtn;
    private EditText loginPhone;
    private EditText loginCode;
    private RelativeLayout clearBtn, clearBtn2;
    private LinearLayout layout_phone, layout_psd;
    private TextView customer_phone;

    /**
     * Starts false and is flipped only by agree_btn. loginByCode and the three third-party buttons
     * stop with a toast while it is false; getVCode does not check it.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        getCodeBtn = (TextView) findViewById(R.id.getCodeBtn);
        loginPhone = findViewById(R.id.loginPhone);
        loginCode = findViewById(R.id.loginCode);
        img_select = findViewById(R.id.img_select);
        layout_phone = findViewById(R.id.layout_phone);
        layout_psd = findViewById(R.id.layout_psd);

        findViewById(R.id.agree_btn).setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.loginPswBtn).setOnClickListener(this);
        findViewById(R.id.loginByWechat).setOnClickListener(this);
        findViewById(R.id.loginByWeibo).setOnClickListener(this);
        findViewById(R.id.loginByQQ).setOnClickListener(this);
        findViewById(R.id.agree_yonghu).setOnClickListener(this);
        findViewById(R.id.agree_yinsi).setOnClickListener(this);

        LinearLayout line1 = findViewById(R.id.newPsw_Lay);
        LinearLayout line2 = findViewById(R.id.newPsw_twoLay);
        clearBtn = findViewById(R.id.clearBtn);
        clearBtn2 = findViewById(R.id.clearBtn2);
        clearBtn.setOnClickListener(this);
        clearBtn2.setOnClickListener(this);
        // Each clear button is shown only while its field holds text, and tapping it empties that
        // field.
        addTextWatcher(loginPhone, clearBtn);
        addTextWatcher(loginCode, clearBtn2);
        addFocus(loginPhone, line1);
        addFocus(loginCode, line2);
        customer_phone = findViewById(R.id.customer_phone);
        customer_phone.setText("客服电话：400-000-0000");

        getCodeBtn.setOnClickListener(this);
        ShareSDK.setActivity(this);
        // A phone number that this class put in the static ConstantUtil.INTENT_PHONE before
        // opening LoginByPswActivity wins. Otherwise the number saved under "loginPhone" after the
        // last successful code login is used.
        if (!CheckUtil.IsEmpty(ConstantUtil.INTENT_PHONE)) {
            loginPhone.setText(ConstantUtil.INTENT_PHONE);
        } else {
            String record = (String) SharedPreferencesUtil.getParam(this, "loginPhone", "");
            loginPhone.setText(record);
        }

        // setOnFocusChangeListener keeps a single listener, so this replaces the addFocus listener
        // set above for loginPhone. Focus then changes layout_phone's background rather than
        // line1's; the same holds below for loginCode and layout_psd.
        loginPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    layout_phone.setBackgroundResource(R.drawable.et_login_boomselectline);
                } else {
                    layout_phone.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                }
            }
        });

        loginCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    layout_psd.setBackgroundResource(R.drawable.et_login_boomselectline);
                } else {
                    layout_psd.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                }
            }
        });
    }

    /**
     * Code of the last third-party button pressed (mapping noted in onComplete). It is read later
     * by both the ShareSDK callback and onResponse, so pressing another platform before a reply
     * arrives changes how that reply is handled.
     */
    private String type = "";
    private Platform platform;
    /**
     * Filled in onComplete from the platform's exported credentials. They are kept so that
     * onResponse can forward token and openId to BindPhoneTipActivity when the server reports no
     * such user.
     */
    private WechatLoginUser wechatLoginUser;
    private WeiBoLoginUser weiBoLoginUser;

    @Override
    public void onClick(View view) {

        try {

            // Rapid repeat clicks, as judged by ButtonUtils.isFastClick, are ignored. Exceptions
            // from any branch are printed and swallowed.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.agree_btn:
                    // Each tap flips the agreement flag and swaps the checkbox image: select2 when
                    // agreed, select1 when not.
                    if (isAgree) {
                        isAgree = false;
                        Glide.with(this).load(R.mipmap.select1)
                                .into(img_select);
                    } else {
                        isAgree = true;
                        //选中
                        Glide.with(this).load(R.mipmap.select2)
                                .into(img_select);
                    }
                    break;
                case R.id.agree_yinsi:
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", "http://agreements.example/app/cweb/index.html#/disclosure");
                    intent.putExtra("title", "隐私协议");
                    ActivityUtils.startActivity(intent);
                    break;
                case R.id.agree_yonghu:
                    intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", "http://agreements.example/app/cweb/index.html#/serviceAgreement");
                    intent.putExtra("title", "用户协议");
                    ActivityUtils.startActivity(intent);
                    break;
                case R.id.clearBtn:
                    loginPhone.setText("");
                    break;
                case R.id.clearBtn2:
                    loginCode.setText("");
                    break;
                case R.id.getCodeBtn:
                    getVCode();
                    break;
                case R.id.loginPswBtn: //账号密码登录
                    // The trimmed phone is handed over through the static field so the password
                    // screen can start with it. This screen then finishes.
                    ConstantUtil.INTENT_PHONE = loginPhone.getText().toString().trim();
                    ActivityUtils.startActivity(new Intent(this, LoginByPswActivity.class));
                    finish();
                    break;
                case R.id.loginBtn: //验证码登录
                    loginByCode();
                    break;
                case R.id.loginByQQ: //QQ登录
                    // Each third-party branch checks agreement first, then whether the platform's
                    // app is installed. Only QQ and Weibo show the loading dialog here; WeChat
                    // instead sets ConstantUtil.WECHAT_TYPE to 1.
                    if (!isAgree) {
                        ToastUtil.toastShortMessage("请先阅读并勾选协议");
                        return;
                    }
                    if (Utils.isQQClientInstalled(this)) {
                        type = "1";
                        platform = ShareSDK.getPlatform(QQ.NAME);
                        // The listener is attached after authorize() is called. Results arrive in
                        // platformActionListener, whose callbacks each dismiss the dialog.
                        platform.authorize();//授权登录
                        platform.setPlatformActionListener(platformActionListener);//回调信息
                        Utils.showDialog(this);
                    } else {
                        ToastUtil.toastShortMessage("您尚未安装QQ");
                    }
                    break;
                case R.id.loginByWechat://微信登录
                    if (!isAgree) {
                        ToastUtil.toastShortMessage("请先阅读并勾选协议");
                        return;
                    }
                    if (Utils.isWeixinInstalled(this)) {
                        type = "2";
                        ConstantUtil.WECHAT_TYPE = 1;

                        platform = ShareSDK.getPlatform(Wechat.NAME);
                        platform.authorize();//授权登录
                        platform.setPlatformActionListener(platformActionListener);//回调信息
                    } else {
                        ToastUtil.toastShortMessage("您尚未安装微信");
                    }
                    break;
                case R.id.loginByWeibo: //微博登录
                    if (!isAgree) {
                        ToastUtil.toastShortMessage("请先阅读并勾选协议");
                        return;
                    }
                    if (Utils.isWeiboInstalled(this)) {
                        type = "3";
                        platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        platform.authorize();//授权登录
                        platform.setPlatformActionListener(platformActionListener);//回调信息
                        Utils.showDialog(this);
                    } else {
                        ToastUtil.toastShortMessage("您尚未安装微博");
                    }
                    break;
                case R.id.rl_left_imageview:
                    finish();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loginByCode() {

        // Checks run in order: agreement, non-empty phone, non-empty code, phone format. The first
        // failure shows a toast and sends nothing. The raw text is sent, while the copy saved on
        // success is trimmed.
        if (!isAgree) {
            ToastUtils.showShort("请先阅读并勾选协议");
            return;
        }
        if (CheckUtil.IsEmpty(loginPhone.getText().toString())) {
            ToastUtils.showShort("请先输入手机号");
            return;
        }
        if (CheckUtil.IsEmpty(loginCode.getText().toString())) {
            ToastUtils.showShort("请先验证码");
            return;
        }
        if (!Utils.isMobileNO(loginPhone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        // The path string given here must equal the case label in onResponse character for
        // character, including the trailing slash, or the reply falls through unhandled.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.loginByCode(loginPhone.getText().toString(), loginCode.getText().toString())), "/general/login/generalSignInOrUp/", this);
        Utils.showDialog(this);
    }

    /**
     * 获取验证码
     */
    private void getVCode() {
        // Only the phone is validated here: first non-empty, then format. The GET carries type
        // "1", and the resend countdown starts only when the reply arrives.
        if (CheckUtil.IsEmpty(loginPhone.getText().toString())) {
            ToastUtils.showShort("请先输入手机号");
            return;
        }
        if (!Utils.isMobileNO(loginPhone.getText().toString())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("phone", loginPhone.getText().toString()).addParams("type", "1"), "/general/sms/code", this);
        Utils.showDialog(this);
    }


    @Override
    public void onError(Call call, Exception e, int id, String url) {
        // Dismisses the dialog for any failed request. The SMS request shows a toast, and so does any
        // other request that failed without the server's message (e is set). Any exception inside
        // is only printed.
        try {
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/sms/code"://获取验证码
                    ToastUtils.showShort("验证码获取失败,请重试");
                    break;
                default:
                    if (e != null) {
                        ToastUtils.showShort("数据异常，请重试");
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        // Replies are routed by comparing url to the exact path the request was sent with. The
        // outer catch swallows errors without printing them.
        try {
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/sms/code": //获取验证码
                    // The countdown on getCodeBtn runs 60000 ms in 1000 ms steps, that is 60
                    // ticks. It starts on any successful HTTP reply, because the SMS response body
                    // is never parsed.
                    new CountDownTimerUtils(getCodeBtn, 60000, 1000).start();
                    break;
                case "/general/login/generalSignInOrUp/"://验证码登录
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // optInt returns 0 when "code" is missing or not numeric. CODE_FAILD
                        // reports a wrong code, and only CODE_SUCCESS saves the phone and passes
                        // "data" to Utils.initUserData. Every other code shows the generic error
                        // toast.
                        if (jsonObject.optInt("code") == ServerCode.CODE_FAILD) {
                            ToastUtils.showShort("验证码不正确");
                            return;
                        }
                        if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS) {
                            //保存手机号方便以后使用
                            SharedPreferencesUtil.setParam(this, "loginPhone", loginPhone.getText().toString().trim());
                            Utils.initUserData(jsonObject.optJSONObject("data"), this);
                        } else {
                            ToastUtils.showShort("数据异常，请重试");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case "/general/login/loginToTripartite":  ///第三方登录
                    jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        // USER_NO_EXISTENT sends the user to the bind-phone flow with the
                        // credentials kept from the platform callback. For "1" no credentials are
                        // stored, so only type is passed. Codes other than this and CODE_SUCCESS
                        // produce no message.
                        if (jsonObject.optInt("code") == ServerCode.USER_NO_EXISTENT) {
                            Intent intent = new Intent(this, BindPhoneTipActivity.class);
                            switch (type) {
                                case "1":
                                    break;
                                case "2":
                                    intent.putExtra("token", wechatLoginUser.getToken());
                                    intent.putExtra("openId", wechatLoginUser.getOpenid());
                                    break;
                                case "3":
                                    intent.putExtra("token", weiBoLoginUser.getToken());
                                    intent.putExtra("openId", weiBoLoginUser.getUserID());
                                    break;
                            }
                            intent.putExtra("type", type);
                            ActivityUtils.startActivity(intent);
                            return;
                        }

                        if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS) {

                            // optJSONObject returns null when "data" is absent, and that null is
                            // passed on unchanged.
                            Utils.initUserData(jsonObject.optJSONObject("data"), this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 微信、微博、QQ第三方登录
     *
     * @param openId
     */
    private void thirdLogin(String openId, String token, String type) {
        // The reply is handled in onResponse's third-party branch, which reads the type field
        // rather than this parameter. Both hold the same value when called from onComplete.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.thirdLogin(openId, token, type)), "/general/login/loginToTripartite", this);
        Utils.showDialog(this);
    }

    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // An authorization failure is only logged; the user stays on this screen with no
            // message.
            Utils.dismissDialog(LoginActivity.this);
            Log.d("z", platform.getName() + "onError: " + throwable.getMessage());
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            Utils.dismissDialog(LoginActivity.this);
            // type: "1" QQ, "2" 微信, "3" 微博
            switch (type) {
                case "1":
                    Log.e("DSDSDSD", "onComplete: " + platform.getName());
                    break;
                case "2":
                    // exportData returns the platform's stored auth record as JSON, which Gson
                    // maps onto WechatLoginUser. Its openid and token then go to thirdLogin.
                    wechatLoginUser = GsonUtils.fromJson(platform.getDb().exportData(), WechatLoginUser.class);
                    thirdLogin(wechatLoginUser.getOpenid(), wechatLoginUser.getToken(), type);
                    Log.e("DSDSDSD", "onComplete: " + platform.getName());
                    break;
                case "3":
                    // For Weibo the userID field serves as the openId sent to the server.
                    weiBoLoginUser = GsonUtils.fromJson(platform.getDb().exportData(), WeiBoLoginUser.class);
                    thirdLogin(weiBoLoginUser.getUserID(), weiBoLoginUser.getToken(), type);
                    Log.e("DSDSDSD", "onComplete: " + platform.getName());
                    break;
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // A cancelled authorization is only logged, leaving type and the login-user fields as
            // they were.
            Utils.dismissDialog(LoginActivity.this);
            Log.d("z", "onCancel: " + platform);
        }
    };

    /**
     * 文本变化监听
     *
     * @param clearBtn
     */
    private void addTextWatcher(EditText edit, RelativeLayout clearBtn) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field's current text rather than the editable. The clear button
                // therefore also hides after clearBtn sets "".
                if (CheckUtil.IsEmpty(edit.getText().toString())) {
                    clearBtn.setVisibility(View.GONE);
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void addFocus(EditText editText, LinearLayout line) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Swaps the underline drawable on focus. A later setOnFocusChangeListener on the
                // same field replaces this.
                line.setBackgroundResource(hasFocus ? R.drawable.et_login_boomselectline : R.drawable.et_login_boomnoselectline);
            }
        });
    }
}
