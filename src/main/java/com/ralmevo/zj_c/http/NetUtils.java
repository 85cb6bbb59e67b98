/*
 * Sends the app's HTTP requests through OkHttpUtils and turns the "code" field of each JSON reply
 * into a success or an error callback. Callers take a builder from getHttpGetBuilder or
 * postHttpGetBuilder, fill in parameters or body, and pass it with a path to getDataByGet or
 * getDataByPost. Those two add the stored token header, prefix ConstNetAPI.IP, and run unLogin on
 * each reply before checking the code. When unLogin sees TOKEN_FAILD it calls logoutTencentIM,
 * which clears the stored login data and opens LoginActivity. getDataByGetWechat takes a full URL
 * and passes each reply straight through without these checks.
 */
package com.ralmevo.zj_c.http;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.android.tpush.XGPushManager;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.login.LoginActivity;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class NetUtils {

    /**
     * Returns a new GET builder each time. Any url set on it is replaced by getDataByGet, which
     * always sets ConstNetAPI.IP plus the path.
     */
    public static GetBuilder getHttpGetBuilder() {
        return OkHttpUtils.get();
    }

    public static com.zhy.http.okhttp.builder.PostStringBuilder postHttpGetBuilder() {
        // Only the media type is set here, so the caller still has to add the JSON content, for
        // example a string from InputToJson, before getDataByPost; the url is set there.
        return OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"));
    }

    public static void getDataByGet(GetBuilder getBuilder, final String uRIAPI, final NetUtils.Callback callback) {
        // The token is read from the default SPUtils store when the request is built and sent as
        // the zc_token header. uRIAPI must be a path relative to ConstNetAPI.IP.
        getBuilder.addHeader("zc_token", SPUtils.getInstance().getString("token")).url(ConstNetAPI.IP + uRIAPI)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport failures pass the real Call and exception, while the
                        // server-side rejections below pass null for both.
                        callback.onError(call, e, id, uRIAPI);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("DSDSDSD", "onResponse: "+uRIAPI+"==="+response );
                        try {
                            //判断是否token失效
                            unLogin(uRIAPI, response);
                            // The reply is parsed again here after unLogin. optInt turns a missing
                            // code into 0, which then goes to the branch whose constant it equals,
                            // or to the else branch.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS) {
                                callback.onResponse(response, id, uRIAPI);
                            }else if(jsonObject.optInt("code") == ServerCode.GROUP_START){
                                //无进行中的拼团--可点单
                                callback.onResponse(response, id, uRIAPI);
                            }else if(jsonObject.optInt("code") == ServerCode.GROUP_JOIN){
                                //已有进行中的拼团--可点单--不需要toast
                                callback.onResponse(response, id, uRIAPI);
                            }else if(jsonObject.optInt("code") == ServerCode.GROUP_IS_FINISH){
                                //已有进行中的拼团--不可点单
                                callback.onResponse(response, id, uRIAPI);
                            } else if(jsonObject.optInt("code") == ServerCode.IM_CANNOT_USE){
                                //客户端状态=禁止测试，不给看
                                ConstantUtil.VIEW_STATUS = false;
                                // VIEW_STATUS is set to false, and this class never sets it back
                                // to true. onError then gets a null call and a null exception, so
                                // implementations must handle both being null.
                                callback.onError(null,null,id,uRIAPI);
                            }else {
                                // The toast is skipped for TOKEN_FAILD because unLogin has already
                                // logged the user out. onError still fires so the caller can end
                                // its loading state.
                                if (jsonObject.optInt("code") != ServerCode.TOKEN_FAILD) {
                                    ToastUtil.toastShortMessage(jsonObject.optString("message"));
                                }
                                callback.onError(null,null,id,uRIAPI);
                            }
                        } catch (Exception e) {
                            // A response that is not JSON throws here and is reported through
                            // onError. unLogin has already shown its toast for it unless the path is
                            // in tokenApis. An exception thrown inside the callback also ends
                            // here.
                            e.printStackTrace();
                            callback.onError(null, e, id, uRIAPI);
                        }
                    }
                });
    }


    public static void getDataByPost(PostStringBuilder postStringBuilder, final String uRIAPI, final NetUtils.Callback callback) {
        // The token is read once, before the builder is finished, so a token stored while the
        // request is in flight is not used for it.
        String token = SPUtils.getInstance().getString("token");
        postStringBuilder.addHeader("zc_token", token)
                .url(ConstNetAPI.IP + uRIAPI)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(call, e, id, uRIAPI);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("DSDSDSD", "onResponse: "+uRIAPI+"==="+response );
                        try {
                            //判断是否token失效
                            unLogin(uRIAPI, response);
                            JSONObject jsonObject = new JSONObject(response);
                            // POST treats USER_NO_EXISTENT as a success, so callers must read the
                            // code themselves to tell it from CODE_SUCCESS. The group codes and
                            // IM_CANNOT_USE get no special branch here and go through the
                            // toast-and-onError path.
                            if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS || jsonObject.optInt("code") == ServerCode.USER_NO_EXISTENT) {
                                callback.onResponse(response, id, uRIAPI);
                            } else {
                                if (jsonObject.optInt("code") != ServerCode.TOKEN_FAILD) {
                                    ToastUtil.toastShortMessage(jsonObject.optString("message"));
                                }
                                callback.onError(null,null,id,uRIAPI);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(null, e, id, uRIAPI);
                        }
                    }
                });
    }


    /**
     * 请求微信
     * @param getBuilder
     * @param uRIAPI
     * @param callback
     */
    public static void getDataByGetWechat(GetBuilder getBuilder, final String uRIAPI, final NetUtils.Callback callback) {
        // The stored token is added only when the full URL starts with ConstNetAPI.IP, so requests
        // to other hosts carry no zc_token header.
        if (uRIAPI.startsWith(ConstNetAPI.IP)) {
            getBuilder.addHeader("zc_token", SPUtils.getInstance().getString("token"));
        }
        getBuilder.url(uRIAPI)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(call, e, id, uRIAPI);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i("DSDSDSD", "onResponse: "+uRIAPI+"==="+response );
                        try {
                                // No unLogin and no code check here: the callback gets the raw
                                // body, whatever its code.
                                callback.onResponse(response, id, uRIAPI);
                        } catch (Exception e) {
                            // Unlike the other two request methods, an exception from the callback
                            // is only printed, and onError is not called.
                            e.printStackTrace();
                        }
                    }
                });
    }


    public static boolean checkNetResult(String resultStr) {
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            // Compares against CODE_SUCCESS. It returns false for a missing code, since
            // optInt gives 0, and for text that is not JSON.
            if (jsonObject.optInt("code") == ServerCode.CODE_SUCCESS) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 返回结果回调
    public interface Callback {
        /**
         * @param call
         * @param e
         * @param id
         * @param uRIAPI
         */
        void onError(Call call, Exception e, int id, String uRIAPI);

        /**
         * @param response
         * @param id
         * @param uRIAPI
         */
        void onResponse(String response, int id, String uRIAPI);
    }

    /**
     * 判断token是否失效
     *
     * @param uRIAPI
     * @param response
     */
    public static void unLogin(String uRIAPI, String response) {
        boolean isContain = false;
        try {
            //tokenApis 中的接口不做此操作
            for (int i = 0; i < ConstNetAPI.tokenApis.length; i++) {
                // Exact string match against the path as passed to getDataByGet or getDataByPost,
                // so a full URL or a path with a query string would not match an entry.
                if (uRIAPI.equals(ConstNetAPI.tokenApis[i])) {
                    isContain = true;
                    break;
                }
            }
            // Paths listed in tokenApis are not parsed at all, so they get neither a logout nor
            // the "数据异常！" toast.
            if (!isContain) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optInt("code") == ServerCode.TOKEN_FAILD) {
                    logoutTencentIM();
                }
            }
        } catch (Exception e) {
            // Any failure here, from parsing or from inside logoutTencentIM, ends in this toast
            // and is not rethrown, so the request method goes on to parse the reply itself.
            ToastUtil.toastShortMessage("数据异常！");
        }
    }

    /**
     * 退出登录
     */
    public static void logoutTencentIM() {
        // userId is read from the "user" store first, because that store is cleared below and
        // XGPushManager.delAccount still needs the id at the end.
        String userId = SPUtils.getInstance("user").getString("userId");
        Message message=new Message();
        message.what=206;
        // The EventBus message is posted before any stored data is cleared.
        EventBus.getDefault().post(message);

        // Token and userId are cleared both in the default SPUtils store and in the ConstantUtil
        // fields, so later requests send an empty zc_token.
        SPUtils.getInstance().put("token", "");
        SPUtils.getInstance().put("userId", "");
        SPUtils.getInstance("user").clear();
        ConstantUtil.token = "";
        ConstantUtil.USER_ID = "";
        // All open activities are finished before LoginActivity is started from the application
        // context, so the login screen is left as the only one shown.
        ActivityManager.getActivityManager().finishAllActivity();
        ActivityUtils.startActivity(new Intent(MyApplication.getAppContext(), LoginActivity.class));
        // The push account name is "general" followed by the userId read at the start of this
        // method.
        XGPushManager.delAccount(MyApplication.getAppContext(), "general" + userId);
    }
}
