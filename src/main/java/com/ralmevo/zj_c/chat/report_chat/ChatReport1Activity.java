/*
 * Shows the first level of report reasons: it maps the incoming fromType extra to a query type,
 * fetches the reason tree from /general/feedback/getTypeTree/ while a loading dialog is shown, and
 * lists the top-level entries. The response callback stores the parsed ChatReportBean, and the
 * click listener reads entries from it by position, so a click only resolves once data has
 * arrived. A clicked entry with children opens ChatReport2Activity with those children, and an
 * entry without children goes straight to ReportSubmitActivity.
 */
package com.ralmevo.zj_c.chat.report_chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.report.ReportSubmitActivity;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.ItemClickSupport;

import java.io.Serializable;

import okhttp3.Call;

/**
 * 聊天页面，点击头像，个人主页，举报
 *
 */
public class ChatReport1Activity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {


    private RecyclerView recyclerView;

    private ChatReport1Adapter adapter;

    /**
     * Parsed server response, set in onResponse; the item click listener uses the clicked position
     * as an index into its data list.
     */
    private ChatReportBean chatReportBean;
    /**
     * Query type sent to the server, derived from fromType in initView; it stays empty for any
     * fromType other than 1 to 4.
     */
    private String type = "";

    private String id = "";

    /**
     * Report origin passed in by the caller; it is forwarded unchanged to the next screen, as
     * fromType to the second level or as subType to the submit screen.
     */
    private String fromType = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_report1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_report1);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setMiddleTitleText("举报");
        setLeftTextOrImageListener(this);
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        // Origins 1 and 2 share type 1, and origins 3 and 4 share type 2; e.g. the profile screen
        // passes "2", so the tree is requested with type=1.
        fromType = getIntent().getStringExtra("fromType");
        if (fromType.equals("1")) {
            type = "1";
        }

        if (fromType.equals("2")) {
            type = "1";
        }

        if (fromType.equals("3")) {
            type = "2";
        }
        if (fromType.equals("4")) {
            type = "2";
        }


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatReport1Adapter(this);

        recyclerView.setAdapter(adapter);
        getReportData();

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // A non-empty children list means a second level exists, so that list is passed on
                // as a serialized extra; otherwise the entry itself is the chosen reason, and its
                // id and name go to the submit screen.
                if (!CheckUtil.IsEmpty(chatReportBean.getData().get(position).getChildren())) {
                    Intent intent = new Intent(ChatReport1Activity.this, ChatReport2Activity.class);
                    intent.putExtra("fromType", fromType);
                    intent.putExtra("children", (Serializable) chatReportBean.getData().get(position).getChildren());
                    ActivityUtils.startActivity(intent);
                } else {
                    Intent intent = new Intent(ChatReport1Activity.this, ReportSubmitActivity.class);
                    intent.putExtra("subId", chatReportBean.getData().get(position).getId());
                    intent.putExtra("subType", fromType);
                    intent.putExtra("typeName", chatReportBean.getData().get(position).getName());
                    ActivityUtils.startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that ButtonUtils reports as coming too quickly after a previous one are dropped.
        if (ButtonUtils.isFastClick()){
            return;
        }
        if (v.getId() == R.id.rl_left_imageview) {
            finish();
        }
    }

    private void getReportData() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id", id)
                .addParams("type", type)
                , "/general/feedback/getTypeTree/", this);
        // The dialog opened here is closed again in both onResponse and onError.
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(this);
            // The dialog is closed first, and the failure toast is skipped when no exception is
            // supplied.
            if (e != null) {
                ToastUtils.showShort("加载失败，请重试");
            }
        } catch (Exception exception) {

        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(this);
            // When the result check fails, the list and the stored bean stay as they were.
            if (!NetUtils.checkNetResult(response)) return;
            chatReportBean = GsonUtils.fromJson(response, ChatReportBean.class);
            adapter.setdata(chatReportBean.getData());
        } catch (Exception exception) {

        }
    }


}
