/*
 * Shows a bottom sheet listing the given strings, lets the user mark one row, and reports that
 * row's index and text through BottomCallback when the confirm button is pressed. The type value
 * picks the title, the button labels, the empty-selection hint and the maximum height. The list
 * click handler writes pos and updates the adapter's highlight, and the confirm handler reads pos.
 * A position of -1 passed in means nothing is preselected.
 */
package com.ralmevo.zj_c.my.refund;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.view.ItemClickSupport;

public class SelectBottomDialog extends BottomPopupView {

    private RecyclerView recyclerView;
    private Context context;
    private String[] data;
    /**
     * Index into data of the chosen row; it stays -1 until the user taps a row, unless a
     * preselected index is passed to the constructor.
     */
    private int pos = -1;
    private TextView confirmBtn, canclefirmBtn, select_title;
    private BottomCallback bottomCallback;
    private int type; // 1.取消原因   2.退款原因3.快递公司4.退货方式5投诉原因

    public interface BottomCallback {
        void selectBottom(int pos, String value);
    }

    /**
     * Leaves data and the callback unset and type at 0, so none of the type branches in onCreate
     * or the confirm handler apply.
     */
    public SelectBottomDialog(@NonNull Context context) {
        super(context);
    }

    public SelectBottomDialog(Context context, String[] data, BottomCallback bottomCallback, int position, int type) {
        super(context);
        this.context = context;
        this.data = data;
        this.pos = position;
        this.bottomCallback = bottomCallback;
        this.type = type;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        confirmBtn = findViewById(R.id.confirmBtn);
        canclefirmBtn = findViewById(R.id.canclefirmBtn);
        select_title = findViewById(R.id.select_title);

        // Labels are set only for types 1 to 5; any other type keeps whatever text the
        // select_bottom layout gives these views.
        if (1 == type) {
            select_title.setText("取消原因");
            confirmBtn.setText("确定取消");
            canclefirmBtn.setText("暂不取消");
        } else if (2 == type) {
            select_title.setText("退款原因");
            confirmBtn.setText("完成");
            canclefirmBtn.setText("取消");
        } else if (3 == type) {
            select_title.setText("快递公司");
            confirmBtn.setText("完成");
            canclefirmBtn.setText("取消");
        } else if (4 == type) {
            select_title.setText("退货方式");
            confirmBtn.setText("确定");
            canclefirmBtn.setText("取消");
        } else if (5 == type) {
            select_title.setText("投诉原因");
            confirmBtn.setText("完成");
            canclefirmBtn.setText("取消");
        }

        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with no row chosen shows a type-specific hint and keeps the sheet
                // open; for a type outside 1 to 5 no hint is shown.
                if (pos == -1) {
                    if (1 == type) {
                        ToastUtil.toastShortMessage("请先选择一项取消原因");
                    } else if (2 == type) {
                        ToastUtil.toastShortMessage("请先选择一项退款原因");
                    } else if (3 == type) {
                        ToastUtil.toastShortMessage("请先选择一家快递公司");
                    } else if (4 == type) {
                        ToastUtil.toastShortMessage("请先选择退货方式");
                    }else if (5 == type) {
                        ToastUtil.toastShortMessage("请先选择一项投诉原因");
                    }
                    return;
                }
                // The same index reads data, so tapping the third row and confirming passes 2 and
                // data[2].
                bottomCallback.selectBottom(pos, data[pos]);
                dismiss();
            }
        });
        canclefirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the starting pos so a preselected row already shows as chosen when the
        // sheet opens.
        SelectBottomAdapter adapter = new SelectBottomAdapter(context, data, pos);
        recyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Storing the index here is what lets confirm pass the check above; the adapter is
                // told too so its highlight follows the tap.
                pos = position;
                adapter.setPos(position);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.select_bottom;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Caps the sheet at a share of the window height: 60% for type 3, 75% for type 5 and 55%
     * otherwise, so a 2000 px window gives 1200 for type 3 and 1100 for type 1.
     */
    @Override
    protected int getMaxHeight() {
        if (3 == type) {
            return (int) (XPopupUtils.getWindowHeight(getContext()) * .60f);
        } else if (5 == type) {
            return (int) (XPopupUtils.getWindowHeight(getContext()) * .75f);
        } else {
            return (int) (XPopupUtils.getWindowHeight(getContext()) * .55f);
        }
    }
}
