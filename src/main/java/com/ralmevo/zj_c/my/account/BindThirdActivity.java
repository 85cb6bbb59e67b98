/*
 * Lets the signed-in user link or unlink WeChat, QQ and Weibo accounts. Labels and flags start
 * from names cached in the "user" preferences, and the getCacheInfo reply then replaces them. A
 * button press records the platform in type and platform. If the account is already linked, a
 * confirm dialog leads to onConfirm, which sends an unbind. If not, a ShareSDK authorization runs,
 * and a completed WeChat or Weibo login, or an EventBus message, sends a bind. Both requests go
 * through bindControl, and onResponse flips the flag and label for the platform in type.
 */
package com.ralmevo.zj_c.my.account;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.login.WechatLoginUser;
import com.ralmevo.zj_c.login.WeiBoLoginUser;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BindThirdActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback, DailogUtils.DialogCallback {
    /**
     * Each flag decides whether its button starts an unbind or an authorization. It is set from
     * the preference cache, overwritten by the server reply, and flipped after each updateOpenId
     * response.
     */
    private boolean wechatBind = false;
    private boolean weiboBind = false;
    private boolean qqBind = false;
    private TextView wechat_nick, weibo_name, qq_name;
    private WechatLoginUser wechatLoginUser;
    private WeiBoLoginUser weiBoLoginUser;
    /**
     * Platform code for the operation in progress: "1" is QQ, "2" is WeChat, "3" is Weibo. It is
     * set on click and read by the authorization listener, by onResponse and by bindControl. A
     * later click overwrites it before an earlier request finishes.
     */
    private String type = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_third;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        //设置左边监听
        setLeftTextOrImageListener(this);
        setMiddleTitleText("账号绑定管理");
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        // The check is needed because EventBus throws if an object registers twice. It is paired
        // with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initActionBar();

        findViewById(R.id.wechatBtn).setOnClickListener(this);
        findViewById(R.id.qqBtn).setOnClickListener(this);
        findViewById(R.id.weiboBtn).setOnClickListener(this);

        wechat_nick = (TextView) findViewById(R.id.wechat_nick);
        weibo_name = (TextView) findViewById(R.id.weibo_name);
        qq_name = (TextView) findViewById(R.id.qq_name);

        // These names only give an immediate display. getUserInfo, called at the end of this
        // method, refreshes the same labels from the server.
        String wxName = SPUtils.getInstance("user").getString("wxName");
        String wbName = SPUtils.getInstance("user").getString("wbName");
        String qqName = SPUtils.getInstance("user").getString("qqName");

        if (!CheckUtil.IsEmpty(wxName)) {
            wechat_nick.setText("已绑定");
            wechatBind = true;
        }

        if (!CheckUtil.IsEmpty(wbName)) {
            weibo_name.setText("已绑定");
            weiboBind = true;
        }

        if (!CheckUtil.IsEmpty(qqName)) {
            qq_name.setText("已绑定");
            qqBind = true;
        }

        ShareSDK.setActivity(this );
        getUserInfo();
    }

    /**
     * Holds the platform chosen by the last click, so that onConfirm can clear that platform's
     * local authorization when unbinding.
     */
    Platform platform;

    @Override
    public void onClick(View view) {
        // Drops rapid repeated taps, so one press cannot start two authorizations or two dialogs.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.wechatBtn:
                //微信
                type = "2";
                platform = ShareSDK.getPlatform(Wechat.NAME);
                //设置授权监听
                platform.setPlatformActionListener(platformActionListener);

                // All three platforms use dialog id 2001. onConfirm tells them apart only through
                // type and platform, which this click has just set.
                if (wechatBind) {
                    //如果微信绑定过了，那么就是取消绑定
                    new DailogUtils().setTitle(null).setContent("确定解除微信账号绑定吗？").setLeftBtnText("取消").setRightBtnText("确定").setLefBtnColor(getResources().getColor(R.color.text_999999)).setRightBtnColor(getResources().getColor(R.color.blue_2B86FE)).dialog(BindThirdActivity.this, 2001, BindThirdActivity.this).show();
                } else {
                    ConstantUtil.WECHAT_TYPE = 2;
                    // Clears any stored authorization first, so authorize() asks for a fresh login
                    // instead of reusing an earlier session.
                    platform.removeAccount(true);
                    platform.authorize();
                }
                break;
            case R.id.qqBtn:
                type = "1";
                platform = ShareSDK.getPlatform(QQ.NAME);
                //设置授权监听
                platform.setPlatformActionListener(platformActionListener);
                if (qqBind) {
                    //如果QQ绑定过了，那么就是取消绑定
                    new DailogUtils().setTitle(null).setContent("确定解除QQ账号绑定吗？").setLeftBtnText("取消").setRightBtnText("确定").setLefBtnColor(getResources().getColor(R.color.text_999999)).setRightBtnColor(getResources().getColor(R.color.blue_2B86FE)).dialog(BindThirdActivity.this, 2001, BindThirdActivity.this).show();
                } else {
                    platform.removeAccount(true);
                    platform.authorize();
                }
                break;
            case R.id.weiboBtn:
                type = "3";
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                //设置授权监听
                platform.setPlatformActionListener(platformActionListener);
                if (weiboBind) {
                    //如果微博绑定过了，那么就是取消绑定
                    new DailogUtils().setTitle(null).setContent("确定解除微博账号绑定吗？").setLeftBtnText("取消").setRightBtnText("确定").setLefBtnColor(getResources().getColor(R.color.text_999999)).setRightBtnColor(getResources().getColor(R.color.blue_2B86FE)).dialog(BindThirdActivity.this, 2001, BindThirdActivity.this).show();
                } else {
                    platform.removeAccount(true);
                    platform.authorize();
                }
                break;
        }
    }

    /**
     * One listener serves all three platforms, so onComplete uses type rather than the Platform
     * argument to choose how to parse the result.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform p, int i, Throwable throwable) {
            Log.d("z", "onError: " + throwable.getMessage());
        }

        @Override
        public void onComplete(Platform p, int i, HashMap<String, Object> hashMap) {
            Log.e("DSDSDSD", "onComplete: " + p.getName());
            switch (type) {
                case "2":
                    // The platform's exported local database JSON is mapped onto a login-user
                    // class. Its id and token are then sent as a bind request.
                    wechatLoginUser = GsonUtils.fromJson(p.getDb().exportData(), WechatLoginUser.class);
                    bindControl(wechatLoginUser.getOpenid(),wechatLoginUser.getToken(),true);
                    break;
                case "3":
                    weiBoLoginUser = GsonUtils.fromJson(p.getDb().exportData(), WeiBoLoginUser.class);
                    bindControl(weiBoLoginUser.getUserID(),weiBoLoginUser.getToken(),true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel(Platform p, int i) {
            Log.d("z", "onCancel: " + p);
        }
    };

    /**
     * Receives bind requests posted on EventBus and runs them on the main thread. For what 216,
     * obj is "id,token": for example "abc,xyz" binds id "abc" with token "xyz", using the current
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMore(Message msg) {
        switch (msg.what) {
            case 216://绑定第三方用户
                String myTags = msg.obj.toString();
                bindControl(myTags.split(",")[0],myTags.split(",")[1],true);
                break;
        }
    }
    //id:OPENID    token：TOKEN     isBind：0取消绑定；1绑定
    private void bindControl(String id,String token,boolean isBind) {
        // Sends isBind as "1" or "0" together with the current type. A blocking dialog stays up
        // until onResponse or onError dismisses it.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder()
                .content(InputToJson.bindControl(id, isBind ? "1" : "0",token,type)), "/general/personal/updateOpenId/", this);
        Utils.showDialog(this);
    }

    private void getUserInfo() {
        // The reply is routed by URL in onResponse, where it rewrites all three labels and flags.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder(), "/general/personal/getCacheInfo/", this);
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(BindThirdActivity.this);
        } catch (Exception x) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            // The dialog is dismissed before anything is parsed, so it closes even if the handling
            // below throws and the outer catch swallows the error.
            Utils.dismissDialog(BindThirdActivity.this);
            switch (url) {
                case "/general/personal/updateOpenId/":
                    // Inverts the state of the platform in type. For example, with qqBind true,
                    // the label becomes 未绑定 and qqBind becomes false.
                    switch (type) {
                        case "1":
                            qq_name.setText(qqBind ? "未绑定" : "已绑定");
                            qqBind = !qqBind ? true : false;
                            break;
                        case "2":
                            wechat_nick.setText(wechatBind ? "未绑定" : "已绑定");
                            wechatBind = !wechatBind ? true : false;
                            break;
                        case "3":
                            weibo_name.setText(weiboBind ? "未绑定" : "已绑定");
                            weiboBind = !weiboBind ? true : false;
                            break;
                        default:
                            break;
                    }
                    break;
                case "/general/personal/getCacheInfo/":
                    try {
                        JSONObject json = new JSONObject(response);
                        // Each state is set both ways from the server. If data is missing, the
                        // first optString call throws, the outer catch takes it, and the cached
                        // labels stay as they were.
                        if (json.optInt("code") == ServerCode.CODE_SUCCESS) {
                            JSONObject data = json.optJSONObject("data");

                            String wxName = data.optString("wxName");
                            String wbName = data.optString("wbName");
                            String qqName = data.optString("qqName");

                            if (!CheckUtil.IsEmpty(wxName)) {
                                wechat_nick.setText("已绑定");
                                wechatBind = true;
                            } else {
                                wechat_nick.setText("未绑定");
                                wechatBind = false;
                            }

                            if (!CheckUtil.IsEmpty(wbName)) {
                                weibo_name.setText("已绑定");
                                weiboBind = true;
                            } else {
                                weibo_name.setText("未绑定");
                                weiboBind = false;
                            }

                            if (!CheckUtil.IsEmpty(qqName)) {
                                qq_name.setText("已绑定");
                                qqBind = true;
                            } else {
                                qq_name.setText("未绑定");
                                qqBind = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfirm(int id) {
        if (id == 2001) {
            // Local authorization is cleared only when it is still valid. The unbind request is
            // sent either way, with an empty id and token.
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
            bindControl("", "",false);
        }
    }

    @Override
    public void onCancel(int id) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in initView, so the bus stops delivering to a finished
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
