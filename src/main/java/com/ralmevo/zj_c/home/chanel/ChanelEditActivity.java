/*
 * Lets the user arrange home-feed tags across three grids: tags they own (headed by three fixed
 * entries), available type tags, and custom tags. On each resume the tag list is fetched over
 * HTTP, and onResponse rebuilds the grids. The owned grid comes from the local database. The other
 * two grids are the server lists minus whatever is already saved. EventBus messages of type 401,
 * 402 and 403 move a tag between grids, and long-press dragging reorders owned tags in edit mode.
 * Both kinds of change keep havelist (what is shown) and list (what will be stored) in step.
 * Leaving edit mode, or confirming the save dialog, replaces every stored row with list in its
 * current order.
 */
package com.ralmevo.zj_c.home.chanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.chanel_edit.editview.GridAdapter2;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.sqlite.controller.HomeTagsController;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChanelEditActivity extends BaseActivity implements View.OnClickListener,
        NetUtils.Callback, DailogUtils.DialogCallback {

    private RecyclerView havedTags;
    private RecyclerView noHaveTags;
    private RecyclerView customTags;
    private GridAdapter2 havedTagsAdapter;
    private GridAdapter2 noHaveTagsAdapter;
    private GridAdapter2 customAdapter;
    /**
     * Type tags from the server that are not yet owned, shown in the noHaveTags grid; this list is
     * filtered in place and changed by events 401 and 402.
     */
    private List<TagsDataBean.DataBean.TypeListBean> kulist = new ArrayList<>();
    /**
     * Owned tags as displayed, where indexes 0 to 2 are always the fixed built-in entries, so an
     * item at havelist index n matches list index n - 3.
     */
    private List<TagsDataBean.DataBean.TypeListBean> havelist = new ArrayList<>();
    /**
     * Custom tags not yet owned, converted to the type used by the grid adapter and rebuilt on
     * every response.
     */
    private List<TagsDataBean.DataBean.TypeListBean> customlist2 = new ArrayList<>();
    /**
     * Raw custom tags from the server, also passed as JSON to TagListActivity.
     */
    private List<TagsDataBean.DataBean.TagListBean> customlist = new ArrayList<>();
    private TextView control_tag;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Enables dragging and the adapters' edit mode; getTagsData resets it to false on every
     * resume.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chanel_edit);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chanel_edit;
    }

    @Override
    protected void initView() {
        super.initView();
        // Created before registering with EventBus, because onGetMessageEvent dereferences it.
        list = new ArrayList<>();
        initActionBar();
        // EventBus throws on a second registration of the same subscriber, so initView must not
        // register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        havedTags = findViewById(R.id.havedTags);
        noHaveTags = findViewById(R.id.noHaveTags);
        customTags = findViewById(R.id.customTags);
        control_tag = findViewById(R.id.control_tag);
        control_tag.setOnClickListener(this);
        findViewById(R.id.managerBtn).setOnClickListener(this);
        noHaveTags.setLayoutManager(Utils.getFlexManager(this));
        havedTags.setLayoutManager(Utils.getFlexManager(this));
        customTags.setLayoutManager(Utils.getFlexManager(this));
        // Dragging is never started by the helper itself (isLongPressDragEnabled returns false);
        // the long-press listener below starts it by hand.
        itemTouchHelper = new ItemTouchHelper(new ItemCallback());
        itemTouchHelper.attachToRecyclerView(havedTags);
        havedTags.addOnItemTouchListener(new OnRecyclerItemClickListener(havedTags) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                //默认的单击响应
            }

            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                //重写长按响应
                if(isEdit) {
                    // Positions 0 to 2 are the fixed entries and never start a drag.
                    if(vh.getLayoutPosition()>2) {
                        itemTouchHelper.startDrag(vh);
                    }
                }
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here also reloads after returning from TagListActivity, and it drops any
        // unsaved edit mode.
        getTagsData();
    }

    @Override
    public void onClick(View view) {
        // Ignores repeated taps within the debounce window.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_left_imageview://返回
                finish();
                break;
            case R.id.control_tag:
                // Leaving edit mode saves. It deletes every stored row, then inserts list with id
                // set to its index, so stored ids record the display order; list [A, B] becomes
                // rows (0, A) and (1, B).
                if (isEdit) {
                    isEdit = false;
                    control_tag.setText("\u7f16\u8f91");
                    havedTagsAdapter.startEdit(false);
                    noHaveTagsAdapter.startEdit(false);
                    customAdapter.startEdit(false);
                    HomeTagsController.getInstance(ChanelEditActivity.this).deleteAll();
                    for (int i = 0; i < list.size(); i++) {
                        HomeTagsData data = new HomeTagsData();
                        // Rows are tagged with the current user id prefixed by "general".
                        data.setUser_id("general" + ConstantUtil.USER_ID);
                        data.setId((long) i);
                        data.setTagId(list.get(i).getTagId());
                        data.setLongitude(list.get(i).getLongitude());
                        data.setLatitude(list.get(i).getLatitude());
                        data.setName(list.get(i).getName());
                        data.setType(list.get(i).getType());
                        HomeTagsController.getInstance(ChanelEditActivity.this).insert(data);
                    }

                } else {
                    isEdit = true;
                    control_tag.setText("\u5b8c\u6210");
                    havedTagsAdapter.startEdit(true);
                    noHaveTagsAdapter.startEdit(true);
                    customAdapter.startEdit(true);
                }
                break;
            case R.id.managerBtn://管理我的标签
                // In edit mode a dialog with request code 2001 asks first: confirm saves and then
                // opens TagListActivity, while cancel opens it without saving.
                if (isEdit) {
                    new DailogUtils().setTitle("\u63d0\u793a")
                            .setContent("\u662f\u5426\u4fdd\u5b58\u5f53\u524d\u8bbe\u7f6e\uff1f")
                            .setLeftBtnText("\u53d6\u6d88")
                            .setRightBtnText("\u786e\u5b9a")
                            .setLefBtnColor(getResources().getColor(R.color.text_999999))
                            .setRightBtnColor(getResources().getColor(R.color.blue_2B86FE))
                            .dialog(this, 2001, this).show();
                } else {
                    // Outside edit mode, opens the tag list directly, passing the custom tags as
                    // JSON under "jsonData".
                    String s = GsonUtils.toJson(customlist);
                    ActivityUtils.startActivity(new Intent(ChanelEditActivity.this, TagListActivity.class).putExtra("jsonData", s));
                }
                break;
        }
    }

    private void getTagsData() {
        isEdit = false;
        // The reply comes back to onResponse or onError with this path as url; both callbacks
        // close the loading dialog.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder(), "/general/homefeed/public/getTagList/", this);
        Utils.showDialog(this);
    }


    @Override
    public void onError(Call call, Exception e, int requestType, String url) {
        try {
            Utils.dismissDialog(this);
        } catch (Exception e2) {
            e.printStackTrace();
        }
    }

    /**
     * Saved rows from the local database, loaded by initHavaTagsViews and used by the two filter
     * methods that follow it.
     */
    private List<HomeTagsData> homeTagsDataList = new ArrayList<>();

    @Override
    public void onResponse(final String str, int requestType, String url) {
        try {
            Utils.dismissDialog(this);
            // Dispatches on the request path; only the tag-list path is handled.
            switch (url) {
                case "/general/homefeed/public/getTagList/":
                    TagsDataBean bean = GsonUtils.fromJson(str, TagsDataBean.class);
                    // When a part of the response is missing, the earlier list is kept.
                    if (bean != null && bean.getData() != null && bean.getData().getTypeList() != null) {
                        kulist = bean.getData().getTypeList();
                    }
                    if (bean != null && bean.getData() != null && bean.getData().getTagList() != null) {
                        customlist = bean.getData().getTagList();
                    }
                    // Order matters: initHavaTagsViews loads homeTagsDataList, and the next two
                    // calls filter against it.
                    initHavaTagsViews();
                    initNoHavaTagsViews();
                    initCustomTagsViews();
                    // isEdit is false by this point unless edit mode was switched on while the
                    // request was pending; in that case the fresh adapters are put back into edit
                    // mode.
                    if (isEdit) {
                        control_tag.setText("\u5b8c\u6210");
                        havedTagsAdapter.startEdit(true);
                        noHaveTagsAdapter.startEdit(true);
                        customAdapter.startEdit(true);
                    } else {
                        control_tag.setText("\u7f16\u8f91");
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes from kulist every type whose id equals a saved tagId, using the iterator's remove so
     * no ConcurrentModificationException is thrown. For example, ids [1, 2, 3] with saved tagIds
     * [2] leave [1, 3].
     */
    private void initNoHavaTagsViews() {
        for (int i = 0; i < kulist.size(); i++) {
            for (int j = 0; j < homeTagsDataList.size(); j++) {
                Iterator<TagsDataBean.DataBean.TypeListBean> iter = kulist.iterator();
                while (iter.hasNext()) {
                    TagsDataBean.DataBean.TypeListBean temp = iter.next();
                    if (homeTagsDataList.get(j).getTagId() == temp.getId()) {
                        iter.remove();
                    }
                }

            }
        }
        // A new adapter is built in mode 2 on each response, replacing the previous one.
        noHaveTagsAdapter = new GridAdapter2(this, kulist, 2);
        noHaveTags.setAdapter(noHaveTagsAdapter);
    }


    private void initCustomTagsViews() {
        // Cleared first so that a repeated response does not duplicate entries.
        if(!CheckUtil.IsEmpty(customlist2)){
            customlist2.clear();
        }
        for (int i = 0; i < customlist.size(); i++) {
            // Stays true only if no saved row has this tag's id.
            boolean isTrue = true;
            for (int j = 0; j < homeTagsDataList.size(); j++) {
                if (homeTagsDataList.get(j).getTagId() == customlist.get(i).getId()) {
                    isTrue = false;
                }
            }
            if(isTrue) {
                // Copies the custom tag into the grid's item type, moving name into tag.
                TagsDataBean.DataBean.TypeListBean typeListBean = new TagsDataBean.DataBean.TypeListBean();
                typeListBean.setId(customlist.get(i).getId());
                typeListBean.setTag(customlist.get(i).getName());
                typeListBean.setLatitude(customlist.get(i).getLatitude());
                typeListBean.setLongitude(customlist.get(i).getLongitude());
                customlist2.add(typeListBean);
            }

        }
        // Custom grid uses adapter mode 3.
        customAdapter = new GridAdapter2(this, customlist2, 3);
        customTags.setAdapter(customAdapter);

    }

    private void initHavaTagsViews() {
        // Reloads saved rows; ids were written as display indexes when saving.
        homeTagsDataList = HomeTagsController.getInstance(this).searchAll();
        TagsDataBean.DataBean.TypeListBean bean = null;
        // Rebuilt from scratch, starting with three fixed entries that have no id.
        havelist.clear();
        bean = new TagsDataBean.DataBean.TypeListBean();
        bean.setTag("\u63a8\u8350");
        havelist.add(bean);
        bean = new TagsDataBean.DataBean.TypeListBean();
        bean.setTag("\u5173\u6ce8");
        havelist.add(bean);
        bean = new TagsDataBean.DataBean.TypeListBean();
        bean.setTag("\u9644\u8fd1");
        havelist.add(bean);
        LogUtils.e(GsonUtils.toJson(homeTagsDataList));
        // list is rebuilt in parallel with havelist but without the three fixed entries, keeping
        // the offset of 3.
        list.clear();
        for (int i = 0; i < homeTagsDataList.size(); i++) {
            bean = new TagsDataBean.DataBean.TypeListBean();
            bean.setTag(homeTagsDataList.get(i).getName());
            bean.setId(homeTagsDataList.get(i).getTagId());
            bean.setHave_id(homeTagsDataList.get(i).getId());
            try {
                // Stored type is a string; if it is not a number, the bean's type is left unset.
                bean.setType(Integer.parseInt(homeTagsDataList.get(i).getType()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            havelist.add(bean);
            // A fresh record copying the saved row's fields is added to list.
            HomeTagsData data = new HomeTagsData();
            data.setId(homeTagsDataList.get(i).getId().longValue());
            data.setLatitude(homeTagsDataList.get(i).getLatitude());
            data.setLongitude(homeTagsDataList.get(i).getLongitude());
            data.setName(homeTagsDataList.get(i).getName());
            data.setTagId(homeTagsDataList.get(i).getTagId());
            data.setType(String.valueOf(homeTagsDataList.get(i).getType()));
            list.add(data);
        }
        // Owned grid uses adapter mode 1.
        havedTagsAdapter = new GridAdapter2(this, havelist, 1);
        havedTags.setAdapter(havedTagsAdapter);
    }

    /**
     * Drag-only callback for the owned grid; swiping is disabled.
     */
    public class ItemCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags;

            // With a FlexboxLayoutManager items wrap, so they may also be dragged left and right;
            // otherwise drags are vertical only.
            if (recyclerView.getLayoutManager() instanceof FlexboxLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }

            // A swipe flag of 0 turns swiping off.
            return makeMovementFlags(dragFlags, 0);

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPos = viewHolder.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            // Refusing targets 0 to 2 keeps the fixed entries at the front.
            if(toPos<3){//前三个固定不让动
                return false;
            }
            // Adjacent swaps shift the dragged item to toPos in havelist, and list is moved by the
            // same amount using the 3 offset. For fromPos 3 and toPos 4 on list [A, B]: add(2, A)
            // gives [A, B, A], then remove(0) gives [B, A].
            if (fromPos < toPos) {
                for (int i = fromPos; i < (toPos); i++) {
                    Collections.swap(havelist, i, i + (1));
                }
                list.add(toPos-2,list.get(fromPos-3));
                list.remove(fromPos-3);
            } else {
                // Moving backward with fromPos 4 and toPos 3 on [A, B]: add(0, B) gives [B, A, B],
                // then remove(2) gives [B, A].
                for (int i = fromPos; i > (toPos); i--) {
                    Collections.swap(havelist, i, i - (1));
                }
                list.add(toPos-3,list.get(fromPos-3));
                list.remove(fromPos-2);
            }
            // Tells the adapter about the move so the item animates without a full rebind.
            havedTagsAdapter.notifyItemMoved(fromPos, toPos);
            return true;

        }

        /**
         * Never called, because the swipe flags are 0.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }



        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        }
    }

    private List<HomeTagsData> list;

    /**
     * Delivered on the main thread, because it changes adapters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData eventbusData) {
        switch (eventbusData.getType()) {
            // Type 401 removes an owned tag at havelist index code, which is list index code - 3;
            // for example, code 5 removes list[2]. If message2 is "4" the tag returns to the type
            // grid, and if it is "5" it returns to the custom grid.
            case 401:
                list.remove(eventbusData.getCode()-3);
                if (eventbusData.getMessage2().equals("4")) {
                    TagsDataBean.DataBean.TypeListBean bean = new TagsDataBean.DataBean.TypeListBean();
                    bean.setTag(havelist.get(eventbusData.getCode()).getTag());
                    bean.setId(havelist.get(eventbusData.getCode()).getId());
                    bean.setType(4);
                    kulist.add(bean);
                    noHaveTagsAdapter.setData(kulist);
                } else if (eventbusData.getMessage2().equals("5")) {
                    TagsDataBean.DataBean.TypeListBean bean = new TagsDataBean.DataBean.TypeListBean();
                    bean.setTag(havelist.get(eventbusData.getCode()).getTag());
                    bean.setId(havelist.get(eventbusData.getCode()).getId());
                    bean.setType(5);
                    customlist2.add(bean);
                    customAdapter.setData(customlist2);
                }
                // Removed only after its tag and id have been copied above.
                havelist.remove(eventbusData.getCode());
                havedTagsAdapter.notifyDataSetChanged();
                break;
            // Type 402 moves kulist[code] to the end of the owned tags with type "4", adding to
            // both list and havelist.
            case 402:
                HomeTagsData data = new HomeTagsData();
                data.setLatitude(kulist.get(eventbusData.getCode()).getLatitude());
                data.setLongitude(kulist.get(eventbusData.getCode()).getLongitude());
                data.setTagId(kulist.get(eventbusData.getCode()).getId());
                data.setName(kulist.get(eventbusData.getCode()).getTag());
                data.setType("4");
                list.add(data);
                TagsDataBean.DataBean.TypeListBean bean = new TagsDataBean.DataBean.TypeListBean();
                bean.setTag(kulist.get(eventbusData.getCode()).getTag());
                bean.setId(kulist.get(eventbusData.getCode()).getId());
                bean.setHave_id(kulist.get(eventbusData.getCode()).getHave_id());
                bean.setType(4);
                havelist.add(bean);
                havedTagsAdapter.setData(havelist);
                // Removed after its fields have been copied.
                kulist.remove(eventbusData.getCode());
                noHaveTagsAdapter.notifyDataSetChanged();
                break;
            // Type 403 moves customlist2[code] to the end of the owned tags with type "5".
            case 403:
                HomeTagsData data2 = new HomeTagsData();
                data2.setLatitude(customlist2.get(eventbusData.getCode()).getLatitude());
                data2.setLongitude(customlist2.get(eventbusData.getCode()).getLongitude());
                data2.setTagId(customlist2.get(eventbusData.getCode()).getId());
                data2.setName(customlist2.get(eventbusData.getCode()).getTag());
                data2.setType("5");
                list.add(data2);
                TagsDataBean.DataBean.TypeListBean bean2 = new TagsDataBean.DataBean.TypeListBean();
                bean2.setTag(customlist2.get(eventbusData.getCode()).getTag());
                bean2.setId(customlist2.get(eventbusData.getCode()).getId());
                bean2.setType(5);
                havelist.add(bean2);
                havedTagsAdapter.setData(havelist);
                customlist2.remove(eventbusData.getCode());
                customAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void onCancel(int requestCode) {
        String s = GsonUtils.toJson(customlist);
        ActivityUtils.startActivity(new Intent(ChanelEditActivity.this, TagListActivity.class).putExtra("jsonData", s));

    }

    @Override
    public void onConfirm(int requestCode) {
        // Saves exactly as leaving edit mode does, then opens the tag list.
        if (requestCode == 2001) {
            HomeTagsController.getInstance(ChanelEditActivity.this).deleteAll();
            for (int i = 0; i < list.size(); i++) {
                HomeTagsData data = new HomeTagsData();
                data.setUser_id("general" + ConstantUtil.USER_ID);
                data.setId((long) i);
                data.setTagId(list.get(i).getTagId());
                data.setLongitude(list.get(i).getLongitude());
                data.setLatitude(list.get(i).getLatitude());
                data.setName(list.get(i).getName());
                data.setType(list.get(i).getType());
                HomeTagsController.getInstance(ChanelEditActivity.this).insert(data);
            }
            String s = GsonUtils.toJson(customlist);
            ActivityUtils.startActivity(new Intent(ChanelEditActivity.this, TagListActivity.class).putExtra("jsonData", s));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }
}
