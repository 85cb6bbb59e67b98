/*
 * Receives WeChat Pay results and reports them over EventBus. Success posts an EventbusData with
 * code 8888, a cancellation only shows a toast, and any other error is logged and posts code 7777.
 * Both onCreate and onNewIntent pass the intent to the SDK, so a reused instance still handles the
 * newest result.
 */
package com.ralmevo.zj_c.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.entity.EventbusData;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private static final String TAG = "WXPayEntryActivity";


	private String appid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() matching the intent that is about to be handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
             // Only pay responses close the activity; responses of other types leave it open.
             if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
                 // 0 is ERR_OK and -2 is ERR_USER_CANCEL in the SDK. A cancel posts no event, so
                 // subscribers waiting for 8888 or 7777 receive nothing.
                 if(resp.errCode == 0){
                     EventBus.getDefault().post(new EventbusData().setCode(8888));
                     //告诉前台成功了
                 }else if(resp.errCode == -2){
                     //取消支付
                     ToastUtils.showShort("付款已取消");
                 }else{
                     LogUtils.e(resp.errCode);
                     EventBus.getDefault().post(new EventbusData().setCode(7777));
                 }
                 finish();
             }
	}
}
