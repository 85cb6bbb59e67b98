/*
 * Shows five privacy switches that mirror flags held in ConstantUtil, and saves a change on the
 * server when one is tapped. A tap stores the switch's number in type, and upDataPrivacy posts a
 * user with that one flag inverted and the other four as stored, then shows a dialog. The NetUtils
 * callbacks dismiss the dialog and flip the stored flag only when the server returns the success
 * code. They then redraw every switch from the flags. The screen also opens the privacy agreement
 * page and the blacklist screen.
 */
package com.ralmevo.zj_c.my.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ch.ielse.view.SwitchView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.WebActivity;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.UserInfo;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.Call;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    /**
     * Each switch is drawn as opened when its ConstantUtil flag is nonzero, in initView and again
     * after every reply or error.
     */
    private SwitchView isVideoSale, isAddFriend, isRecommendFriend, isPhoneSearch, isUsernameSearch;

    /**
     * Holds the number, 1 to 5, of the switch last tapped. onResponse reads it again when the
     * reply arrives, so it must still hold that switch's number then.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The left action bar image then reaches onClick as rl_left_imageview, which closes the
        // screen.
        setLeftTextOrImageListener(this);
        setMiddleTitleText("隐私设置");
    }

    @Override
    protected void initView() {
        super.initView();
        // Called here, after super.initView, so the title and back listener are set up along with
        // the views.
        initActionBar();

        findViewById(R.id.blackListBtn).setOnClickListener(this);
        findViewById(R.id.xieyiBtn).setOnClickListener(this);
        isVideoSale = findViewById(R.id.isVideoSale);
        isAddFriend = findViewById(R.id.isAddFriend);
        isRecommendFriend = findViewById(R.id.isRecommendFriend);
        isPhoneSearch = findViewById(R.id.isPhoneSearch);
        isUsernameSearch = findViewById(R.id.isUsernameSearch);

        isVideoSale.setOnClickListener(this);
        isAddFriend.setOnClickListener(this);
        isRecommendFriend.setOnClickListener(this);
        isPhoneSearch.setOnClickListener(this);
        isUsernameSearch.setOnClickListener(this);


        // A flag of 1 or any other nonzero value shows the switch opened, and 0 shows it closed.
        isVideoSale.setOpened(ConstantUtil.IS_HOME != 0);
        isAddFriend.setOpened(ConstantUtil.IS_ADD_FRIEND != 0);
        isRecommendFriend.setOpened(ConstantUtil.IS_RECOMMEND_FRIEND != 0);
        isPhoneSearch.setOpened(ConstantUtil.IS_PHONE_SEARCH != 0);
        isUsernameSearch.setOpened(ConstantUtil.IS_USERNAME_SEARCH != 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The five switch cases differ only in the number put in type before the same upload. The
        // agreement and blacklist cases just open other screens.
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.isVideoSale:
                type = 1;
                upDataPrivacy();
                break;
            case R.id.isAddFriend:
                type = 2;
                upDataPrivacy();
                break;
            case R.id.isRecommendFriend:
                type = 3;
                upDataPrivacy();
                break;
            case R.id.isPhoneSearch:
                type = 4;
                upDataPrivacy();
                break;
            case R.id.isUsernameSearch:
                type = 5;
                upDataPrivacy();
                break;
            case R.id.xieyiBtn:
                // WebActivity gets the page address and title through the "url" and "title"
                // extras.
                intent = new Intent(PrivacyActivity.this, WebActivity.class);
                intent.putExtra("url", "http://app-host.example/app/cweb/index.html#/disclosure");
                intent.putExtra("title", "隐私协议");
                ActivityUtils.startActivity(intent);
                break;
            case R.id.blackListBtn:
                ActivityUtils.startActivity(new Intent(PrivacyActivity.this, ControlBlacklistActivity.class));
                break;
        }
    }

    /**
     * Builds a full user record with all five flags, so the server receives every setting and not
     * only the changed one. For the tapped flag, a value of 0 becomes 1 and any nonzero value
     * becomes 0. With IS_PHONE_SEARCH at 1 and type 4, for example, 0 is sent and the other four
     * go out unchanged. ConstantUtil is not touched here and keeps the old values until a
     * successful reply.
     */
    private void upDataPrivacy(){
        UserInfo.User user = new UserInfo.User();
        if (1 == type) {
            user.setIsHome(ConstantUtil.IS_HOME == 0 ? 1 : 0);
            user.setIsAddFriend(ConstantUtil.IS_ADD_FRIEND);
            user.setIsRecommendFriend(ConstantUtil.IS_RECOMMEND_FRIEND);
            user.setIsPhoneSearch(ConstantUtil.IS_PHONE_SEARCH);
            user.setIsUsernameSearch(ConstantUtil.IS_USERNAME_SEARCH);
        } else if (2 == type) {
            user.setIsHome(ConstantUtil.IS_HOME);
            user.setIsAddFriend(ConstantUtil.IS_ADD_FRIEND == 0 ? 1 : 0);
            user.setIsRecommendFriend(ConstantUtil.IS_RECOMMEND_FRIEND);
            user.setIsPhoneSearch(ConstantUtil.IS_PHONE_SEARCH);
            user.setIsUsernameSearch(ConstantUtil.IS_USERNAME_SEARCH);
        } else if (3 == type) {
            user.setIsHome(ConstantUtil.IS_HOME);
            user.setIsAddFriend(ConstantUtil.IS_ADD_FRIEND);
            user.setIsRecommendFriend(ConstantUtil.IS_RECOMMEND_FRIEND == 0 ? 1 : 0);
            user.setIsPhoneSearch(ConstantUtil.IS_PHONE_SEARCH);
            user.setIsUsernameSearch(ConstantUtil.IS_USERNAME_SEARCH);
        } else if (4 == type) {
            user.setIsHome(ConstantUtil.IS_HOME);
            user.setIsAddFriend(ConstantUtil.IS_ADD_FRIEND);
            user.setIsRecommendFriend(ConstantUtil.IS_RECOMMEND_FRIEND);
            user.setIsPhoneSearch(ConstantUtil.IS_PHONE_SEARCH == 0 ? 1 : 0);
            user.setIsUsernameSearch(ConstantUtil.IS_USERNAME_SEARCH);
        } else if (5 == type) {
            user.setIsHome(ConstantUtil.IS_HOME);
            user.setIsAddFriend(ConstantUtil.IS_ADD_FRIEND);
            user.setIsRecommendFriend(ConstantUtil.IS_RECOMMEND_FRIEND);
            user.setIsPhoneSearch(ConstantUtil.IS_PHONE_SEARCH);
            user.setIsUsernameSearch(ConstantUtil.IS_USERNAME_SEARCH == 0 ? 1 : 0);
        }
        // The path string passed here comes back as msg in onResponse and onError, where it
        // selects the handling branch. Both callbacks must keep matching this exact string.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.upDataPrivacy(user)), "/general/personal/updateInfo/", PrivacyActivity.this);
        // The dialog is shown after the request is queued and is dismissed first in either
        // callback.
        Utils.showDialog(PrivacyActivity.this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String msg) {
        // On a failed request no flag changes. Redrawing from the flags returns the switches to
        // their saved states, undoing any toggle shown by the tap. Exceptions here, such as from a
        // destroyed view, are swallowed.
        try {
            Utils.dismissDialog(PrivacyActivity.this);
            switch (msg) {
                case "/general/personal/updateInfo/":
                    isVideoSale.setOpened(ConstantUtil.IS_HOME != 0);
                    isAddFriend.setOpened(ConstantUtil.IS_ADD_FRIEND != 0);
                    isRecommendFriend.setOpened(ConstantUtil.IS_RECOMMEND_FRIEND != 0);
                    isPhoneSearch.setOpened(ConstantUtil.IS_PHONE_SEARCH != 0);
                    isUsernameSearch.setOpened(ConstantUtil.IS_USERNAME_SEARCH != 0);
                    break;
            }
        } catch (Exception e1) {

        }
    }

    @Override
    public void onResponse(String response, int id, String msg) {
        try {
            Utils.dismissDialog(PrivacyActivity.this);
            switch (msg) {
                case "/general/personal/updateInfo/":
                    // An empty response skips parsing but still falls through to the redraw below,
                    // so the switches return to their saved states.
                    if (!CheckUtil.IsEmpty(response)) {
                        UserInfo userInfo = GsonUtils.fromJson(response, UserInfo.class);
                        // Any code other than the success code leaves every flag as it was.
                        if (ServerCode.CODE_SUCCESS == userInfo.getCode()) {
                            if (1 == type) {
                                // Applies the same inversion that upDataPrivacy sent, so the
                                // stored flag matches what the server saved. For example, IS_HOME
                                // 0 becomes 1 and the switch shows opened. Each if checks a
                                // separate type value, so at most one flag changes per reply.
                                ConstantUtil.IS_HOME = ConstantUtil.IS_HOME == 0 ? 1 : 0;
                                isVideoSale.setOpened(ConstantUtil.IS_HOME != 0);
                            }
                            if (2 == type) {
                                ConstantUtil.IS_ADD_FRIEND = ConstantUtil.IS_ADD_FRIEND == 0 ? 1 : 0;
                                isAddFriend.setOpened(ConstantUtil.IS_ADD_FRIEND != 0);
                            }
                            if (3 == type) {
                                ConstantUtil.IS_RECOMMEND_FRIEND = ConstantUtil.IS_RECOMMEND_FRIEND == 0 ? 1 : 0;
                                isRecommendFriend.setOpened(ConstantUtil.IS_RECOMMEND_FRIEND != 0);
                            }
                            if (4 == type) {
                                ConstantUtil.IS_PHONE_SEARCH = ConstantUtil.IS_PHONE_SEARCH == 0 ? 1 : 0;
                                isPhoneSearch.setOpened(ConstantUtil.IS_PHONE_SEARCH != 0);
                            }
                            if (5 == type) {
                                ConstantUtil.IS_USERNAME_SEARCH = ConstantUtil.IS_USERNAME_SEARCH == 0 ? 1 : 0;
                                isUsernameSearch.setOpened(ConstantUtil.IS_USERNAME_SEARCH != 0);
                            }
                        }
                    }
                    // Every switch is redrawn from the stored flags, so none keeps a state the
                    // server did not save.
                    isVideoSale.setOpened(ConstantUtil.IS_HOME != 0);
                    isAddFriend.setOpened(ConstantUtil.IS_ADD_FRIEND != 0);
                    isRecommendFriend.setOpened(ConstantUtil.IS_RECOMMEND_FRIEND != 0);
                    isPhoneSearch.setOpened(ConstantUtil.IS_PHONE_SEARCH != 0);
                    isUsernameSearch.setOpened(ConstantUtil.IS_USERNAME_SEARCH != 0);
                    break;
            }
        } catch (Exception e1) {

        }
    }
}
