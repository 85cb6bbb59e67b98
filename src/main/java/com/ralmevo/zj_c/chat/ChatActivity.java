/*
 * Hosts ChartFragment for one conversation, opened either by a normal intent carrying a serialized
 * ChatInfo or by an offline push intent that OfflineMessageDispatcher can parse. chat() turns
 * either form into a bundle with "chatInfo" and attaches a new fragment when the IM SDK reports a
 * logged-in state; otherwise it forwards the bundle to the password login screen and finishes.
 * Each resume also asks the server for the shop view status of the chat id and stores the outcome
 * in ConstantUtil.VIEW_STATUS.
 */
package com.ralmevo.zj_c.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.imsdk.v2.V2TIMManager;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.WindowSoftModeAdjustResizeExecutor;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.login.LoginByPswActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.OfflineMessageBean;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

import okhttp3.Call;

public class ChatActivity extends AppCompatActivity implements NetUtils.Callback{

    private static final String TAG = ChatActivity.class.getSimpleName();

    private ChartFragment mChatFragment;
    private ChatInfo mChatInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        //沉浸式状态栏
        StatusBarUtil2.immersive(this);
        StatusBarUtil2.darkMode(this);
        StatusBarUtil2.setPaddingSmart(this, findViewById(R.id.title_bar));

        //设置activity在输入法弹起时的模式（这里的效果是输入法会将试图顶起来，不然会挡住输入框）
        new WindowSoftModeAdjustResizeExecutor(this);
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);

        chat(getIntent());

        ActivityManager.getActivityManager().addActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Runs the same path as onCreate, so a new intent for a running activity replaces the
        // fragment with one for the new chat.
        chat(intent);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        getShopViewStatusAPI();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing IS_AUTO means a later resume does not resend the shared message from
        // ChatLayoutHelper.customizeChatLayout unless something sets the flag again.
        ConstantUtil.IS_AUTO = false;
    }

    private void chat(Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.i(TAG, "bundle: " + bundle + " intent: " + intent);
        if (bundle == null) {
            startSplashActivity(null);
            return;
        }
        // A parsed offline message takes priority: a fresh ChatInfo with only type and sender is
        // written back into the bundle, so the fragment reads it from its arguments like any other
        // chat.
        OfflineMessageBean bean = OfflineMessageDispatcher.parseOfflineMessage(intent);
        if (bean != null) {
            mChatInfo = new ChatInfo();
            mChatInfo.setType(bean.chatType);
            mChatInfo.setId(bean.sender);
            bundle.putSerializable("chatInfo", mChatInfo);
            Log.i(TAG, "offline mChatInfo: " +mChatInfo);
        } else {
            mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
            if (mChatInfo == null) {
                startSplashActivity(null);
                return;
            }
        }

        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
        	mChatFragment = new ChartFragment();
        	mChatFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the replace go through even after the activity state
            // has been saved, as can happen when onNewIntent arrives.
            getFragmentManager().beginTransaction().replace(com.ralmevo.zj_c.R.id.empty_view, mChatFragment).commitAllowingStateLoss();
        } else {
            // Not logged in: the login screen receives the full bundle, chatInfo included.
            startSplashActivity(bundle);
        }
    }

    private void startSplashActivity(Bundle bundle) {
        Intent intent = new Intent(this, LoginByPswActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The endpoint path doubles as the callback TAG that onError and onResponse switch on; the
     * loading dialog stays up until either callback dismisses it.
     */
    public void getShopViewStatusAPI(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("shopIm", mChatInfo.getId()), "/general/im/shopViewStatus", this);
        Utils.showDialog(this);
    }
    @Override
    public void onError(Call call, Exception e, int id, String TAG) {
        try {
            Utils.dismissDialog(this);
            switch (TAG) {
                case "/general/im/shopViewStatus":
                    ConstantUtil.VIEW_STATUS = false;
                    break;
            }
        }catch (Exception e2){
        }
    }

    @Override
    public void onResponse(String response, int id, String TAG) {
        try{
            Utils.dismissDialog(this);
            switch (TAG){
                case "/general/im/shopViewStatus":
                    // Any HTTP response counts as true whatever its body; only an error callback
                    // sets false.
                    ConstantUtil.VIEW_STATUS = true;
                    break;
            }
        }catch (Exception e){

        }
    }
}
