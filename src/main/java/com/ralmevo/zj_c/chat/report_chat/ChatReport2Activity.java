/*
 * Shows the second level of report reasons, taken from the children list that ChatReport1Activity
 * passed as a serialized extra; no network request is made. Each child is copied into a
 * ChatReportBean.DataBean, so the same ChatReport1Adapter used for the first level can display it,
 * and the copied list also backs the click handler. A tap on any entry opens ReportSubmitActivity
 * with that entry's id and name and with the forwarded fromType as subType, so no deeper level is
 * opened even if a child has children of its own.
 */
package com.ralmevo.zj_c.chat.report_chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.my.report.ReportSubmitActivity;
import com.ralmevo.zj_c.utils.view.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面，点击头像，个人主页，举报
 *
 */
public class ChatReport2Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;

    private ChatReport1Adapter adapter;

    /**
     * Raw children received from the intent; they are read only while list is being built.
     */
    private List<ChatReportBean.DataBean.ChildrenBean> children;

    /**
     * Adapter-ready copies of children in the same order, so a click position indexes the matching
     * child.
     */
    private List<ChatReportBean.DataBean> list;

    /**
     * Origin passed on from the first level and sent to the submit screen as subType.
     */
    private String fromType;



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

        fromType = getIntent().getStringExtra("fromType");
        children = (List<ChatReportBean.DataBean.ChildrenBean>) getIntent().getSerializableExtra("children");


        recyclerView =findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatReport1Adapter(this);

        recyclerView.setAdapter(adapter);

        list = new ArrayList<>();

        // The field-by-field copy turns each ChildrenBean into the DataBean type the adapter
        // accepts; nested children are copied along but are never opened from this screen.
        for (int i = 0; i < children.size(); i++) {
            ChatReportBean.DataBean bean = new ChatReportBean.DataBean();
            bean.setId(children.get(i).getId());
            bean.setLevel(children.get(i).getLevel());
            bean.setChildren(children.get(i).getChildren());
            bean.setName(children.get(i).getName());
            bean.setPid(children.get(i).getPid());
            bean.setPname(children.get(i).getPname());
            bean.setSort(children.get(i).getSort());

            list.add(bean);
        }

        adapter.setdata(list);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                Intent intent = new Intent(ChatReport2Activity.this, ReportSubmitActivity.class);
                intent.putExtra("subId", list.get(position).getId());
                intent.putExtra("subType", fromType);
                intent.putExtra("typeName",list.get(position).getName());
                ActivityUtils.startActivity(intent);

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Taps that ButtonUtils reports as too quick after a previous one are ignored.
        if (ButtonUtils.isFastClick()){
            return;
        }
        if (v.getId() == R.id.rl_left_imageview) {
            finish();
        }
    }


}
