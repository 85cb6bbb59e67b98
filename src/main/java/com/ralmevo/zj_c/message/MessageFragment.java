/*
 * Builds the messages tab once in onCreateView: every entry view gets this fragment as its click
 * listener, and the conversation list gets a ConversationAdapter. The list is refilled from the
 * ConversationManagerKit singleton in onResume, and again in onHiddenChanged when the tab is
 * shown, because show and hide do not trigger onResume. onClick routes by view id to one activity
 * per entry; the like, comment and share entries share one activity and differ only by an int
 * extra.
 */
package com.ralmevo.zj_c.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.message.friend_add.FriendAddActivity;
import com.ralmevo.zj_c.message.notice.order.NoticeOrderListActivity;
import com.ralmevo.zj_c.message.notice.other.ZanMsgListActivity;
import com.ralmevo.zj_c.message.notice.service.NoticeServiceListActivity;
import com.ralmevo.zj_c.message.notice.system.NoticeSystemListActivity;
import com.ralmevo.zj_c.message.search.SearchMsgActivity;
import com.ralmevo.zj_c.tuikit.uikit.modules.conversation.ConversationManagerKit;
import com.ralmevo.zj_c.utils.view.StatusBarUtil2;

/**
 * 消息tab：通知列表、点赞评论分享、搜索、添加好友和通讯录的入口，其下是会话列表
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
    /**
     * The inflated root, kept so initView can look up its children after inflation.
     */
    private View view;
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, container, false);
        // initView runs before onResume, so adapter is already set when onResume uses it.
        initView();
        return view;
    }

    private void initView() {
        StatusBarUtil2.setPaddingSmart(getActivity(), view.findViewById(R.id.title_bar));
        view.findViewById(R.id.msg_search).setOnClickListener(this);
        view.findViewById(R.id.msg_friend_add).setOnClickListener(this);
        view.findViewById(R.id.msg_adr_book).setOnClickListener(this);
        view.findViewById(R.id.msg_order).setOnClickListener(this);
        view.findViewById(R.id.msg_service).setOnClickListener(this);
        view.findViewById(R.id.msg_system).setOnClickListener(this);
        view.findViewById(R.id.msg_zan).setOnClickListener(this);
        view.findViewById(R.id.msg_comment).setOnClickListener(this);
        view.findViewById(R.id.msg_share).setOnClickListener(this);
        RecyclerView conversations = view.findViewById(R.id.msg_conversations);
        conversations.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created with the hosting Activity as its context and has no rows until
        // onResume fills it.
        adapter = new ConversationAdapter(getActivity());
        conversations.setAdapter(adapter);
    }

    // The conversations as ConversationManagerKit last loaded them, each time the tab shows.
    @Override
    public void onResume() {
        super.onResume();
        adapter.setdata(ConversationManagerKit.getInstance().getConversations());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list refreshes only when the tab becomes visible; while hidden it is left as it was.
        if (!hidden) {
            adapter.setdata(ConversationManagerKit.getInstance().getConversations());
        }
    }

    @Override
    public void onClick(View v) {
        // When ButtonUtils.isFastClick() is true, the tap does nothing.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        // Ids not listed fall through without action; each listed id was registered in initView.
        switch (v.getId()) {
            case R.id.msg_search://搜索
                ActivityUtils.startActivity(new Intent(getActivity(), SearchMsgActivity.class));
                break;
            case R.id.msg_friend_add://添加好友
                ActivityUtils.startActivity(new Intent(getActivity(), FriendAddActivity.class));
                break;
            case R.id.msg_adr_book://通讯录
                // Opened to chat, not to pick a card: a tap on a friend opens the chat and sends
                // nothing by itself.
                ConstantUtil.IS_INTENT = true;
                // IS_AUTO is reset here the same way ConversationAdapter resets it before opening
                // a chat.
                ConstantUtil.IS_AUTO = false;
                ActivityUtils.startActivity(new Intent(getActivity(), AdrBookActivity.class));
                break;
            case R.id.msg_order://订单通知
                ActivityUtils.startActivity(new Intent(getActivity(), NoticeOrderListActivity.class));
                break;
            case R.id.msg_service://服务通知
                ActivityUtils.startActivity(new Intent(getActivity(), NoticeServiceListActivity.class));
                break;
            case R.id.msg_system://系统通知
                ActivityUtils.startActivity(new Intent(getActivity(), NoticeSystemListActivity.class));
                break;
            case R.id.msg_zan://点赞
                // The values 3002, 3003 and 3001 in the "type" extra are the only difference
                // between these three entries.
                ActivityUtils.startActivity(new Intent(getActivity(), ZanMsgListActivity.class).putExtra("type", 3002));
                break;
            case R.id.msg_comment://评论
                ActivityUtils.startActivity(new Intent(getActivity(), ZanMsgListActivity.class).putExtra("type", 3003));
                break;
            case R.id.msg_share://分享
                ActivityUtils.startActivity(new Intent(getActivity(), ZanMsgListActivity.class).putExtra("type", 3001));
                break;
        }
    }
}
