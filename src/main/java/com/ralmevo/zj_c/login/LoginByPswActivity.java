/*
 * Runs the login screen for phone plus password, and for third-party login through ShareSDK (QQ,
 * WeChat, Weibo). initView wires every button to onClick. A password login is checked in
 * LoginByPsw and then posted to the server, while a third-party login authorizes through ShareSDK,
 * whose listener then calls thirdLogin. Both requests report back to onResponse and onError, which
 * tell them apart by URL path. State shared across these calls: isAgree gates every login; type
 * records the platform chosen; the WeChat and Weibo user beans filled on authorization are read
 * again when the server reply arrives.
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
import com.ralmevo.zj_c.my.set_psw.GetPhoneCodeActivity;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.SharedPreferencesUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the NetUtils callback for both POST requests, so one onResponse must route by the path
 * string passed with each request.
 */
public class LoginByPswActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private TextView forgetBtn;
    private EditText loginPsw, loginPhone;
    private RelativeLayout clearBtn, clearBtn2;
    private LinearLayout layout_phone, layout_psd;
    /**
     * Starts false on each creation and is flipped by agree_btn; the password login and all three
     * platform buttons return with a toast while it is false.
     */
    private boolean isAgree = false;
    private ImageView img_select;
    private TextView customer_phone;
    private Platform platform;
    /**
     * "1" QQ, "2" WeChat, "3" Weibo; set in onClick before authorizing, then read in onComplete to
     * pick the bean, sent to the server by thirdLogin, and read again in onResponse for the
     * extras.
     */
    private String type = "";
    /**
     * Filled from the platform's exported auth data in onComplete and read in onResponse when the
     * server reports no user; null until the matching authorization completes.
     */
    private WechatLoginUser wechatLoginUser;
    private WeiBoLoginUser weiBoLoginUser;

    /**
     * Same layout that onCreate sets directly.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_psw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_psw);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The back arrow reports to onClick as rl_left_imageview, which finishes the screen.
        setLeftTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        loginPsw = findViewById(R.id.loginPsw);
        loginPhone = findViewById(R.id.loginPhone);
        img_select = findViewById(R.id.img_select);
        forgetBtn = findViewById(R.id.forgetBtn);
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.loginByWechat).setOnClickListener(this);
        findViewById(R.id.loginByWeibo).setOnClickListener(this);
        findViewById(R.id.loginByQQ).setOnClickListener(this);
        findViewById(R.id.agree_btn).setOnClickListener(this);
        findViewById(R.id.agree_yonghu).setOnClickListener(this);
        findViewById(R.id.agree_yinsi).setOnClickListener(this);
        findViewById(R.id.loginCodeBtn).setOnClickListener(this);
        layout_phone = findViewById(R.id.layout_phone);
        layout_psd = findViewById(R.id.layout_psd);
        clearBtn = findViewById(R.id.clearBtn);
        clearBtn2 = findViewById(R.id.clearBtn2);
        clearBtn.setOnClickListener(this);
        clearBtn2.setOnClickListener(this);
        // Watchers are attached before the phone is prefilled below, so a prefilled number fires
        // afterTextChanged and shows its clear button.
        addTextWatcher(loginPhone, clearBtn);
        addTextWatcher(loginPsw, clearBtn2);
        customer_phone = findViewById(R.id.customer_phone);
        customer_phone.setText("客服电话：400-555-0100");
        ShareSDK.setActivity(this);
        forgetBtn.setOnClickListener(this);
        // Prefill order: a phone left in ConstantUtil.INTENT_PHONE wins; otherwise the number
        // saved after the last successful password login, or empty.
        if (!CheckUtil.IsEmpty(ConstantUtil.INTENT_PHONE)) {
            loginPhone.setText(ConstantUtil.INTENT_PHONE);
        } else {
            String phone = (String) SharedPreferencesUtil.getParam(this, "loginPhone", "");
            loginPhone.setText(phone);
        }
        // Focus swaps the underline drawable on the surrounding layout, not on the EditText
        // itself.
        loginPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_phone.setBackgroundResource(R.drawable.et_login_boomselectline);
                } else {
                    layout_phone.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                }
            }
        });
        loginPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_psd.setBackgroundResource(R.drawable.et_login_boomselectline);
                } else {
                    layout_psd.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        try {
            // Checked before the switch, so the debounce applies to every button, including the
            // agreement toggle and clear buttons.
            if (ButtonUtils.isFastClick()) return;
            switch (v.getId()) {
                case R.id.loginBtn:
                    LoginByPsw();
                    break;
                case R.id.clearBtn:
                    loginPhone.setText("");
                    break;
                case R.id.clearBtn2:
                    loginPsw.setText("");
                    break;
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.forgetBtn:
                    ActivityUtils.startActivity(new Intent(this, GetPhoneCodeActivity.class));
                    break;
                // Toggles the agreement flag and swaps the checkbox image to match: select2 when
                // agreed, select1 when not.
                case R.id.agree_btn:
                    if (isAgree) {
                        isAgree = false;
                        Glide.with(this).load(R.mipmap.select1).into(img_select);
                    } else {
                        isAgree = true;
                        Glide.with(this).load(R.mipmap.select2).into(img_select);
                    }
                    break;
                // WebActivity receives the page address and the title bar text as the "url" and
                // "title" extras.
                case R.id.agree_yonghu:
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", "http://app-host.example/app/cweb/index.html#/serviceAgreement");
                    intent.putExtra("title", "用户协议");
                    ActivityUtils.startActivity(intent);
                    break;
                case R.id.agree_yinsi:
                    Intent intent2 = new Intent(this, WebActivity.class);
                    intent2.putExtra("url", "http://app-host.example/app/cweb/index.html#/disclosure");
                    intent2.putExtra("title", "隐私协议");
                    ActivityUtils.startActivity(intent2);

                    break;
                case R.id.loginByQQ:
                    if (!isAgree) {
                        ToastUtil.toastShortMessage("请先阅读并勾选协议");
                        return;
                    }
                    // type is set before authorize so that the listener and the later server reply
                    // know which platform is in progress.
                    if (Utils.isQQClientInstalled(this)) {
                        type = "1";
                        platform = ShareSDK.getPlatform(QQ.NAME);
                        platform.authorize();
                        platform.setPlatformActionListener(platformActionListener);
                        // The loading dialog is closed in each listener callback, and shown again
                        // by thirdLogin when a request follows.
                        Utils.showDialog(this);
                    } else {
                        ToastUtil.toastShortMessage("您尚未安装QQ");
                    }
                    break;
                case R.id.loginByWechat:
                    if (!isAgree) {
                        ToastUtil.toastShortMessage("请先阅读并勾选协议");
                        return;
                    }
                    if (Utils.isWeixinInstalled(this)) {
                        type = "2";
                        ConstantUtil.WECHAT_TYPE = 1;
                        platform = ShareSDK.getPlatform(Wechat.NAME);
                        platform.authorize();
                        platform.setPlatformActionListener(platformActionListener);
                        Utils.showDialog(this);
                    } else {
                        ToastUtil.toastShortMessage("您尚未安装微信");
                    }
                    break;
                case R.id.loginByWeibo:
                    if (!isAgree) {
                        ToastUtil.toastShortMessage("请先阅读并勾选协议");
                        return;
                    }
                    if (Utils.isWeiboInstalled(this)) {
                        type = "3";
                        platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        platform.authorize();
                        platform.setPlatformActionListener(platformActionListener);
                    } else {
                        ToastUtil.toastShortMessage("您尚未安装微博");
                    }
                    break;
                case R.id.loginCodeBtn:
                    // The trimmed number is handed to the code-login screen through the static
                    // INTENT_PHONE; this screen finishes so the two login screens replace each
                    // other.
                    ConstantUtil.INTENT_PHONE = loginPhone.getText().toString().trim();
                    ActivityUtils.startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order, and the first failure toasts and returns: agreement, phone present,
     * password present, phone format, then password length.
     */
    private void LoginByPsw() {
        if (!isAgree) {
            ToastUtils.showShort("请先阅读并勾选协议");
            return;
        }
        if (CheckUtil.IsEmpty(loginPhone.getText().toString().trim())) {
            ToastUtils.showShort("请先输入手机号");
            return;
        }
        if (CheckUtil.IsEmpty(loginPsw.getText().toString().trim())) {
            ToastUtils.showShort("请先输入密码");
            return;
        }
        if (!Utils.isMobileNO(loginPhone.getText().toString().trim())) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        // Bounds are inclusive and counted on the untrimmed text: 6 and 12 characters pass, 5 and
        // 13 fail.
        if (loginPsw.getText().toString().length() < 6 || loginPsw.getText().toString().length() > 12) {
            ToastUtils.showShort("请输入6~12位的密码");
            return;
        }
        // The path here must match the first case label in onResponse character for character, or
        // the reply is ignored. The dialog is dismissed in onResponse or onError.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.loginByPsw(loginPhone.getText().toString().trim(), loginPsw.getText().toString().trim())), "/general/login/generalLoginToPwd/", this);
        Utils.showDialog(this);

    }

    /**
     * Shared by both requests; errType and url are not used, so a failure looks the same for
     * either login.
     */
    @Override
    public void onError(Call call, Exception e, int errType, String url) {
        try {
            // The loading dialog is closed. A failure that came without the server's message (e is
            // set) shows one here.
            Utils.dismissDialog(this);
            if (e != null) {
                ToastUtils.showShort("数据异常，请重试");
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Dismisses the dialog for any reply, then dispatches on the request path; an unknown path
     * falls through with no action.
     */
    @Override
    public void onResponse(String response, int errType, String url) {
        try {
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/login/generalLoginToPwd/":
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt gives 0 when "code" is absent, so such a reply reaches whichever
                        // branch has a server code equal to 0, or else the generic toast.
                        if (jsonObject.optInt("code") == ServerCode.USER_NO_EXISTENT) {
                            ToastUtils.showShort("用户不存在");
                        } else if (jsonObject.optInt("code") == ServerCode.PASSWORD_FAILD) {
                            ToastUtils.showShort("账号密码不正确");
                        } else {
                            if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS) {
                                // The phone is saved only on success; this is the value initView
                                // reads on the next visit.
                                SharedPreferencesUtil.setParam(this, "loginPhone", loginPhone.getText().toString().trim());
                                Utils.initUserData(jsonObject.optJSONObject("data"), this);
                            } else {
                                ToastUtils.showShort("数据异常，请重试");
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON is only logged; the user sees no toast, and the
                        // dialog is already closed.
                        e.printStackTrace();
                    }
                    break;
                case "/general/login/loginToTripartite":
                    //第三方登录
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // When the server reports no user for the third-party account, the app
                        // opens BindPhoneTipActivity. WeChat and Weibo pass the token and id kept
                        // from onComplete, while QQ passes only type. Codes other than these two
                        // show nothing.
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
                        } else if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS) {
                            Utils.initUserData(jsonObject.optJSONObject("data"), this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }


        } catch (Exception e) {
        }
    }

    /*第三方登录*/
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        // Runs after ShareSDK authorization succeeds. It converts the platform's stored auth data
        // (exportData JSON) into the matching bean with Gson, then sends the id and token on
        // through thirdLogin. The QQ case only logs, so no server request is made for it.
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Utils.dismissDialog(LoginByPswActivity.this);
            /**
             * 1.QQ登录
             * 2.微信登录
             * 3.微博登录
             * */
            switch (type) {
                case "1"://QQ
                    Log.e("DSDSDSD", "onComplete: " + type);
                    break;
                case "2"://weixin
                    // WeChat sends its openid field as the id.
                    wechatLoginUser = GsonUtils.fromJson(platform.getDb().exportData(), WechatLoginUser.class);
                    thirdLogin(wechatLoginUser.getOpenid(), wechatLoginUser.getToken(), type);
                    Log.e("DSDSDSD", "onComplete: " + type);
                    break;
                case "3"://weibo
                    // Weibo uses its userID as the id that thirdLogin and the bind screen call
                    // openId.
                    weiBoLoginUser = GsonUtils.fromJson(platform.getDb().exportData(), WeiBoLoginUser.class);
                    thirdLogin(weiBoLoginUser.getUserID(), weiBoLoginUser.getToken(), type);
                    Log.e("DSDSDSD", "onComplete: " + type);
                    break;
            }
        }

        // Failure and cancel both just close the dialog and log; no toast is shown.
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Utils.dismissDialog(LoginByPswActivity.this);
            Log.d("z", "onError: " + throwable.getMessage());

        }

        @Override
        public void onCancel(Platform platform, int i) {
            Utils.dismissDialog(LoginByPswActivity.this);
            Log.d("z", "onCancel: " + platform);
        }
    };

    /**
     * The path has no trailing slash, unlike the password path, and must match the second case
     * label in onResponse exactly.
     */
    private void thirdLogin(String openid, String token, String type) {
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.thirdLogin(openid, token, type)), "/general/login/loginToTripartite", this);
        Utils.showDialog(LoginByPswActivity.this);
    }


    /**
     * 给EditText添加监听，输入不为空时，eye才能显示。
     */
    private void addTextWatcher(final EditText et, final RelativeLayout eye) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs on programmatic setText, so a tap on the clear button empties the
                // field and then hides that same button.
                if (CheckUtil.IsEmpty(et.getText().toString())) {
                    eye.setVisibility(View.GONE);
                } else {
                    eye.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies the same underline swap that initView sets up inline, for any field and its
     * container.
     */
    private void addFocus(EditText et, LinearLayout layout) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout.setBackgroundResource(R.drawable.et_login_boomselectline);
                } else {
                    layout.setBackgroundResource(R.drawable.et_login_boomnoselectline);
                }
            }
        });
    }

    /**
     * Unlike the per-field listeners, this swaps the background of the focused view itself.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.et_login_boomselectline);
            } else {
                v.setBackgroundResource(R.drawable.et_login_boomnoselectline);
            }
        }
    };


}
