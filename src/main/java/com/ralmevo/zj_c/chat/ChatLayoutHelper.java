/*
 * Applies app-specific tweaks to a ChatLayout after the fragment has initialised it: avatar shape
 * and size, a renderer for custom messages, audio and video call buttons and an extra input action
 * that opens the address book. When ConstantUtil.IS_AUTO is set, it also sends one custom message
 * built from the share fields in ConstantUtil, chosen by CUSTOM_TYPE. Sent and received custom
 * messages share the CustomHelloMessage JSON shape, written with Gson on send and parsed back in
 * CustomMessageDraw before CustomHelloTIMUIController draws them.
 */
package com.ralmevo.zj_c.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.ChatLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.input.InputLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.MessageLayout;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.ralmevo.zj_c.tuikit.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.ralmevo.zj_c.tuikit.uikit.modules.message.MessageInfo;
import com.ralmevo.zj_c.tuikit.uikit.modules.message.MessageInfoUtil;
import com.ralmevo.zj_c.tuikit.uikit.utils.TUIKitConstants;

/**
 * ChatLayout帮助说明类
 */
public class ChatLayoutHelper {

    private static final String TAG = ChatLayoutHelper.class.getSimpleName();

    private Context mContext;

    public ChatLayoutHelper(Context context) {
        mContext = context;
    }

    public void customizeChatLayout(ChatLayout layout) {
        // 通过ChatLayout提供的方法，获得对应的组件进而修改
        MessageLayout messageLayout = layout.getMessageLayout();
        messageLayout.setAvatarRadius(50);
        messageLayout.setAvatarSize(new int[]{48, 48});

        // 自定义某些消息的展示
        messageLayout.setOnCustomMessageDrawListener(new CustomMessageDraw());

        InputLayout inputLayout = layout.getInputLayout();

        //开启语音通话
        inputLayout.enableAudioCall();
        //开启视频聊天
        inputLayout.enableVideoCall();

        // The auto-send happens before the extra action is added and repeats on every call while
        // IS_AUTO stays true; ChatActivity clears the flag on pause.
        if (ConstantUtil.IS_AUTO) {
            sendMessage(layout);
        }

        InputMoreActionUnit action = new InputMoreActionUnit();
        action.setIconResId(R.mipmap.custom);
        action.setTitleId(R.string.test_custom_action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantUtil.IS_INTENT = false;
                ConstantUtil.IS_SHARED = false;
                Intent recommendIntent = new Intent(MyApplication.getAppContext(), AdrBookActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started through the
                // application context rather than an activity.
                recommendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getAppContext().startActivity(recommendIntent);
            }
        });
        inputLayout.addAction(action);
    }

    /**
     * Sends at most one message, chosen by CUSTOM_TYPE: "1" a name card, "2" a recommendation, "3"
     * an activity share; any other value, null included, sends nothing. Each branch fills only its
     * own fields, and Gson omits null fields by default, so unset fields do not appear in the JSON
     * payload.
     */
    private void sendMessage(ChatLayout layout) {
        //分享名片
        if ("1".equals(ConstantUtil.CUSTOM_TYPE)) {
            Gson gson = new Gson();
            CustomHelloMessage customHelloMessage = new CustomHelloMessage();
            customHelloMessage.version = TUIKitConstants.version;
            customHelloMessage.custom_type = ConstantUtil.CUSTOM_TYPE;
            customHelloMessage.card_userId = ConstantUtil.CARD_USERID;
            customHelloMessage.card_nickName = ConstantUtil.CARD_NICKNAME;
            customHelloMessage.card_headImg = ConstantUtil.CARD_HEADIMG;
            customHelloMessage.card_type = ConstantUtil.CARD_TYPE;
            customHelloMessage.shopId = ConstantUtil.SHOP_ID;
            MessageInfo info = MessageInfoUtil.buildCustomMessage(gson.toJson(customHelloMessage));
            layout.sendMessage(info, false);
        } else if ("2".equals(ConstantUtil.CUSTOM_TYPE)) {
            //分享推荐
            Gson gson = new Gson();
            CustomHelloMessage customHelloMessage = new CustomHelloMessage();
            customHelloMessage.version = TUIKitConstants.version;
            customHelloMessage.custom_type = ConstantUtil.CUSTOM_TYPE;
            customHelloMessage.recommend_type = "4";
            customHelloMessage.recommend_goodsName = ConstantUtil.TEXT;
            customHelloMessage.recommend_goodsPrice = ConstantUtil.PRICE;
            customHelloMessage.recommend_goodsImg = ConstantUtil.IMAGE_URL;
            customHelloMessage.feedId = ConstantUtil.FEED_ID;
            customHelloMessage.relationId = ConstantUtil.RELATION_ID;
            customHelloMessage.relationType = ConstantUtil.RELATION_TYPE;
            customHelloMessage.shopId = ConstantUtil.SHOP_ID;
            customHelloMessage.team_id = ConstantUtil.TEAM_ID;
            MessageInfo info = MessageInfoUtil.buildCustomMessage(gson.toJson(customHelloMessage));
            layout.sendMessage(info, false);
        } else if ("3".equals(ConstantUtil.CUSTOM_TYPE)) {
            //分享活动
            Gson gson = new Gson();
            CustomHelloMessage customHelloMessage = new CustomHelloMessage();
            customHelloMessage.version = TUIKitConstants.version;
            customHelloMessage.custom_type = ConstantUtil.CUSTOM_TYPE;
            customHelloMessage.bargaining_goodsId = ConstantUtil.ID;
            customHelloMessage.bargaining_goodsName = ConstantUtil.TEXT;
            customHelloMessage.bargaining_goodsPrice = ConstantUtil.PRICE;
            customHelloMessage.bargaining_goodsImg = ConstantUtil.IMAGE_URL;
            customHelloMessage.activity_type = ConstantUtil.ACTIVITY_TYPE;
            customHelloMessage.feedId = ConstantUtil.FEED_ID;
            customHelloMessage.relationId = ConstantUtil.RELATION_ID;
            customHelloMessage.relationType = ConstantUtil.RELATION_TYPE;
            customHelloMessage.shopId = ConstantUtil.SHOP_ID;
            customHelloMessage.team_id = ConstantUtil.TEAM_ID;
            MessageInfo info = MessageInfoUtil.buildCustomMessage(gson.toJson(customHelloMessage));
            layout.sendMessage(info, false);
        }
    }

    /**
     * 展示自定义消息
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {

        /**
         * Called for each message the list draws; returns at once for any element that is not
         * custom.
         */
        @Override
        public void onDraw(ICustomMessageViewGroup viewGroup, MessageInfo messageInfo) {
            // 只处理自定义消息
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            // 自定义消息
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            Gson gson = new Gson();
            CustomHelloMessage data = null;
            try {
                // Bytes are decoded with the platform default charset; malformed JSON is caught
                // and logged, leaving data null, and Gson also returns null for empty input.
                data = gson.fromJson(new String(customElem.getData()), CustomHelloMessage.class);
            } catch (Exception e) {
                Log.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            // A null result only logs, so the view group is left unfilled for that message.
            if (data == null) {
                Log.e(TAG, "No Custom Data: " + new String(customElem.getData()));
            }
            else {
                // Drawing is delegated with the parsed fields, whichever custom_type they carry.
                CustomHelloTIMUIController.onDraw(viewGroup, data);
            }
        }
    }
}
