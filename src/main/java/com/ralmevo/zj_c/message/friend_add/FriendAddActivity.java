/*
 * Friend-search screen. The search key on the keyboard and the add button both reject fast repeats
 * and empty input, then call getSearchFriend. getSearchFriend sends a GET to
 * /general/im/getUserInfo/ with friendNum and shows a loading dialog. onResponse closes the
 * dialog, parses a FriendListBean and hands its data to FriendAddListAdapter. onError closes the
 * dialog and shows a network toast.
 */
package com.ralmevo.zj_c.message.friend_add;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.Call;

public class FriendAddActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {

    private RelativeLayout resultLay;
    private RecyclerView recyclerView;
    private FriendAddListAdapter addListAdapter;
    private EditText seachKey;
    private TextView tv_friend_add;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        // initView calls findViewById, so it must run after setContentView.
        initView();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("添加好友");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        resultLay = (RelativeLayout) findViewById(R.id.resultLay);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        seachKey = (EditText) findViewById(R.id.seachKey);
        tv_friend_add = (TextView) findViewById(R.id.tv_friend_add);
        tv_friend_add.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addListAdapter = new FriendAddListAdapter(this);
        recyclerView.setAdapter(addListAdapter);

        seachKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (ButtonUtils.isFastClick()) {
                    // Returning false leaves a throttled action to the editor's default handling.
                    return false;
                }
                // Only the search IME action triggers a search. Returning true consumes it, and
                // any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (CheckUtil.IsEmpty(seachKey.getText().toString())) {
                        ToastUtils.showShort("请先输入搜索内容");
                        return false;
                    }
                    getSearchFriend();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_friend_add:
                if (CheckUtil.IsEmpty(seachKey.getText().toString())) {
                    ToastUtils.showShort("请先输入搜索内容");
                    return;
                }
                getSearchFriend();
                break;
            // The back view whose clicks reach this listener through setLeftTextOrImageListener.
            case R.id.rl_left_imageview:
                finish();
                break;
        }
    }

    private void getSearchFriend() {
        // The raw field text is sent as the friendNum parameter, and the response arrives in
        // onResponse or onError with this path.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("friendNum", seachKey.getText().toString()),
                "/general/im/getUserInfo/", FriendAddActivity.this);
        Utils.showDialog(FriendAddActivity.this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String path) {
        // The dialog is closed and the error is shown. The result list keeps whatever it showed before.
        if (e != null) {
            ToastUtils.showShort("搜索失败，请检查网络后重试");
        }
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void onResponse(String response, int id, String path) {
        try {
            Utils.dismissDialog(this);
            // 65535 means "no path matched". The hash switch narrows the path, and equals confirms
            // it so a hash collision cannot pick the wrong case; only the user-info path maps to
            // 0.
            char c = 65535;
            switch (path.hashCode()) {
                case 1662532693:
                    if (path.equals("/general/im/getUserInfo/")) {
                        c = 0;
                    }
                    break;
            }

            switch (c) {
                case 0:
                    // A parse failure or a null model throws into the catch below, which shows a
                    // retry toast and leaves the list as it was.
                    FriendListBean model = GsonUtils.fromJson(response, FriendListBean.class);
                    addListAdapter.setdata(model.getData());
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("搜索结果获取失败，请稍后重试");
        }
    }

}
