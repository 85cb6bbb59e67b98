/*
 * Handles WeChat SDK callbacks for login and share, and turns a login authorization code into an
 * openid and access token. Those are then used either to log in through the app server or are
 * passed on to other screens. onCreate hands the launching intent to the SDK, which calls back
 * onReq or onResp. A successful login stores the code and calls getOpenID, whose GET reply reaches
 * onResponse without the login tag and may call thirdLogin, whose POST reply returns under that
 * tag. The fields code, openId and access_token carry data between these asynchronous steps.
 */
package com.ralmevo.zj_c.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.http.ConstNetAPI;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.login.BindPhoneTipActivity;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, NetUtils.Callback {

    /**
     * Compared with BaseResp.getType(). In the SDK, type 1 is an auth (SendAuth) response and type
     * 2 is a message-share response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    private IWXAPI api;
    private String code;
    private String openUrl;
    private String openId;
    private String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MyApplication.weChatAppId);
        api.handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        finish();

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        // Mini-program launch responses finish here but still fall into the switch. Their type is
        // neither share nor login, so ERR_OK does nothing more and any other code shows the
        // login-failure toast.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            finish();
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    Toast.makeText(this,"分享成功",Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    if (RETURN_MSG_TYPE_LOGIN == baseResp.getType()) {
                        finish();
                        // The cast holds because type 1 responses are SendAuth.Resp. The code must
                        // be stored in the field before getOpenID reads it.
                        code = ((SendAuth.Resp) baseResp).code;
                        getOpenID();
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    Toast.makeText(this,"分享被取消",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,"登录失败",Toast.LENGTH_LONG).show();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    Toast.makeText(this,"分享失败",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,"登录失败",Toast.LENGTH_LONG).show();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT :
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    Toast.makeText(this,"分享失败",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,"登录失败",Toast.LENGTH_LONG).show();
                }
                finish();
                break;

            default:
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    Toast.makeText(this,"分享失败",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,"登录失败",Toast.LENGTH_LONG).show();
                }
                finish();
                break;
        }
    }

    /**
     * 获取openid
     */
    private void getOpenID() {
        // Without a city code no exchange request is sent, so the login stops with no message to
        // the user.
        if (ConstantUtil.CITY_CODE == null) {
            return;
        }
        GetBuilder builder =NetUtils.getHttpGetBuilder();
        // Builds the OAuth token-exchange URL from the app id, the app key and the one-time code.
        // For example, appid wxA and code C give
        // ".../sns/oauth2/access_token?appid=wxA&...&code=C&grant_type=authorization_code".
        openUrl = ConstNetAPI.WECHAT_API + "/sns/oauth2/access_token?" + "appid="
                    + MyApplication.weChatAppId + "&secret=" + "YOUR_WECHAT_APP_SECRET" +
                    "" + "&code=" + code  + "&grant_type=authorization_code";
        // The reply reaches onResponse with a tag other than the login path, which sends it to the
        // openid branch.
        NetUtils.getDataByGetWechat(builder,openUrl,this);
    }

    /**
     * 三方登录
     */
    private void thirdLogin(String openId,String Unionid,String loginType) {
        // The path also serves as the tag that onResponse matches to tell this reply apart from
        // the token exchange.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.thirdLogin(openId,Unionid,loginType)),
                "/general/login/loginToTripartite",this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        ToastUtil.toastShortMessage("授权失败");
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try {
            if ("/general/login/loginToTripartite".equals(tag)) {
                JSONObject jsonObject = new JSONObject(response);
                // A server code for an unknown user opens the phone-binding screen with the token
                // and openid kept from the earlier exchange, plus type "2". Codes other than that
                // and success are ignored.
                if(jsonObject.optInt("code")==ServerCode.USER_NO_EXISTENT){
                    Intent intent = new Intent(WXEntryActivity.this, BindPhoneTipActivity.class);
                    intent.putExtra("token",access_token);
                    intent.putExtra("openId",openId);
                    intent.putExtra("type","2");
                    ActivityUtils.startActivity(intent);
                }else
                if(jsonObject.optInt("code")==ServerCode.CODE_SUCCESS){
                    Utils.initUserData(jsonObject.optJSONObject("data"),this);
                }
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // optString yields empty strings when a field is absent, for example in an error
                // body, so later steps get empty values rather than an exception.
                openId = jsonObject.optString("openid");
                access_token = jsonObject.optString("access_token");

                // WECHAT_TYPE 1 logs in directly. Any other value broadcasts a Message with what
                // 216 and obj "openid,token", for example "o1,t1", which a subscriber must split
                // on the comma.
                if (1 == ConstantUtil.WECHAT_TYPE) {
                    thirdLogin(openId,access_token,"2");

                } else {
                    Message message = new Message();
                    message.what =216;
                    message.obj = openId+","+access_token;
                    EventBus.getDefault().post(message);
                }
            }
        } catch (Exception e) {
            // Malformed JSON ends here and gets the same failure toast as a network error.
            e.printStackTrace();
            ToastUtil.toastShortMessage("授权失败");
        }
    }
}
