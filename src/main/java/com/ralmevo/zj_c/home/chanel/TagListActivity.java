/*
 * Shows the user's saved location tags in a swipeable list and lets the user delete, rename or add
 * them. onResume fetches the tag list, and onResponse decides what to do by matching the request
 * path passed to NetUtils. A swipe-menu tap records the row in positions, and later steps read
 * that field: the rename dialog, the save request and the response that updates the list. A rename
 * that succeeds is also written into the local HomeTagsController record that has the same tag id.
 * Each request call shows Utils' dialog, and onResponse or onError dismisses it.
 */
package com.ralmevo.zj_c.home.chanel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TagListActivity extends BaseActivity implements View.OnClickListener, DailogUtils.DialogCallback, NetUtils.Callback {

    private SwipeRecyclerView recyclerView;
    private TagListAdapter tagListAdapter;
    /**
     * Local tag records, reloaded from HomeTagsController only after a rename succeeds so the
     * matching row can be rewritten.
     */
    private List<HomeTagsData> homeTagsDataList = new ArrayList<>();

    /**
     * tagId holds the id of the row picked for deletion until the confirm dialog calls back;
     * tagName holds the new name so it can be applied to the list once the server accepts it.
     */
    private String tagId = "",tagName;
    /**
     * Adapter index of the row whose swipe menu was last tapped; the dialogs, save request and
     * response handling all read it.
     */
    private int positions;
    private Dialog mdialog;

    /**
     * Replaced by the server's tag list on each fetch that returns one; after that, the adapter
     * holds this same list object, so removing or renaming an entry here changes what the adapter
     * shows.
     */
    private List<TagsDataBean.DataBean.TagListBean> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("标签管理");
        setRightText("添加标签");
        setRightTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(mItemMenuClickListener);

        tagListAdapter = new TagListAdapter(this);
        recyclerView.setAdapter(tagListAdapter);
    }


    /**
     * The list is fetched here rather than once in onCreate, so returning from MapTagsActivity
     * after adding a tag shows the new entry.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTagsData();
    }


    /**
     * 删除 标签
     */
    private void popDeletTag() {
        // Request code 2001 is how onConfirm knows this dialog's delete button was pressed.
        new DailogUtils().setTitle(null)
                .setContent("您确认要删除该条标签？")
                .setLeftBtnText("取消").setRightBtnText("删除")
                .setLefBtnColor(getResources().getColor(R.color.text_999999))
                .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                .dialog(this, 2001, this)
                .show();
    }

    /**
     * Any earlier dialog reference is dropped and a new one is built on each call, so the address
     * shown and the listeners always belong to the current row.
     */
    private void popSaveTagDialog() {
        if (mdialog != null) {
            mdialog = null;
        }
        mdialog = new Dialog(this, R.style.custom_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_save_tag, null);
        mdialog.setContentView(view);
        EditText edit_tag = view.findViewById(R.id.edit_tag);
        TextView tv_tag = view.findViewById(R.id.tv_tag);
        tv_tag.setText("修改您需要的位置信息标签");
        TextView saveBtn = view.findViewById(R.id.saveBtn);
        TextView adrDesc = view.findViewById(R.id.adrDesc);
        ImageView closeBtn = view.findViewById(R.id.closeBtn);

        // With outside taps and the back key both disabled, only the close button or a successful
        // save dismisses the dialog.
        mdialog.setCanceledOnTouchOutside(false);
        mdialog.setCancelable(false);
        // The dialog shows the address of the row recorded in positions, so positions must be set
        // before this runs.
        adrDesc.setText(dataList.get(positions).getAddress());
        mdialog.show();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新保存数据
                if (CheckUtil.IsEmpty(edit_tag.getText().toString())) {
                    ToastUtils.showShort("请输入标签名称");
                    return;
                }
                // The trimmed name is kept in tagName so onResponse can put it on the list row
                // without parsing the response.
                tagName = edit_tag.getText().toString().trim();
                saveTag(edit_tag.getText().toString().trim());
            }
        });
    }

    /**
     * 修改标签
     *
     * @param name
     */
    private void saveTag(String name) {
        SPUtils.getInstance("user").getString("nikename");
        String userId = SPUtils.getInstance("user").getString("userId");
        // Sends the row's address, id, latitude and longitude as strings, with the user id from
        // the "user" preferences and the new name; the path must equal the saveTag case in
        // onResponse.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.saveTag(dataList.get(positions).getAddress(), dataList.get(positions).getId() + "",
                userId, dataList.get(positions).getLatitude() + "", dataList.get(positions).getLongitude() + "", name, "1")), "/general/homefeed/saveTag/", this);
        Utils.showDialog(this);
    }

    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            try {
                menuBridge.closeMenu();
                int direction = menuBridge.getPosition(); // 左侧还是右侧菜单。
                positions = adapterPosition; // RecyclerView的Item的position。
                // Value 0 picks the delete item and 1 the edit item, in the order
                // mSwipeMenuCreator adds them to the right menu.
                if (direction == 0) {
                    tagId = dataList.get(adapterPosition).getId() + "";
                    popDeletTag();
                } else if (direction == 1) {
                    popSaveTagDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(TagListActivity.this);
            SwipeMenuItem addItem = new SwipeMenuItem(TagListActivity.this);

            // A height of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so each item fills the row
            // height; widths are 66 dp converted to pixels.
            deleteItem.setBackgroundColor(Color.parseColor("#D8D8D8"))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setHeight(-1)
                    .setWidth(Utils.dip2px(MyApplication.getAppContext(), 66));

            addItem.setBackgroundColor(Color.parseColor("#FF3D39")).setText("编辑")
                    .setTextColor(Color.WHITE)
                    .setHeight(-1)
                    .setWidth(Utils.dip2px(MyApplication.getAppContext(), 66));
            swipeRightMenu.addMenuItem(deleteItem);
            swipeRightMenu.addMenuItem(addItem);
        }
    };

    @Override
    public void onClick(View view) {
        // Repeated taps in quick succession are ignored, which stops MapTagsActivity from being
        // opened twice.
        if (ButtonUtils.isFastClick())
            return;

        switch (view.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                ActivityUtils.startActivity(new Intent(this, MapTagsActivity.class));
                break;
        }

    }


    private void getTagsData() {
        // The path string is the key onResponse switches on to parse the result as TagsDataBean.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder(), "/general/homefeed/public/getTagList/", this);
        Utils.showDialog(this);

    }

    public void deletTagById() {
        // Sends the id saved in tagId when the delete item was tapped.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("id", tagId), "/general/homefeed/delTagById/", this);
        Utils.showDialog(this);

    }

    /**
     * Only request code 2001, the delete confirmation, starts a request; any other code is
     * ignored.
     */
    @Override
    public void onConfirm(int requestCode) {
        switch (requestCode) {
            case 2001:
                deletTagById();
                break;
        }
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(Call call, Exception e, int requestCode, String mUrl) {
        // Only the Utils dialog is dismissed on failure; the list and any open rename dialog stay
        // as they are.
        try {
            Utils.dismissDialog(this);
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String response, int requestCode, String mUrl) {
        try {
            Utils.dismissDialog(this);
            // Each request passes this activity as its callback, so the URL path is what tells the
            // three responses apart.
            switch (mUrl) {
                case "/general/homefeed/delTagById/":
                    ToastUtils.showShort("已删除");
                    // positions still points at the row chosen for deletion, because no other
                    // swipe-menu tap has changed it in between.
                    dataList.remove(positions);
                    tagListAdapter.notifyDataSetChanged();
                    break;
                case "/general/homefeed/public/getTagList/":
                    TagsDataBean bean = GsonUtils.fromJson(response, TagsDataBean.class);
                    // A response with a null tag list keeps the list already shown; a null data
                    // object throws and is caught below.
                    if (bean.getData().getTagList() != null) {
                        dataList = bean.getData().getTagList();
                        tagListAdapter.setdata(dataList);
                    }
                    break;
                case "/general/homefeed/saveTag/":
                    mdialog.dismiss();
                    ToastUtils.showShort("修改成功");
                    dataList.get(positions).setName(tagName);
                    tagListAdapter.notifyDataSetChanged();

                    // Tag ids are compared with == against each local record, and only the first
                    // matching record is replaced.
                    homeTagsDataList = HomeTagsController.getInstance(this).searchAll();
                    for (int i = 0; i < homeTagsDataList.size(); i++) {
                        if (dataList.get(positions).getId() == homeTagsDataList.get(i).getTagId()) {
                            HomeTagsData data = null;
                            data = new HomeTagsData();
                            data.setUser_id("general" + ConstantUtil.USER_ID);
                            // The local row id and type are copied from the old record, so
                            // insertOrReplace overwrites that record instead of adding a new one;
                            // the name, tag id and coordinates come from the renamed list row.
                            data.setId(homeTagsDataList.get(i).getId());
                            data.setTagId(dataList.get(positions).getId());
                            data.setLongitude(dataList.get(positions).getLongitude());
                            data.setLatitude(dataList.get(positions).getLatitude());
                            data.setName(dataList.get(positions).getName());
                            data.setType(homeTagsDataList.get(i).getType());
                            HomeTagsController.getInstance(this).insertOrReplace(data);
                            break;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
