/*
 * Shows the user's saved addresses fetched from the server. Unless opened with isMine true, it
 * returns the tapped address to the caller. The list reloads on every onResume, so an address
 * added in AddressAddActivity shows up when this screen returns. Each usable response replaces
 * both dataBean and the adapter's data, and item taps read fields from dataBean by position. The
 * right title text opens the add screen.
 */
package com.ralmevo.zj_c.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.OnClickItemHistoryBase;
import com.ralmevo.zj_c.utils.Utils;

import okhttp3.Call;

public class AdressListActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {

    private SwipeRecyclerView recyclerView;
    private AdrListBean dataBean;
    private boolean isMine;
    private AdrListAdapter adrListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adress_list);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("常用地址");
        setRightText("添加新地址");
        setRightTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getExtras() must be non-null, so callers have to pass extras. A missing isMine key reads
        // as false, which means pick mode.
        isMine = getIntent().getExtras().getBoolean("isMine");
        adrListAdapter = new AdrListAdapter(this);
        recyclerView.setAdapter(adrListAdapter);
        adrListAdapter.setListener(new OnClickItemHistoryBase() {
            @Override
            public void onitem(View view, int pos) {
                // In isMine mode taps do nothing. Otherwise the item goes back with result code
                // 11: address and addressInfo are joined into receiverAddress, and the county code
                // and id are sent as strings.
                if (isMine) {
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("receiverAddress", dataBean.getData().get(pos).getAddress()+dataBean.getData().get(pos).getAddressInfo());
                    intent.putExtra("receiverCoun", dataBean.getData().get(pos).getCounCode()+"");
                    intent.putExtra("receiverName", dataBean.getData().get(pos).getName());
                    intent.putExtra("receiverPhone", dataBean.getData().get(pos).getPhone());
                    intent.putExtra("receiverId", dataBean.getData().get(pos).getId()+"");
                    setResult(11, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first show after onCreate, so the list always
        // reflects the server's current state.
        getData();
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
            case R.id.title_right_textview:
                ActivityUtils.startActivity(new Intent(this, AddressAddActivity.class));
                break;
        }
    }



    private void getData() {
        //进行网络请求，获取数据
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder(), "/general/personal/getAddressList/", this);
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            // Errors only close the dialog, and the previously shown list stays.
            Utils.dismissDialog(this);
        } catch (Exception e2) {

        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        // Any exception from parsing or the adapter is swallowed, so a bad response leaves the
        // screen as it was, with the dialog already closed.
        try {
            Utils.dismissDialog(this);
            switch (url) {
                case "/general/personal/getAddressList/":
                    // dataBean is replaced on each usable response. Item taps index into it, so its
                    // positions must match the adapter's list.
                    AdrListBean bean = GsonUtils.fromJson(response, AdrListBean.class);
                    // An unparsable response leaves the previously shown list in place.
                    if (bean != null && bean.getData() != null) {
                        dataBean = bean;
                        adrListAdapter.setdata(dataBean.getData());
                        adrListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_adress_list;
    }

}
