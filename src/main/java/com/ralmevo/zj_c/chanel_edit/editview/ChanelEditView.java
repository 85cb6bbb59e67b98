/*
 * Shows a bottom popup with two four-column grids of string tags: havedTags for chosen tags and
 * noHaveTags for the library. Each grid's GridAdapter holds the same list object as this class, so
 * editing havelist or kulist here and notifying the adapter is what updates the screen. Tapping a
 * tag moves it to the end of the other list. Only havedTags gets an ItemTouchHelper, so only it
 * can be reordered by dragging. control_tag switches both adapters in and out of edit mode
 * together.
 */
package com.ralmevo.zj_c.chanel_edit.editview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ChanelEditView extends BottomPopupView implements GridAdapter.OnItemClickListener, View.OnClickListener {
    private RecyclerView havedTags, noHaveTags;
    private GridAdapter havedTagsAdapter, noHaveTagsAdapter;
    /**
     * Backs noHaveTags; the adapter holds this same list object.
     */
    private List<String> kulist = new ArrayList<>();
    /**
     * Backs havedTags; the drag callbacks in its adapter reorder this list in place.
     */
    private List<String> havelist = new ArrayList<>();
    /**
     * Starts false, so both grids first render without control icons; onClick flips it and pushes
     * the new value to both adapters.
     */
    private boolean isEdit = false;
    private TextView control_tag;

    public ChanelEditView(@NonNull Context context) {
        super(context);

    }

    @Override
    protected void onCreate() {
        super.onCreate();

    }

    @Override
    public void init() {
        super.init();
        havedTags = (RecyclerView) findViewById(R.id.havedTags);
        noHaveTags = (RecyclerView) findViewById(R.id.noHaveTags);
        control_tag = (TextView) findViewById(R.id.control_tag);
        control_tag.setOnClickListener(this);
        // Runs before initNoHavaTagsViews. The decoration check inside initHavaTagsViews reads
        // noHaveTags' count, which is still zero at this point, so havedTags gets its spacing.
        initHavaTagsViews();
        initNoHavaTagsViews();

    }

    @Override
    public void onItemClick(final RecyclerView parent, final View view, final int position, final String str) {
        // The parent's id decides the direction. A tap in havedTags moves the item to kulist, and
        // a tap in noHaveTags moves it back.
        switch (parent.getId()) {
            case R.id.havedTags:
                // The item is copied into the other list before it is removed, because removing it
                // first would shift the index. Example: tapping position 3 appends havelist[3] to
                // kulist, then removes it from havelist.
                kulist.add(havelist.get(position));
                noHaveTagsAdapter.notifyDataSetChanged();

                havelist.remove(position);
                havedTagsAdapter.notifyItemRemoved(position);

                break;
            case R.id.noHaveTags:
                havelist.add(kulist.get(position));
                // Passes the same list object back in, which rebinds the whole grid; the item
                // notifications below follow it.
                havedTagsAdapter.setdata(havelist);
                kulist.remove(position);
                noHaveTagsAdapter.notifyItemRemoved(position);

                // The moved tag was appended, so it sits at index size - 1.
                havedTagsAdapter.notifyItemInserted(havelist.size() - 1);

                break;
        }
    }

    private void initNoHavaTagsViews() {
        noHaveTags.setLayoutManager(new GridLayoutManager(getContext(), 4));
        noHaveTags.setMinimumWidth(getMaxWidth());
        for (int i = 0; i < 21; i++) {
            // Fills 21 sample entries, then inserts one long entry at index 2, which gives 22
            // entries. Every entry from "库标签2" onward moves up one place.
            kulist.add("库标签" + i);
        }
        kulist.add(2, "xeshhshshshshhshcbcbdbcdbcd");

        // Type 2 makes the adapter show the add icon in edit mode, and it never greys any text.
        noHaveTagsAdapter = new GridAdapter(getContext(), kulist, 2);
        noHaveTags.setAdapter(noHaveTagsAdapter);
        // Spacing is added only if there is none yet, so running this again does not stack
        // decorations.
        if (noHaveTags.getItemDecorationCount() == 0) {
            SpaceItemDecoration space = new SpaceItemDecoration(16);
            noHaveTags.addItemDecoration(space);
        }
        noHaveTagsAdapter.setOnItemClickListener(this);

    }

    private void initHavaTagsViews() {
        havedTags.setLayoutManager(new GridLayoutManager(getContext(), 4));

        for (int i = 0; i < 21; i++) {
            havelist.add("测试" + i);
        }
        // Type 1 makes the adapter show the delete icon and grey out positions that TagDragJudge
        // marks as not draggable.
        havedTagsAdapter = new GridAdapter(getContext(), havelist, 1);


        // The callback forwards drag and swipe gestures to havedTagsAdapter's onMove and onSwiped,
        // which change havelist directly.
        ItemTouchCallBack dragCallback = new ItemTouchCallBack();
        dragCallback.setOnItemTouchListener(havedTagsAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);

        havedTags.setAdapter(havedTagsAdapter);
        if (noHaveTags.getItemDecorationCount() == 0) {
            SpaceItemDecoration space = new SpaceItemDecoration(16);
            havedTags.addItemDecoration(space);
        }
        itemTouchHelper.attachToRecyclerView(havedTags);
        havedTagsAdapter.setOnItemClickListener(this);

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.chanel_edit;
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.6f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_tag:
                if (isEdit){
                    // The label shows what the next tap will do: "编辑" while not editing, "完成"
                    // while editing.
                    isEdit=false;
                    control_tag.setText("编辑");
                    havedTagsAdapter.startEdit(isEdit);
                    noHaveTagsAdapter.startEdit(isEdit);

                }else{
                    isEdit=true;
                    control_tag.setText("完成");

                    havedTagsAdapter.startEdit(isEdit);
                    noHaveTagsAdapter.startEdit(isEdit);
                }
                break;
        }
    }
}
