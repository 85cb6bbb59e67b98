/*
 * A partial-shadow popup from the XPopup library that lists cities with AdrSelectAdapter3. The
 * constructor takes the list, the callback and a type value, and onCreate builds the list from the
 * show_fold_list layout. When a row is tapped, the popup passes the row's position and the type to
 * SearchCallBack and then dismisses itself.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.view.ItemClickSupport;

import java.util.List;

/**
 * 搜索结果展示弹出层
 */
public class CitySearchResultShow extends PartShadowPopupView {
    private RecyclerView recyclerView;
    private SearchCallBack callBack;
    /**
     * Returned unchanged with every tap, so one callback shared by several popups can tell them
     * apart.
     */
    private int type;
    /**
     * The reported positions index into this list.
     */
    private List<AreaBean.CityList> dataList;
    public CitySearchResultShow(Context context, List<AreaBean.CityList> dataList, SearchCallBack callBack, int type) {
        super(context);
        this.callBack=callBack;
        this.type=type;
        this.dataList=dataList;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is built here, after the layout is inflated, and shows the list from the
        // constructor.
        AdrSelectAdapter3 adapter=new AdrSelectAdapter3(getContext(),dataList);
        recyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // A tap that comes too soon after the previous one neither calls back nor closes
                // the popup.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // The callback runs before dismiss, so it can still act while the popup is
                // showing.
                callBack.resultOnClick(position,type);
                dismiss();
            }
        });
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
        return R.layout.show_fold_list;//定义浮层布局
    }

    /**
     * Callers get the tapped row's index in the popup's list and the type passed to the
     * constructor.
     */
    public interface SearchCallBack{
        void resultOnClick(int position,int type);
    }

}
