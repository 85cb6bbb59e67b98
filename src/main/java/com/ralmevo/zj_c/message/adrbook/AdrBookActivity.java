/*
 * Builds the contact screen once in onCreate, then fetches the IM friend list asynchronously. The
 * callback turns each V2TIMFriendInfo into a FriendBookBean, wraps the beans with pinyin through
 * CNPinyinFactory, sorts them and refills contactList before telling the adapter. The side index
 * bar reads that same sorted list to scroll to an initial, and shows the held letter in tv_index.
 * The action bar's left control closes the screen, and rapid repeat taps are dropped.
 */
package com.ralmevo.zj_c.message.adrbook;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.search_pinyin.CNPinyin;
import com.ralmevo.zj_c.utils.search_pinyin.CNPinyinFactory;
import com.ralmevo.zj_c.utils.search_pinyin.CharIndexView;
import com.ralmevo.zj_c.utils.search_pinyin.StickyHeaderDecoration;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录: the IM friends, sorted and indexed by the pinyin of their names. A tap is handled by
 * AdrBookAdapter: it opens the chat with that friend, or hands the friend back as a card and
 * closes this screen through ActivityManager (BaseActivity registers it there).
 */
public class AdrBookActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CharIndexView charIndexView;
    private TextView tv_index;
    private AdrBookAdapter adapter;
    /**
     * The adapter holds this same list, so it is filled in place.
     */
    private List<CNPinyin<FriendBookBean>> contactList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adr_book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up in initView exist only after a layout is set, so initView has to run
        // after this call.
        setContentView(R.layout.activity_adr_book);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setMiddleTitleText("通讯录");
        setLeftTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets the title and registers this activity as the left control's listener, which onClick
        // matches by R.id.rl_left_imageview.
        initActionBar();
        recyclerView = findViewById(R.id.recyclerView);
        charIndexView = findViewById(R.id.charIndexView);
        tv_index = findViewById(R.id.tv_index);

        // Kept final so the index listener below can scroll through it.
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new AdrBookAdapter(this);
        // The adapter starts with the empty list, and rows appear only after getFriendList's
        // callback fills it.
        adapter.setData(contactList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));

        charIndexView.setOnCharIndexChangedListener(new CharIndexView.OnCharIndexChangedListener() {
            @Override
            public void onCharIndexChanged(char charIndex) {
                // contactList is sorted, so the first friend with that initial starts its group.
                for (int i = 0; i < contactList.size(); i++) {
                    if (contactList.get(i).getFirstChar() == charIndex) {
                        // Offset 0 puts the first row of that group at the top edge; if no friend
                        // has that letter, the loop ends and nothing scrolls.
                        manager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }

            @Override
            public void onCharIndexSelected(String charIndex) {
                // null means the finger left the index bar.
                if (charIndex == null) {
                    tv_index.setVisibility(View.INVISIBLE);
                } else {
                    tv_index.setVisibility(View.VISIBLE);
                    tv_index.setText(charIndex);
                }
            }
        });

        // The request returns at once, and contactList is filled later in onSuccess.
        getFriendList();
    }

    private void getFriendList() {
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure contactList keeps what it had, which is empty on the first load, and
                // only the code and text are shown.
                ToastUtil.toastShortMessage("Error code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                List<FriendBookBean> friends = new ArrayList<>();
                for (V2TIMFriendInfo friendInfo : v2TIMFriendInfos) {
                    friends.add(new FriendBookBean().covertTIMFriend(friendInfo));
                }
                ArrayList<CNPinyin<FriendBookBean>> pinyinList = CNPinyinFactory.createCNPinyinList(friends);
                // Collections.sort uses CNPinyin's natural order, which the index lookup relies on
                // to find the first row of each initial.
                Collections.sort(pinyinList);
                // Cleared first so that a second load replaces the friends rather than appending
                // to them.
                contactList.clear();
                contactList.addAll(pinyinList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.rl_left_imageview) {
            finish();
        }
    }
}
