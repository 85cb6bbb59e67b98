/*
 * Settings screen that opens sub-screens, shows and clears the cache size, sends the user to the
 * system app settings, and signs out. Each of the three confirmed actions opens a dialog with a
 * request code (2001 clear cache, 2002 sign out, 2003 app settings), and onConfirm switches on
 * that code. Sign-out sends a GET request whose result returns to this activity's NetUtils
 * callbacks. Those callbacks close the loading dialog opened with the request and, on success, log
 * out of the IM service.
 */
package com.ralmevo.zj_c.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.account.AccountAndSafeActivity;
import com.ralmevo.zj_c.my.currency.CurrencyActivity;
import com.ralmevo.zj_c.my.privacy.PrivacyActivity;
import com.ralmevo.zj_c.utils.DataCleanManagerUtils;
import com.ralmevo.zj_c.utils.PermissionUtils;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener, DailogUtils.DialogCallback, NetUtils.Callback {
    private DataCleanManagerUtils dataCleanManagerUtils = new DataCleanManagerUtils();
    private TextView cacheSize;
    /**
     * Last cache-size text shown; stays empty if reading the size fails.
     */
    private String cache = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("设置");
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        // 账户与安全
        findViewById(R.id.accountBtn).setOnClickListener(this);
        // 隐私设置
        findViewById(R.id.privacyBtn).setOnClickListener(this);
        // 去设置应用权限
        findViewById(R.id.noticeBtn).setOnClickListener(this);
        findViewById(R.id.currencyBtn).setOnClickListener(this);
        // 关于之交
        findViewById(R.id.aboutBtn).setOnClickListener(this);
        // 相关协议
        findViewById(R.id.agreementBtn).setOnClickListener(this);
        // 帮助与反馈
        findViewById(R.id.helpBtn).setOnClickListener(this);
        // Invitation-code row, which opens AgreementActivity with type "5".
        findViewById(R.id.ivitationCodeBtn).setOnClickListener(this);
        // 缓存清理
        findViewById(R.id.clearBtn).setOnClickListener(this);
        // 退出登录
        findViewById(R.id.loginOutBtn).setOnClickListener(this);

        cacheSize = findViewById(R.id.cacheSize);
        // Reads the cache size once when the screen is built. The size is read again only after a
        // clear.
        getTotalCache();
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.accountBtn:   // 账户与安全
                ActivityUtils.startActivity(new Intent(this, AccountAndSafeActivity.class));
                break;
            case R.id.privacyBtn:   // 隐私设置
                ActivityUtils.startActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.noticeBtn:    // 去设置应用权限
                // The request code given to dialog() comes back to onConfirm or onCancel, so one
                // callback serves all three dialogs.
                new DailogUtils()
                        .setTitle("提示")
                        .setContent("前往应用权限设置")
                        .setLeftBtnText("取消")
                        .setRightBtnText("确定")
                        .setLefBtnColor(getResources().getColor(R.color.text_999999))
                        .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                        .dialog(this, 2003, this)
                        .show();
                break;
            case R.id.currencyBtn:
                ActivityUtils.startActivity(new Intent(this, CurrencyActivity.class));
                break;
            case R.id.aboutBtn:     // 关于之交
                ActivityUtils.startActivity(new Intent(this, AboutZjActivity.class));
                break;
            case R.id.agreementBtn: // 相关协议
                // The type extras 1, 2 and 5 pick which page and title AgreementActivity shows.
                ActivityUtils.startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "1"));
                break;
            case R.id.helpBtn:      // 帮助与反馈
                ActivityUtils.startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "2"));
                break;
            case R.id.ivitationCodeBtn: //填写邀请码
                ActivityUtils.startActivity(new Intent(this, AgreementActivity.class).putExtra("type", "5"));
                break;
            case R.id.clearBtn:     // 缓存清理2001
                new DailogUtils()
                        .setTitle("是否要继续删除缓存？")
                        .setContent(null)
                        .setLeftBtnText("取消")
                        .setRightBtnText("删除")
                        .setLefBtnColor(getResources().getColor(R.color.text_999999))
                        .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                        .dialog(this, 2001, this)
                        .show();
                break;
            case R.id.loginOutBtn:  // 退出登录2002
                new DailogUtils()
                        .setTitle("确认要退出登录？")
                        .setContent(null)
                        .setLeftBtnText("取消")
                        .setRightBtnText("确定")
                        .setLefBtnColor(getResources().getColor(R.color.text_999999))
                        .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                        .dialog(this, 2002, this)
                        .show();
                break;
        }
    }

    // 获取缓存大小
    private void getTotalCache() {
        try {
            // Any exception while reading the size is logged, and the label keeps its previous
            // text.
            cache = DataCleanManagerUtils.getTotalCacheSize(this);
            cacheSize.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 退出登录
    private void signOutAPI() {
        // The request is sent before the loading dialog appears. onResponse recognises this
        // request by a tag equal to the same path string.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder(), "/general/personal/signOut", this);
        Utils.showDialog(this);
    }

    @Override
    public void onConfirm(int requestCode) {
        switch (requestCode) {
            case 2001:          // 清理缓存
                DataCleanManagerUtils.clearAllCache(this);
                // Reads the size again so the label shows what remains after clearing.
                getTotalCache();
                break;
            case 2002:
                signOutAPI();   // 退出登录
                break;
            case 2003:          // 去设置应用权限
                PermissionUtils.toAppSetting(this);
                break;
        }
    }

    /**
     * Cancel does nothing for any of the three dialogs.
     */
    @Override
    public void onCancel(int requestCode) {
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        // Exceptions while dismissing are swallowed, so a failed request ends silently after the
        // loading dialog is closed.
        try {
            Utils.dismissDialog(this);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try {
            Utils.dismissDialog(this);
            // Only the sign-out path is handled; other tags just close the dialog. Exceptions are
            // swallowed, including the one a null tag would throw in the string switch.
            switch (tag) {
                case "/general/personal/signOut":
                    Utils.logoutTencentIM(this);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
