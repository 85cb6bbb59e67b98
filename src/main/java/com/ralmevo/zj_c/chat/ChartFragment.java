/*
 * Shows one conversation inside a ChatLayout, configured from the ChatInfo that the hosting
 * activity puts in the fragment arguments under "chatInfo". Each onResume reads that object,
 * rebuilds the view wiring in initView and then hands the layout to ChatLayoutHelper for avatars,
 * custom message drawing and input actions, so arguments must be set before the fragment resumes.
 * The chat id prefix and the shared flags in ConstantUtil and Constants decide which profile
 * screen an avatar opens and whether the input bar is shown. Member picker results feed back into
 * the input bar, and pausing stops any voice playback.
 */
package com.ralmevo.zj_c.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chat.report_chat.ChatUserHomeActivity;
import com.ralmevo.zj_c.home.shop_home.ShopHomeByUserIdActivity;
import com.ralmevo.zj_c.tuikit.uikit.base.BaseFragment;
import com.ralmevo.zj_c.tuikit.uikit.component.AudioPlayer;
import com.ralmevo.zj_c.tuikit.uikit.component.TitleBarLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.ChatLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.base.ChatInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.input.InputLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.MessageLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.group.info.GroupInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.message.MessageInfo;
import com.ralmevo.zj_c.utils.Constants;

import java.util.List;

public class ChartFragment extends BaseFragment {

    private static final String TAG = ChartFragment.class.getSimpleName();

    /**
     * Root view inflated in onCreateView; initView looks up the chat layout inside it, so initView
     * may only run after onCreateView.
     */
    private View mBaseView;
    /**
     * Stays null until the first resume with a non-null ChatInfo, which is why onDestroy checks
     * it.
     */
    private ChatLayout mChatLayout;
    /**
     * Replaced on every resume from the "chatInfo" argument.
     */
    private ChatInfo mChatInfo;
    private TitleBarLayout mTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mBaseView = inflater.inflate(R.layout.fragment_chart, container, false);
        return mBaseView;
    }

    /**
     * Binds the layout to mChatInfo and installs click listeners; mChatInfo must be non-null, and
     * since this runs on each resume the listeners are set again each time the fragment comes
     * back.
     */
    private void initView() {
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);

        // Records in shared static state whether this chat's id starts with "shopkeeper" (TYPE 1)
        // or not (TYPE 0), so anything reading ConstantUtil.TYPE sees the kind of the chat most
        // recently resumed.
        if (mChatInfo.getId().startsWith("shopkeeper")) {
            ConstantUtil.TYPE = 1;
        } else {
            ConstantUtil.TYPE = 0;
        }

        //获取标题栏对象，进行自定义
        mTitleBar = mChatLayout.getTitleBar();
        // Any nonzero CHAT_SETTYPE makes the screen read-only by hiding the settings icon and the
        // whole input bar.
        if (Constants.CHAT_SETTYPE != 0) {
            mTitleBar.getRightIcon().setVisibility(View.GONE);
            mChatLayout.getInputLayout().setVisibility(View.GONE);
        }
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Only chat type 1 gets a right-button handler; for other types a tap on the right icon
        // does nothing here.
        if (mChatInfo.getType() == 1) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChatSetActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("content", mChatInfo);
                    getActivity().startActivity(intent);
                }
            });
        }

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {

            //设置消息长按监听器
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                //列表位置减一后显示弹出菜单
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                if (null == messageInfo) {
                    return;
                }
                // Same prefix test as in initView: in a "shopkeeper" chat the avatar opens the
                // shop page, otherwise the user home card.
                if (mChatInfo.getId().startsWith("shopkeeper")) {
                    // substring(10) drops the first ten characters of the sender's user id, which
                    // equals the length of "shopkeeper"; for example an id of 15 characters yields
                    // its last 5, and an id shorter than ten characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    ActivityUtils.startActivity(new Intent(MyApplication.getAppContext(), ShopHomeByUserIdActivity.class)
                            .putExtra("userId", messageInfo.getTimMessage().getUserID().
                                    substring(10, messageInfo.getTimMessage().getUserID().length()))
                            .putExtra("logo", messageInfo.getTimMessage().getFaceUrl())
                            .putExtra("name", messageInfo.getTimMessage().getNickName()));
                } else {
                    Intent intent = new Intent(getActivity(), ChatUserHomeActivity.class);
                    intent.putExtra("card_headImg", messageInfo.getTimMessage().getFaceUrl());
                    intent.putExtra("card_nickName", messageInfo.getTimMessage().getNickName());
                    intent.putExtra("card_userId", messageInfo.getTimMessage().getUserID());
                    intent.putExtra("card_type", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            }
        });

        mChatLayout.getInputLayout().setStartActivityListener(new InputLayout.onStartActivityListener() {
            @Override
            public void onStartGroupMemberSelectActivity() {
                //启动群成员选择界面
                Intent intent = new Intent(getActivity(), StartGroupMemberSelectActivity.class);
                // Builds a minimal GroupInfo holding only this chat's id and name for the picker;
                // request code 1 ties the picker's result to onActivityResult.
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setId(mChatInfo.getId());
                groupInfo.setChatName(mChatInfo.getChatName());
                intent.putExtra("groupInfo", groupInfo);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Maps the @ kinds in the conversation's at-info list to a banner: visible with one of three
     * labels, or hidden when neither kind is present.
     */
    private void updateAtInfoLayout() {
        int type = getAtInfoType(mChatInfo.getAtInfoList());
        switch (type) {
            case USER_AT_ME:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText("[有人@我]");
                break;
            case USER_AT_ALL:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText("[@所有人]");
                break;
            case USER_AT_ALL_AND_ME:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText("[有人@我][@所有人]");
                break;
            default:
                mChatLayout.getAtInfoLayout().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Combined result codes of getAtInfoType; USER_AT_ALL_AND_ME is the case where both flags are
     * set.
     */
    private static final int NOT_AT_ME_AND_ALL = 0;
    private static final int USER_AT_ME = 1;
    private static final int USER_AT_ALL = 2;
    private static final int USER_AT_ALL_AND_ME = 3;

    // V2TIMGroupAtInfo 的 @ 类型
    private static final int V2TIM_AT_ME = 1;
    private static final int V2TIM_AT_ALL = 2;

    /**
     * Scans every entry and sets one flag per kind, ignoring kinds other than 1 and 2; e.g. kinds
     * [1, 2, 1] set both flags and give USER_AT_ALL_AND_ME (3), [2] gives USER_AT_ALL (2), and a
     * null or empty list gives 0 without scanning.
     */
    private int getAtInfoType(List<V2TIMGroupAtInfo> infoList) {
        if (null == infoList || infoList.isEmpty()) {
            return NOT_AT_ME_AND_ALL;
        }
        boolean atMe = false;
        boolean atAll = false;
        for (final V2TIMGroupAtInfo info : infoList) {
            if (info.getAtType() == V2TIM_AT_ME) {
                atMe = true;
            } else if (info.getAtType() == V2TIM_AT_ALL) {
                atAll = true;
            }
        }
        if (atMe && atAll) {
            return USER_AT_ALL_AND_ME;
        }
        if (atAll) {
            return USER_AT_ALL;
        }
        if (atMe) {
            return USER_AT_ME;
        }
        return NOT_AT_ME_AND_ALL;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the member picker started with request code 1 when it returns a picked
        // member. In that case data must not be null.
        if (requestCode == 1 && resultCode == StartGroupMemberSelectActivity.RESULT_MEMBER_SELECTED) {
            String id = data.getStringExtra("user_id_select");
            String name = data.getStringExtra("user_namecard_select");
            mChatLayout.getInputLayout().updateInputText(name, id);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume; without a "chatInfo" entry nothing is set up and mChatLayout
        // can stay null.
        mChatInfo = (ChatInfo) this.getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return;
        }
        initView();
        // ChatLayout UI 自定义接口
        ChatLayoutHelper helper = new ChatLayoutHelper(getActivity());
        // Must run after initView, because it customizes the layout that initView looked up and
        // initialised.
        helper.customizeChatLayout(mChatLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        //语音消息播放时，退出聊天界面，关闭语音播放
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatLayout != null) {
            // Guarded because a resume with null ChatInfo never runs initView.
            mChatLayout.exitChat();
        }
    }
}
