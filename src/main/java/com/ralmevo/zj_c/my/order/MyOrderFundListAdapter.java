/*
 * Binds refund records to the item_my_order row layout, showing shop, goods, unit price, quantity,
 * refund amount, a label for the detail type and a text for the refund status. Each row and its
 * 查看详情 button open RefundDetailActivity for the row's detailId. Closed or completed refunds get a
 * delete button: tapping it stores the row index in positions and opens a confirm dialog with
 * request code 2001. Confirming calls the generalDelRefund endpoint, and a response for that URL
 * removes the row at positions. shareResult also reads the row at positions to fill ConstantUtil
 * before opening AdrBookActivity.
 */
package com.ralmevo.zj_c.my.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.OrderPaySuccessActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.my.refund.detail.RefundDetailActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyOrderFundListAdapter extends RecyclerView.Adapter<MyOrderFundListAdapter.ViewHolder> implements ShareCallBack, NetUtils.Callback, DailogUtils.DialogCallback {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until setdata runs. Callers must pass a non-null list,
     * because getItemCount calls size() on it.
     */
    private List<MyOrderFundBean.DataBean.OrderRefund> list = new ArrayList<>();
    /**
     * Row index of the last delete tap. onConfirm, onResponse and shareResult all read it, and the
     * row removed is whichever index it holds when the delete response arrives.
     */
    private int positions;
    /**
     * Passed as the "money" extra by setPayResult.
     */
    private String payMoney = "";

    public MyOrderFundListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than copying it, then redraws every row.
     */
    public void setdata(List<MyOrderFundBean.DataBean.OrderRefund> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Opens OrderPaySuccessActivity with the outcome flag and the current payMoney.
     */
    public void setPayResult(boolean isSuccess) {
        Intent intent = new Intent(context, OrderPaySuccessActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("money", payMoney);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Ids equal adapter positions, so a row's id changes when an earlier row is deleted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A missing shop name becomes an empty string instead of being passed to setText.
        holder.shopName.setText(CheckUtil.IsEmpty(list.get(position).getShopName()) ? "" : list.get(position).getShopName());

        if (!CheckUtil.IsEmpty(list.get(position))) {
            holder.name.setText(CheckUtil.IsEmpty(list.get(position).getTitle()) ? "" : list.get(position).getTitle());
            // The fen amount is turned into a string by concatenation with "", converted by
            // Utils.fenToYuan, then shown after ￥.
            holder.price.setText("￥" + Utils.fenToYuan(list.get(position).getUnitPrice() + "")); //单价
            holder.num.setText("x" + list.get(position).getBuyNum());
            holder.desc.setText(CheckUtil.IsEmpty(list.get(position).getBriefly()) ? "" : list.get(position).getBriefly());
            // The row layout's pay-amount field is reused here to show the refund amount.
            holder.tv_payMoney.setText("退款金额：");
            holder.payMoney.setText("￥" + Utils.fenToYuan(list.get(position).getPayAmount() + ""));
            // The placeholder image is shown until the shop logo loads.
            Glide.with(context)
                    .load(list.get(position).getShopLogo())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.shop_img);

            Glide.with(context)
                    .load(list.get(position).getCover())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.img);

            holder.shopName.setText(!CheckUtil.IsEmpty(list.get(position).getShopName()) ? list.get(position).getShopName() : "");
            // Detail types 1, 2 and 3 get a label; any other value clears the orderType text.
            switch (list.get(position).getDetailType()) {
                case 1:
                    holder.orderType.setText("拼团");
                    break;
                case 2:
                    holder.orderType.setText("拼单");
                    break;
                case 3:
                    holder.orderType.setText("议价");
                    break;
                default:
                    holder.orderType.setText("");
                    break;
            }

            // All three buttons are hidden first because holders are recycled. Only statuses 4 and
            // 5 make orderDetailBtn visible again, so without this a reused row could keep a
            // delete button.
            holder.adrEditBtn.setVisibility(View.GONE);
            holder.orderDetailBtn.setVisibility(View.GONE);
            holder.inviteBtn.setVisibility(View.GONE);
            // Statuses 1 to 6 each set a state text, and only 4 (退款关闭) and 5 (退款完成) add the delete
            // button. Any other status leaves the previous text in place.
            switch (list.get(position).getRefundStatus()) {
                case 1:
                    holder.order_detail_state.setText("待商家处理");
                    break;
                case 2:
                    holder.order_detail_state.setText("待买家处理");
                    break;
                case 3:
                    holder.order_detail_state.setText("系统处理中");
                    break;
                case 4:
                    holder.order_detail_state.setText("退款关闭");
                    holder.orderDetailBtn.setText("删除记录");
                    holder.orderDetailBtn.setVisibility(View.VISIBLE);
                    holder.orderDetailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The bind-time position is saved before the dialog opens, so
                            // onConfirm knows which row to delete.
                            positions = position;
                            new DailogUtils()
                                    .setTitle("是否确认删除记录？")
                                    .setContent(null)
                                    .setLeftBtnText("取消")
                                    .setRightBtnText("确定")
                                    .setLefBtnColor(context.getColor(R.color.text_999999))
                                    .setRightBtnColor(context.getColor(R.color.blue_2B86FE))
                                    .dialog(context, 2001, MyOrderFundListAdapter.this)
                                    .show();
                        }
                    });
                    break;
                case 5:
                    holder.order_detail_state.setText("退款完成");
                    holder.orderDetailBtn.setText("删除记录");
                    holder.orderDetailBtn.setVisibility(View.VISIBLE);
                    holder.orderDetailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            positions = position;
                            new DailogUtils()
                                    .setTitle("是否确认删除记录？")
                                    .setContent(null)
                                    .setLeftBtnText("取消")
                                    .setRightBtnText("确定")
                                    .setLefBtnColor(context.getColor(R.color.text_999999))
                                    .setRightBtnColor(context.getColor(R.color.blue_2B86FE))
                                    .dialog(context, 2001, MyOrderFundListAdapter.this)
                                    .show();
                        }
                    });
                    break;
                case 6:
                    holder.order_detail_state.setText("官方介入");
                    break;
                default:
                    break;
            }
        }

        holder.inviteBtn.setText("查看详情");
        holder.inviteBtn.setVisibility(View.VISIBLE);
        holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // The detail screen receives detailId as a string.
                ActivityUtils.startActivity(new Intent(context, RefundDetailActivity.class).putExtra("detailId", list.get(position).getDetailId() + ""));
            }
        });

        // Tapping anywhere on the row does the same as the 查看详情 button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ActivityUtils.startActivity(new Intent(context, RefundDetailActivity.class).putExtra("detailId", list.get(position).getDetailId() + ""));
            }
        });
    }

    //删除
    private void generalDelRefundAPI(String refundId) {
        // Sends a GET with refundId and uses this adapter as the callback. The path string is also
        // the key onResponse switches on, so both strings must stay identical.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("refundId", refundId), "/general/order/refund/generalDelRefund", this);
        // The loading dialog is closed in onError or onResponse.
        Utils.showDialog(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundButton inviteBtn, adrEditBtn, orderDetailBtn;
        private CircleImageView shop_img;
        private YLCircleImageView img;
        private TextView shopName, orderType, name, price, num, desc, payMoney, order_detail_state, tv_payMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            inviteBtn = itemView.findViewById(R.id.inviteBtn);
            shop_img = itemView.findViewById(R.id.shop_img);
            img = itemView.findViewById(R.id.img);
            shopName = itemView.findViewById(R.id.shopName);
            orderType = itemView.findViewById(R.id.orderType);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            desc = itemView.findViewById(R.id.desc);
            payMoney = itemView.findViewById(R.id.payMoney);
            adrEditBtn = itemView.findViewById(R.id.adrEditBtn);
            orderDetailBtn = itemView.findViewById(R.id.orderDetailBtn);
            num = itemView.findViewById(R.id.num);
            order_detail_state = itemView.findViewById(R.id.order_detail_state);
            tv_payMoney = itemView.findViewById(R.id.tv_payMoney);
        }
    }


    @Override
    public void shareResult(int resultCode) {
        // Only result code 504 does anything; any other code is ignored.
        switch (resultCode) {
            case 504:
                try {
                    ConstantUtil.IS_INTENT = true;
                    ConstantUtil.CUSTOM_TYPE = "3";
                    // Uses the row at positions. In this class only a delete-button tap sets that
                    // index, so with no earlier tap it is 0, the first row.
                    ConstantUtil.ID = list.get(positions).getSubId() + "";
                    ConstantUtil.TEXT = list.get(positions).getTitle();
                    if (!CheckUtil.IsEmpty(list.get(positions).getCover())) {
                        ConstantUtil.IMAGE_URL = list.get(positions).getCover();
                    } else {
                        ConstantUtil.IMAGE_URL = "";
                    }
                    ConstantUtil.PRICE = Utils.fenToYuan(list.get(positions).getPayAmount() + "");
                    ConstantUtil.SHOP_ID = list.get(positions).getShopId();
                    // The team id is the joinId as text when CheckUtil reports it as non-empty,
                    // otherwise an empty string.
                    if (!CheckUtil.IsEmpty(Long.valueOf(list.get(positions).getJoinId()))) {
                        ConstantUtil.TEAM_ID = list.get(positions).getJoinId() + "";
                    } else {
                        ConstantUtil.TEAM_ID = "";
                    }
                    // Detail types map crosswise: 1 (拼团) gives activity type 2, 2 (拼单) gives 1,
                    // and anything else gives 0.
                    if (1 == list.get(positions).getDetailType()) {
                        ConstantUtil.ACTIVITY_TYPE = 2;
                    } else if (2 == list.get(positions).getDetailType()) {
                        ConstantUtil.ACTIVITY_TYPE = 1;
                    } else {
                        ConstantUtil.ACTIVITY_TYPE = 0;
                    }

                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent = new Intent(context, AdrBookActivity.class);
                    // The context may not be an Activity, and starting an activity from a
                    // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Cancelling leaves positions unchanged and sends no request.
     */
    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onConfirm(int requestCode) {
        if (requestCode == 2001) {//删除
            generalDelRefundAPI(list.get(positions).getRefundId() + "");
        }
    }

    @Override
    public void onError(Call call, Exception e, int tag, String exceptionMessage) {
        try {
            // Any exception thrown while closing the loading dialog is swallowed.
            Utils.dismissDialog(context);
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String result, int tag, String url) {
        try {
            Utils.dismissDialog(context);
            // The response body is not checked, so any response for the delete path removes the
            // row.
            switch (url) {
                case "/general/order/refund/generalDelRefund":
                    // Removes the index saved at tap time, then redraws all rows so positions and
                    // ids shift down.
                    list.remove(positions);
                    notifyDataSetChanged();
                    ToastUtil.toastShortMessage("已删除记录");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }
}
