/*
 * Shows the settings screen for a one-to-one chat whose peer account id arrives in the serialized
 * ChatInfo extra "content". On start it binds the pin switch to ConversationManagerKit and fires
 * three independent IM SDK queries (profile, blacklist, friend list), which all fill one shared
 * ContactItemBean and the fields userId, blackType, userName and userLogo. Most click actions read
 * that state, so they only work once the callbacks have run. Blacklisting happens in two stages: a
 * server POST first, then the IM SDK blacklist when the server reports success, with a server
 * deleteBlack call if the IM step fails. Deleting the friend or confirming the clear dialog
 * removes the conversation and closes any open ChatActivity and this screen.
 */
package com.ralmevo.zj_c.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.ralmevo.zj_c.ActivityManager;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.chat.chat_record.SearchChatRecordActivity;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.chat.report_chat.ChatUserHomeActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.shop_home.BlackListEnty;
import com.ralmevo.zj_c.home.shop_home.ShopHomeByUserIdActivity;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.contact.ContactItemBean;
import com.ralmevo.zj_c.tuikit.uikit.modules.conversation.ConversationManagerKit;
import com.ralmevo.zj_c.tuikit.uikit.utils.TUIKitLog;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * The class is its own click listener, dialog callback and NetUtils callback, so every server
 * reply comes back to onResponse or onError, where the switch matches on the same path string that
 * was passed to the request.
 */
public class ChatSetActivity extends BaseActivity implements View.OnClickListener, DailogUtils.DialogCallback, NetUtils.Callback {

    private static final String TAG = ChatSetActivity.class.getSimpleName();
    /**
     * Its id is the IM account id used for pinning, deleting, blacklisting and all three profile
     * lookups; a missing "content" extra leaves this null and initView throws at the pin switch.
     */
    private ChatInfo data;
    private LinearLayout layout_chat_set_userHead;
    private CircleImageView chat_set_userHead;
    private TextView chat_set_userName;
    private TextView chat_set_userAccount;
    private HomeDataBean homeDataBean;
    /**
     * Holds "0" when the account starts with "general" and "1" otherwise; it is parsed to an int
     * for addBlack and sent as text to deleteBlack, and stays null until the profile callback
     * succeeds.
     */
    private String blackType;
    /**
     * Any of the three loadUserProfile callbacks can assign this same bean, but only the profile
     * callback sets its id, so a friend-list reply that arrives first leaves a non-null object
     * whose id is still null.
     */
    private ContactItemBean mContactInfo;
    private SwitchView switchView_disturb;
    /**
     * Account id with its type prefix removed, e.g. "general123" becomes "123"; it is sent to the
     * server as blackSub and passed to the shop home screen.
     */
    private String userId;
    /**
     * Together with userName, this is copied from the profile callback and reused as intent extras
     * and in the blacklist entry.
     */
    private String userLogo;
    private String userName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_set;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setMiddleTitleText("聊天设置");
        setLeftTextOrImageListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_set);
        initView();
    }

    @Override
    protected void initView() {

        super.initView();
        initActionBar();
        layout_chat_set_userHead = (LinearLayout) findViewById(R.id.layout_chat_set_userHead);
        chat_set_userHead = (CircleImageView) findViewById(R.id.chat_set_userHead);
        chat_set_userName = (TextView) findViewById(R.id.chat_set_userName);
        chat_set_userAccount = (TextView) findViewById(R.id.chat_set_userAccount);
        data = (ChatInfo) getIntent().getSerializableExtra("content");
        layout_chat_set_userHead.setOnClickListener(this);
        findViewById(R.id.deleteBtn).setOnClickListener(this);
        findViewById(R.id.addBlackBtn).setOnClickListener(this);
        findViewById(R.id.chatReportBtn).setOnClickListener(this);
        findViewById(R.id.setRemarkBtn).setOnClickListener(this);
        findViewById(R.id.chatRecordBtn).setOnClickListener(this);
        findViewById(R.id.clearBtn).setOnClickListener(this);
        findViewById(R.id.chat_set_send).setOnClickListener(this);
        final SwitchView switchView = (SwitchView) findViewById(R.id.chatTopSwtich);
        // The switch starts from the stored pin state for this conversation id.
        switchView.setOpened(ConversationManagerKit.getInstance().isTopConversation(data.getId()));

        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                ConversationManagerKit.getInstance().setConversationTop(data.getId(), true);
                // The view is set explicitly after the pin flag is written, so the switch shows
                // the value just stored.
                switchView.setOpened(true);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                ConversationManagerKit.getInstance().setConversationTop(data.getId(), false);
                switchView.setOpened(false);
            }


        });

        // Runs last because its callbacks write into the header views found above.
        loadUserProfile();
    }

    @Override
    public void onClick(View v) {
        try {
            // Taps are ignored while ButtonUtils.isFastClick() returns true; the surrounding try
            // also swallows exceptions from any branch, such as a null mContactInfo in ImChat or
            // an unparsable userId in addBlacks.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.chat_set_send:
                    ImChat();
                    break;
                case R.id.setRemarkBtn:
                    Intent remark_intent = new Intent(ChatSetActivity.this, ChatSetMarkActivity.class);
                    remark_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Passes the same ChatInfo under the "content" key, which ChatSetMarkActivity
                    // reads to know whose remark to change.
                    remark_intent.putExtra("content", data);
                    ActivityUtils.startActivity(remark_intent);
                    break;
                case R.id.chatReportBtn:
                    ActivityUtils.startActivity(new Intent(this, ChatReport1Activity.class).putExtra("fromType", "4"));   //聊天举报
                    break;
                case R.id.addBlackBtn:
                    addBlacks();
                    break;

                case R.id.deleteBtn:
                    delete();
                    break;
                case R.id.chatRecordBtn: {

                    // Until one of the profile callbacks has assigned mContactInfo, this tap does
                    // nothing.
                    if (mContactInfo != null) {
                        ChatInfo searchChatInfo = new ChatInfo();
                        searchChatInfo.setType(V2TIMConversation.V2TIM_C2C);
                        searchChatInfo.setId(mContactInfo.getId());

                        // The title falls back from remark to nickname to raw id: a remark "Boss"
                        // beats any nickname, and with both empty the account id is shown.
                        String name = mContactInfo.getId();
                        //设置联系人备注
                        if (!TextUtils.isEmpty(mContactInfo.getRemark())) {
                            name = mContactInfo.getRemark();
                        } else if (!TextUtils.isEmpty(mContactInfo.getNickname())) {
                            name = mContactInfo.getNickname();
                        }
                        searchChatInfo.setChatName(name);
                        Intent intent = new Intent(this, SearchChatRecordActivity.class);
                        intent.putExtra("chatInfo", searchChatInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);


                    }
                }
                break;
                case R.id.layout_chat_set_userHead: {

                    // The destination is chosen from the displayed account text, which the profile
                    // callback fills with the full IM id. Shop home gets the stripped userId; user
                    // home gets the full account. Before the profile loads, the text is empty, so
                    // the else branch runs with null extras.
                    if (chat_set_userAccount.getText().toString().trim().startsWith("shopkeeper")) {
                        ActivityUtils.startActivity(new Intent(MyApplication.getAppContext(), ShopHomeByUserIdActivity.class).putExtra("userId", userId).putExtra("logo", userLogo).putExtra("name", userName));
                    } else {
                        Intent intent = new Intent(this, ChatUserHomeActivity.class);
                        intent.putExtra("card_headImg", userLogo);
                        intent.putExtra("card_nickName", userName);
                        intent.putExtra("card_userId", chat_set_userAccount.getText().toString().trim());
                        intent.putExtra("card_type", 1);   //1为用户；2为网红
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    break;
                }
                case R.id.clearBtn:
                    // Request code 2001 is the value onConfirm checks; cancelling does nothing.
                    new DailogUtils().setTitle(null).setContent("确定要删除该会话的所有通话记录吗？")
                            .setLeftBtnText("取消").setRightBtnText("删除").setLefBtnColor(getResources().getColor(R.color.text_999999)).setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                            .dialog(this, 2001, this).show();

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens a fresh C2C chat with the contact's id, so it needs mContactInfo with an id already
     * set; otherwise the exception is caught in onClick.
     */
    private void ImChat() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(mContactInfo.getId());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * First blacklist stage. Its precondition is that the profile callback has set userId and
     * blackType: parsing a null value throws NumberFormatException, which onClick catches before
     * any request is sent. The loading dialog shown here is dismissed in onResponse or onError.
     */
    private void addBlacks() {
        PostStringBuilder postStringBuilder = NetUtils.postHttpGetBuilder();
        BlackListEnty blackListEnty = new BlackListEnty();
        blackListEnty.setBlackSub(Long.parseLong(userId));
        blackListEnty.setBlackType(Integer.parseInt(blackType));
        blackListEnty.setLogo(userLogo);
        blackListEnty.setName(userName);
        NetUtils.getDataByPost(postStringBuilder.content(InputToJson.addBlack(blackListEnty)), "/general/personal/addBlack", this);
        Utils.showDialog(this);
    }

    /**
     * Removes the server entry using the same blackSub and blackType. onResponse has no case for
     * this tag, so its reply only dismisses the dialog.
     */
    private void deleteBlackById() {
        GetBuilder getBuilder = NetUtils.getHttpGetBuilder();
        getBuilder.addParams("blackSub", userId).addParams("blackType", blackType);
        NetUtils.getDataByGet(getBuilder, "/general/personal/deleteBlack/", this);
        Utils.showDialog(this);
    }

    @Override
    public void onConfirm(int requestCode) {
        // Only the clear dialog's code is handled. ChatActivity is closed before this screen, so
        // neither is left open on the deleted conversation.
        if (requestCode == 2001) {
            ConversationManagerKit.getInstance().deleteConversation(data.getId(), false);
            ActivityManager.getActivityManager().finishActivity(ChatActivity.class);
            finish();
        }
    }

    @Override
    public void onCancel(int requestCode) {
    }

    /**
     * Removes the peer from the friend list in both directions. On error the failure is only
     * logged and the screen stays open; on success the cleanup matches the clear-dialog confirm.
     */
    private void delete() {

        List<String> list = new ArrayList<>();
        list.add(data.getId());
        V2TIMManager.getFriendshipManager().deleteFromFriendList(list, V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "deleteFriends err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                TUIKitLog.i(TAG, "deleteFriends success");
                ConversationManagerKit.getInstance().deleteConversation(data.getId(), false);
                ActivityManager.getActivityManager().finishActivity(ChatActivity.class);
                finish();
            }
        });


    }

    /**
     * Second blacklist stage, reached only after the server reports success. The id is split on
     * commas, so a plain id gives a one-element list and "a,b" blacklists both. An IM failure
     * rolls back the server entry through deleteBlackById.
     */
    private void addBlack() {

        String[] blacks = data.getId().split(",");
        List<String> list = new ArrayList<String>();
        for (String userId : blacks) {
            list.add(userId);
        }

        V2TIMManager.getFriendshipManager().addToBlackList(list, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "addBlackList err code = " + code + ", desc = " + desc);
                deleteBlackById();
            }

            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                TUIKitLog.v(TAG, "addBlackList success");
                ToastUtils.showShort("已添加至黑名单");
                ActivityManager.getActivityManager().finishActivity(ChatActivity.class);
                finish();


            }
        });

    }


    @Override
    public void onError(Call call, Exception e, int id, String requestTag) {
        // 隐藏加载对话框
        try {
            // Dismisses the loading dialog on any network failure; no message is shown.
            Utils.dismissDialog(this);
        } catch (Exception e1) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String result, int id, String requestTag) {
        // 隐藏加载对话框
        try {
            // The dialog is dismissed before dispatch, so it closes for every reply, including
            // tags with no case below; a JSON parse failure is caught and printed.
            Utils.dismissDialog(this);
            switch (requestTag) {
                case "/general/personal/addBlack":
                    homeDataBean = GsonUtils.fromJson(result, HomeDataBean.class);
                    if (ServerCode.CODE_SUCCESS == homeDataBean.getCode()) {
                        // 服务端加入黑名单成功后，再加入 IM 黑名单
                        addBlack();
                    } else {
                        ToastUtil.toastShortMessage(homeDataBean.getMessage());
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three requests run without any ordering. Each success callback writes into the same
     * bean, which starts as a non-friend, so the final avatar and the moment mContactInfo gains an
     * id depend on which reply lands last.
     */
    private void loadUserProfile() {

        List<String> uidList = new ArrayList<>();
        uidList.add(data.getId());

        final ContactItemBean bean = new ContactItemBean();
        bean.setFriend(false);
        V2TIMManager.getInstance().getUsersInfo(uidList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "loadUserProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(final List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                // Exactly one profile is expected because one id was requested; any other result
                // leaves userId, blackType, userName and userLogo null.
                if (v2TIMUserFullInfos == null || v2TIMUserFullInfos.size() != 1) {
                    return;
                }
                V2TIMUserFullInfo userFullInfo = v2TIMUserFullInfos.get(0);
                bean.setNickname(userFullInfo.getNickName());
                bean.setId(userFullInfo.getUserID());
                bean.setAvatarurl(userFullInfo.getFaceUrl());


                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.defalt_sfang)
                        .override(Target.SIZE_ORIGINAL);
                Glide.with(ChatSetActivity.this).load(userFullInfo.getFaceUrl()).apply(options).into(chat_set_userHead);
                chat_set_userName.setText(userFullInfo.getNickName());
                chat_set_userAccount.setText(userFullInfo.getUserID());
                // 按账号前缀区分类型并截取用户 id
                if (userFullInfo.getUserID().startsWith("general")) {
                    // 0用户/1网红
                    blackType = "0";
                    userId = userFullInfo.getUserID().substring(7, userFullInfo.getUserID().length());
                } else {
                    blackType = "1";
                    userId = userFullInfo.getUserID().substring(10, userFullInfo.getUserID().length());
                }

                userName = userFullInfo.getNickName();
                userLogo = userFullInfo.getFaceUrl();
                mContactInfo = bean;
            }
        });


        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "getBlackList err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                // An empty blacklist leaves the bean unflagged and mContactInfo untouched.
                if (v2TIMFriendInfos == null || v2TIMFriendInfos.size() <= 0) {
                    return;
                }

                for (V2TIMFriendInfo friendInfo : v2TIMFriendInfos) {
                    // The match uses the full IM account id, not the stripped userId.
                    if (TextUtils.equals(friendInfo.getUserID(), data.getId())) {
                        bean.setBlackList(true);
                        mContactInfo = bean;
                        break;
                    }
                }
            }
        });

        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "getFriendList err code = " + code + ", desc = " + desc);
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                if (v2TIMFriendInfos != null && v2TIMFriendInfos.size() > 0) {
                    for (V2TIMFriendInfo friendInfo : v2TIMFriendInfos) {
                        if (TextUtils.equals(friendInfo.getUserID(), data.getId())) {
                            bean.setFriend(true);
                            bean.setRemark(friendInfo.getFriendRemark());
                            // The friend record's avatar overwrites the profile avatar if this
                            // reply runs after the profile callback, and is overwritten by it
                            // otherwise.
                            bean.setAvatarurl(friendInfo.getUserProfile().getFaceUrl());
                            break;
                        }
                    }
                }
                // Assigned even when the list is empty or has no match, so a successful reply
                // always makes mContactInfo non-null.
                mContactInfo = bean;
            }
        });

    }
}
