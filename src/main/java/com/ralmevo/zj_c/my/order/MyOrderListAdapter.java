/*
 * Shows the user's orders in a RecyclerView, one row per order, and turns each row's buttons into
 * actions: pay, cancel with a reason, share, view a voucher code, remind or extend delivery,
 * confirm receipt, delete, reorder and evaluate. onBindViewHolder reads the order status, the
 * first detail's status and types, and the delivery type to choose the texts and visible buttons,
 * then wires the click handlers. Handlers that need a follow-up store the row index in positions
 * and then open a dialog or send a GET. The adapter is itself the callback for those dialogs, the
 * share sheet and the network replies, and each of those callbacks reads list.get(positions). A
 * successful cancel, confirm or delete edits the list in place and rebinds all rows.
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
import com.lxj.xpopup.XPopup;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.OrderConfirmActivity;
import com.ralmevo.zj_c.home.OrderPaySuccessActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.my.evaluate.AddEveluateActivity;
import com.ralmevo.zj_c.my.refund.SelectBottomDialog;
import com.ralmevo.zj_c.pay.PayActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.CodeImgActivity;
import com.ralmevo.zj_c.utils.view.DailogUtils;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements four callback interfaces, so every dialog, share sheet and request started from a row
 * reports back to this adapter rather than to the hosting screen. Pending actions share the single
 * positions field, so a callback applies to whichever row was tapped last before it fired.
 */
public class MyOrderListAdapter extends RecyclerView.Adapter<MyOrderListAdapter.ViewHolder> implements ShareCallBack, NetUtils.Callback, SelectBottomDialog.BottomCallback, DailogUtils.DialogCallback {
    /**
     * Used to inflate rows, load images with Glide, build dialogs and start every screen the rows
     * open.
     */
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setdata is called. setdata then replaces this
     * reference with the caller's list, and later deletes remove entries from that same list
     * object.
     */
    private List<MyOrderListBean.DataBean.ListBean> list = new ArrayList();
    /**
     * positions is the row index that a pending dialog, share or request applies to, written by a
     * click handler just before it opens one. refoundPositions is only ever written as -1 when the
     * cancel sheet opens; the chosen reason comes back as the parameter of selectBottom.
     */
    private int positions, refoundPositions;
    /**
     * Yuan text of the last order whose pay button was tapped, read by setPayResult. It stays
     * empty until a pay button is used.
     */
    private String payMoney = "";

    public MyOrderListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps in the caller's list without copying it and rebinds every row. Later cancel, confirm
     * and delete replies change this same list.
     */
    public void setdata(List<MyOrderListBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Opens the pay-result screen with the success flag and payMoney. Nothing in this adapter
     * calls it, and payMoney is only set when a pay button is tapped, so a call made before any
     * such tap sends an empty money string.
     */
    public void setPayResult(boolean isSuccess) {
        Intent intent = new Intent(context, OrderPaySuccessActivity.class);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("money", payMoney);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Uses the position as the id, so an id belongs to a slot, not to an order. After a delete,
     * the id of every later row drops by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the same item_my_order layout whatever the viewType.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Only the first entry of detailList drives the text, images, order type and status buttons.
     * When detailList is empty, these are cleared and the status buttons hidden. The detail button
     * and the row click at the end are bound in every case.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listeners set below capture this position and look the row up again with
        // list.get(position) when tapped, so they act on whatever order sits at that index at tap
        // time.
        MyOrderListBean.DataBean.ListBean dataBean = list.get(position);
        // A missing shop name becomes an empty string, so a recycled holder never keeps the
        // previous order's name.
        holder.shopName.setText(CheckUtil.IsEmpty(dataBean.getShopName()) ? "" : dataBean.getShopName());
        if (!CheckUtil.IsEmpty(dataBean.getDetailList())) {
            holder.name.setText(CheckUtil.IsEmpty(dataBean.getDetailList().get(0).getTitle()) ? "" : dataBean.getDetailList().get(0).getTitle());
            // The price line shows the first detail's unit price, and the pay line shows the whole
            // order's payAmount. Both go through Utils.fenToYuan as strings and get the yuan sign
            // prefixed.
            holder.price.setText("￥" + Utils.fenToYuan(dataBean.getDetailList().get(0).getUnitPrice() + ""));
            // Quantity is shown as x followed by buyNum, so a buyNum of 2 displays as x2.
            holder.num.setText("x" + dataBean.getDetailList().get(0).getBuyNum());
            holder.desc.setText(CheckUtil.IsEmpty(dataBean.getDetailList().get(0).getBriefly()) ? "" : dataBean.getDetailList().get(0).getBriefly());
            holder.payMoney.setText("￥" + Utils.fenToYuan(dataBean.getPayAmount() + ""));
            // The shop logo and the product cover use the same placeholder while loading.
            Glide.with(context).load(dataBean.getShopLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.shop_img);
            Glide.with(context).load(dataBean.getDetailList().get(0).getCover()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.img);
            holder.shopName.setText(CheckUtil.IsEmpty(dataBean.getShopName()) ? "" : dataBean.getShopName());

            // detailType 1, 2 and 3 each get a label. Any other value clears the label text.
            switch (dataBean.getDetailList().get(0).getDetailType()) {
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
            // The branches for statuses 0 to 4 set the visibility of the action buttons and the
            // detail-state label explicitly, because the holder may have been bound to an order in
            // a different state before.
            switch (dataBean.getOrderStatus()) {
                // Unpaid: all three buttons are shown, adrEditBtn starts a cancel with a reason,
                // and inviteBtn starts payment.
                case 0:
                    holder.orderState.setText("待付款");
                    holder.adrEditBtn.setText("取消订单");
                    holder.orderDetailBtn.setText("订单详情");
                    holder.inviteBtn.setText("付款");
                    holder.adrEditBtn.setVisibility(View.VISIBLE);
                    holder.orderDetailBtn.setVisibility(View.VISIBLE);
                    holder.inviteBtn.setVisibility(View.VISIBLE);
                    holder.order_detail_state.setText("");
                    holder.order_detail_state.setVisibility(View.GONE);
                    // Inside the lambda, this is the adapter, so the reason sheet reports the
                    // chosen index to selectBottom, which cancels the order at positions. The
                    // sheet receives the five texts in refundContent, -1 and 1.
                    holder.adrEditBtn.setOnClickListener(view -> {
                        positions = position;
                        refoundPositions = -1;
                        new XPopup.Builder(context)
                                .moveUpToKeyboard(false)
                                .asCustom(new SelectBottomDialog(context, refundContent, this, refoundPositions, 1))
                                .show();
                    });
                    holder.inviteBtn.setOnClickListener(view -> {
                        // payMoney is stored before the pay screen opens, so a later setPayResult
                        // call shows the same amount.
                        payMoney = Utils.fenToYuan(dataBean.getPayAmount() + "");
                        startPay(dataBean);
                    });
                    break;
                case 1:
                    // Paid order whose first detail has status 1: adrEditBtn is hidden and
                    // inviteBtn opens the share sheet.
                    if (1 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.orderState.setText("待分享");
                        holder.adrEditBtn.setVisibility(View.GONE);
                        holder.orderDetailBtn.setText("订单详情");
                        holder.inviteBtn.setText("邀请好友");
                        holder.orderDetailBtn.setVisibility(View.VISIBLE);
                        holder.inviteBtn.setVisibility(View.VISIBLE);
                        holder.order_detail_state.setText("");
                        holder.order_detail_state.setVisibility(View.GONE);
                        holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // popShare and the later shareResult both read the row at
                                // positions, so positions must be set first.
                                positions = position;
                                popShare();
                            }
                        });
                    } else {
                        // For other detail statuses the label depends on deliveryType: 0 shows 待使用
                        // with a voucher button, and 1 shows 待发货 with a delivery reminder button.
                        if (list.get(position).getDeliveryType() == 0) {
                            holder.orderState.setText("待使用");
                            holder.adrEditBtn.setVisibility(View.GONE);
                            holder.orderDetailBtn.setText("订单详情");
                            holder.inviteBtn.setVisibility(View.GONE);
                            holder.orderDetailBtn.setVisibility(View.VISIBLE);
                            holder.order_detail_state.setVisibility(View.VISIBLE);
                            // detailStatus 2 to 5 show a refund or customer-service label and keep
                            // inviteBtn hidden. Any other value hides the label and shows the
                            // voucher button, while status 3, for example, shows 退款完成 and no
                            // button.
                            if (2 == dataBean.getDetailList().get(0).getDetailStatus()) {
                                holder.order_detail_state.setText("退款中");
                            } else if (3 == dataBean.getDetailList().get(0).getDetailStatus()) {
                                holder.order_detail_state.setText("退款完成");
                            } else if (4 == dataBean.getDetailList().get(0).getDetailStatus()) {
                                holder.order_detail_state.setText("退款关闭");
                            } else if (5 == dataBean.getDetailList().get(0).getDetailStatus()) {
                                holder.order_detail_state.setText("客服介入中");
                            } else {
                                holder.order_detail_state.setText("");
                                holder.order_detail_state.setVisibility(View.GONE);
                                holder.inviteBtn.setVisibility(View.VISIBLE);
                                holder.inviteBtn.setText("查看券码");
                            }
                            // The listener is attached even when inviteBtn is hidden, so it can
                            // only be reached through the visible 查看券码 button.
                            holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CodeImgActivity.class);
                                    intent.putExtra("offlineCode", list.get(position).getOrderDelivery().getOfflineCode());
                                    intent.putExtra("activityName", list.get(position).getDetailList().get(0).getTitle());
                                    // Only the text before the first space of each time string is
                                    // sent. A value without a space is sent whole.
                                    intent.putExtra("validityCreatetime", list.get(position).getCreateTime().split(" ")[0]);
                                    intent.putExtra("validityEndtime", list.get(position).getEndTime().split(" ")[0]);
                                    context.startActivity(intent);
                                }
                            });

                        } else if (1 == list.get(position).getDeliveryType()) {
                            holder.orderState.setText("待发货");
                            holder.adrEditBtn.setVisibility(View.GONE);
                            holder.orderDetailBtn.setText("订单详情");
                            holder.inviteBtn.setVisibility(View.GONE);
                            holder.orderDetailBtn.setVisibility(View.VISIBLE);
                            holder.order_detail_state.setVisibility(View.VISIBLE);
                            // Same label rule as the 待使用 branch, with 提醒发货 as the button when none
                            // of statuses 2 to 5 applies.
                            if (2 == dataBean.getDetailList().get(0).getDetailStatus()) {
                                holder.order_detail_state.setText("退款中");
                            } else if (3 == dataBean.getDetailList().get(0).getDetailStatus()) {
                                holder.order_detail_state.setText("退款完成");
                            } else if (4 == dataBean.getDetailList().get(0).getDetailStatus()) {
                                holder.order_detail_state.setText("退款关闭");
                            } else if (5 == dataBean.getDetailList().get(0).getDetailStatus()) {
                                holder.order_detail_state.setText("客服介入中");
                            } else {
                                holder.order_detail_state.setText("");
                                holder.order_detail_state.setVisibility(View.GONE);
                                holder.inviteBtn.setVisibility(View.VISIBLE);
                                holder.inviteBtn.setText("提醒发货");
                            }
                            // The reminder does not set positions, because its reply only shows a
                            // toast.
                            holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getRemindDeliverGoodsOffAPI(list.get(position).getOrderId() + "");
                                }
                            });
                        }
                    }
                    break;
                // Waiting for receipt: with a refund label both action buttons stay hidden.
                // Otherwise inviteBtn confirms receipt, and adrEditBtn, which extends delivery, is
                // only shown while isExtendDelivery is 0; a value of 1 hides it and leaves only
                // 确认完成.
                case 2:
                    holder.orderState.setText("待收货");
                    holder.adrEditBtn.setVisibility(View.GONE);
                    holder.orderDetailBtn.setText("订单详情");
                    holder.inviteBtn.setVisibility(View.GONE);
                    holder.orderDetailBtn.setVisibility(View.VISIBLE);
                    holder.order_detail_state.setVisibility(View.VISIBLE);
                    if (2 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款中");
                    } else if (3 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款完成");
                    } else if (4 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款关闭");
                    } else if (5 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("客服介入中");
                    } else {
                        holder.adrEditBtn.setVisibility(View.VISIBLE);
                        holder.inviteBtn.setVisibility(View.VISIBLE);
                        holder.order_detail_state.setText("");
                        holder.order_detail_state.setVisibility(View.GONE);
                        if (list.get(position).getIsExtendDelivery() == 0) {
                            holder.adrEditBtn.setText("延长收货");
                            holder.inviteBtn.setText("确认完成");
                        } else if (1 == list.get(position).getIsExtendDelivery()) {
                            holder.adrEditBtn.setVisibility(View.GONE);
                            holder.inviteBtn.setText("确认完成");
                        }
                    }
                    // The extension does not set positions because its reply only shows a toast.
                    // Confirmation does set it, because a successful reply moves that row to
                    // status 4.
                    holder.adrEditBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getExtendDeliveryAPI(list.get(position).getOrderId() + "");
                        }
                    });
                    holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positions = position;
                            getConfirmReceiptAPI(list.get(position).getOrderId() + "");
                        }
                    });
                    break;
                case 3:
                    // Closed: the delete and reorder buttons start hidden and are only shown when
                    // no refund label applies.
                    holder.orderState.setText("已关闭");
                    holder.adrEditBtn.setText("删除订单");
                    holder.orderDetailBtn.setText("订单详情");
                    holder.inviteBtn.setText("重新购买");
                    holder.adrEditBtn.setVisibility(View.GONE);
                    holder.orderDetailBtn.setVisibility(View.VISIBLE);
                    holder.inviteBtn.setVisibility(View.GONE);
                    holder.order_detail_state.setVisibility(View.VISIBLE);
                    holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reorder is allowed when the GPS city equals the selected city or
                            // IS_CHANGE_CITY is set. Otherwise a one-button dialog with id 2002
                            // appears, and confirming it sets IS_CHANGE_CITY, so the next tap
                            // opens the order screen.
                            if (Constants.GPS_city.equals(ConstantUtil.CITY) || ConstantUtil.IS_CHANGE_CITY) {
                                // The detail id is turned into text before the emptiness check.
                                if (!CheckUtil.IsEmpty(list.get(position).getDetailList().get(0).getDetailId() + "")) {
                                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                                    // detailType sets the type extra: 0 gives "4", 1 gives "2", 2
                                    // gives "1" and 3 gives "3". Any other value puts no type
                                    // extra, and the raw detailType is always sent as well.
                                    if (list.get(position).getDetailList().get(0).getDetailType() == 0) {
                                        intent.putExtra("type", "4");
                                    } else {
                                        if (1 == list.get(position).getDetailList().get(0).getDetailType()) {
                                            intent.putExtra("type", "2");
                                        } else if (2 == list.get(position).getDetailList().get(0).getDetailType()) {
                                            intent.putExtra("type", "1");
                                        } else if (3 == list.get(position).getDetailList().get(0).getDetailType()) {
                                            intent.putExtra("type", "3");
                                        }
                                    }
                                    intent.putExtra("detailType", list.get(position).getDetailList().get(0).getDetailType() + "");

                                    // joinType 1 or 2 becomes "1"; every other value, including 0,
                                    // becomes "0".
                                    if (1 == list.get(position).getDetailList().get(0).getJoinType() || 2 == list.get(position).getDetailList().get(0).getJoinType()) {
                                        intent.putExtra("joinType", "1");
                                    } else {
                                        intent.putExtra("joinType", "0");
                                    }

                                    intent.putExtra("subId", list.get(position).getDetailList().get(0).getSubId() + "");
                                    ActivityUtils.startActivity(intent);
                                }
                            } else {
                                new DailogUtils()
                                        .setTitle("您所购买的商品不在您的城市")
                                        .setContent(null)
                                        .setLeftBtnText(null)
                                        .setRightBtnText("我知道了")
                                        .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                                        .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                                        .dialog(context, 2002, MyOrderListAdapter.this)
                                        .show();
                            }
                        }
                    });
                    // Refund labels follow the same rule for statuses 2 to 5. With no label, both
                    // delete and reorder become visible.
                    if (2 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款中");
                    } else if (3 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款完成");
                    } else if (4 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款关闭");
                    } else if (5 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("客服介入中");
                    } else {
                        holder.adrEditBtn.setVisibility(View.VISIBLE);
                        holder.inviteBtn.setVisibility(View.VISIBLE);
                        holder.order_detail_state.setText("");
                        holder.order_detail_state.setVisibility(View.GONE);
                    }
                    // Stores the row and then asks for confirmation. Dialog id 2001 makes
                    // onConfirm send the delete request for the order at positions.
                    holder.adrEditBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positions = position;
                            new DailogUtils()
                                    .setTitle("是否确认删除订单？")
                                    .setContent(null)
                                    .setLeftBtnText("取消")
                                    .setRightBtnText("确定")
                                    .setLefBtnColor(context.getColor(R.color.text_999999))
                                    .setRightBtnColor(context.getColor(R.color.blue_2B86FE))
                                    .dialog(context, 2001, MyOrderListAdapter.this)
                                    .show();
                        }
                    });
                    break;
                case 4:
                    // Completed: like the closed case, except that with no refund label the
                    // evaluation listener replaces the reorder listener on inviteBtn. The reorder
                    // listener set first therefore only remains while the button is hidden.
                    holder.orderState.setText("已完成");
                    holder.adrEditBtn.setText("删除订单");
                    holder.orderDetailBtn.setText("订单详情");
                    holder.inviteBtn.setText("重新购买");
                    holder.adrEditBtn.setVisibility(View.GONE);
                    holder.orderDetailBtn.setVisibility(View.VISIBLE);
                    holder.inviteBtn.setVisibility(View.GONE);
                    holder.order_detail_state.setVisibility(View.VISIBLE);
                    holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same city check and the same type and joinType mapping as in the
                            // closed case.
                            if (Constants.GPS_city.equals(ConstantUtil.CITY) || ConstantUtil.IS_CHANGE_CITY) {
                                if (!CheckUtil.IsEmpty(list.get(position).getDetailList().get(0).getDetailId() + "")) {
                                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                                    if (list.get(position).getDetailList().get(0).getDetailType() == 0) {
                                        intent.putExtra("type", "4");
                                    } else {
                                        if (1 == list.get(position).getDetailList().get(0).getDetailType()) {
                                            intent.putExtra("type", "2");
                                        } else if (2 == list.get(position).getDetailList().get(0).getDetailType()) {
                                            intent.putExtra("type", "1");
                                        } else if (3 == list.get(position).getDetailList().get(0).getDetailType()) {
                                            intent.putExtra("type", "3");
                                        }
                                    }
                                    intent.putExtra("detailType", list.get(position).getDetailList().get(0).getDetailType() + "");

                                    if (1 == list.get(position).getDetailList().get(0).getJoinType() || 2 == list.get(position).getDetailList().get(0).getJoinType()) {
                                        intent.putExtra("joinType", "1");
                                    } else {
                                        intent.putExtra("joinType", "0");
                                    }

                                    intent.putExtra("subId", list.get(position).getDetailList().get(0).getSubId() + "");
                                    ActivityUtils.startActivity(intent);
                                }
                            } else {
                                new DailogUtils()
                                        .setTitle("您所购买的商品不在您的城市")
                                        .setContent(null)
                                        .setLeftBtnText(null)
                                        .setRightBtnText("我知道了")
                                        .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                                        .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                                        .dialog(context, 2002, MyOrderListAdapter.this)
                                        .show();
                            }
                        }
                    });
                    // Same refund label rule. The evaluation button only appears when none of
                    // statuses 2 to 5 applies.
                    if (2 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款中");
                    } else if (3 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款完成");
                    } else if (4 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("退款关闭");
                    } else if (5 == dataBean.getDetailList().get(0).getDetailStatus()) {
                        holder.order_detail_state.setText("客服介入中");
                    } else {
                        holder.adrEditBtn.setVisibility(View.VISIBLE);
                        holder.inviteBtn.setVisibility(View.VISIBLE);
                        holder.order_detail_state.setText("");
                        holder.order_detail_state.setVisibility(View.GONE);
                        // isEvaluate 0 shows 评价; any other value shows 追加评价.
                        if (dataBean.getDetailList().get(0).getIsEvaluate() == 0) {
                            holder.inviteBtn.setText("评价");
                        } else {
                            holder.inviteBtn.setText("追加评价");
                        }
                        holder.inviteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, AddEveluateActivity.class);
                                intent.putExtra("commodityLogo", list.get(position).getDetailList().get(0).getCover());
                                intent.putExtra("commodityName", list.get(position).getDetailList().get(0).getTitle());
                                // commodityPrice is the first detail's payAmount as raw text, not
                                // passed through fenToYuan like the amounts shown in the row.
                                intent.putExtra("commodityPrice", list.get(position).getDetailList().get(0).getPayAmount() + "");
                                intent.putExtra("commodityContent", list.get(position).getDetailList().get(0).getBriefly());
                                // 评价 sends evaluateType 1, 追加评价 2.
                                intent.putExtra("evaluateType", list.get(position).getDetailList().get(0).getIsEvaluate() == 0 ? 1 : 2);
                                // orderId and detailId are put with their own types, unlike the
                                // string orderId that the order detail screen receives.
                                intent.putExtra("orderId", list.get(position).getOrderId());
                                intent.putExtra("detailId", list.get(position).getDetailList().get(0).getDetailId());
                                context.startActivity(intent);
                            }
                        });
                    }
                    holder.adrEditBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positions = position;
                            new DailogUtils()
                                    .setTitle("是否确认删除订单？")
                                    .setContent(null)
                                    .setLeftBtnText("取消")
                                    .setRightBtnText("确定")
                                    .setLefBtnColor(context.getColor(R.color.text_999999))
                                    .setRightBtnColor(context.getColor(R.color.blue_2B86FE))
                                    .dialog(context, 2001, MyOrderListAdapter.this)
                                    .show();
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // A row without details clears its texts, product image and labels and hides the
            // action buttons, so a recycled holder shows nothing of the earlier order. The pay
            // amount and shop logo still come from the order itself.
            holder.name.setText("");
            holder.price.setText("");
            holder.num.setText("");
            holder.desc.setText("");
            holder.payMoney.setText("￥" + Utils.fenToYuan(dataBean.getPayAmount() + ""));
            Glide.with(context).load(dataBean.getShopLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.shop_img);
            // Clearing cancels any pending Glide load into img and removes its current image, so
            // the placeholder of the previous order is not left behind.
            Glide.with(context).clear(holder.img);
            holder.orderType.setText("");
            holder.orderState.setText("");
            holder.adrEditBtn.setVisibility(View.GONE);
            holder.inviteBtn.setVisibility(View.GONE);
            holder.order_detail_state.setText("");
            holder.order_detail_state.setVisibility(View.GONE);
        }
        // The detail button is shown for every row. Both it and the whole row open the order
        // detail screen, and ButtonUtils.isFastClick drops taps it reports as too quick.
        holder.orderDetailBtn.setVisibility(View.VISIBLE);
        holder.orderDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick()) {
                    ActivityUtils.startActivity(new Intent(context,MyOrderDetailActivity.class).putExtra("orderId", list.get(position).getOrderId()+""));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick()) {
                    ActivityUtils.startActivity(new Intent(context,MyOrderDetailActivity.class).putExtra("orderId", list.get(position).getOrderId()+""));
                }
            }
        });
    }

    /**
     * 分享
     */
    private void popShare() {
        // Fills the shared ConstantUtil.shareEntity from the row at positions, using the first
        // detail's cover or the shop logo when there are no details. It then shows a share sheet
        // whose result comes back to shareResult, and any exception is swallowed, so a failure
        // shows nothing.
        try {
            ConstantUtil.shareEntity.setTitle(ConstantUtil.WEB_TITLE);
            if (!CheckUtil.IsEmpty(list.get(positions).getDetailList())) {
                ConstantUtil.shareEntity.setImgUrl(list.get(positions).getDetailList().get(0).getCover());
            } else {
                ConstantUtil.shareEntity.setImgUrl(list.get(positions).getShopLogo());

            }
            ConstantUtil.shareEntity.setTextContent(list.get(positions).getDetailList().get(0).getTitle());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            new XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(context, this, 1))
                    .show();
        } catch (Exception e) {

        }
    }

    //提醒发货
    private void getRemindDeliverGoodsOffAPI(String orderId) {
        // Sends the GET with the adapter as callback and then shows the loading dialog that
        // onResponse or onError dismisses. The path must match a case in onResponse, or the reply
        // only closes the dialog.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId), "/general/order/new/order/new/remindDeliverGoods", this);
        Utils.showDialog(context);
    }

    //延长收货
    private void getExtendDeliveryAPI(String orderId) {
        // Same request pattern; a successful reply only shows a toast.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId), "/general/order/new/order/new/extendDelivery", this);
        Utils.showDialog(context);
    }

    //确认收货
    private void getConfirmReceiptAPI(String orderId) {
        // A successful reply sets the order at positions to status 4.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId), "/general/order/new/order/new/confirmReceipt", this);
        Utils.showDialog(context);
    }

    //删除订单
    private void getGeneralDeleteAPI(String orderId) {
        // A successful reply removes the row at positions from the list.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("orderId", orderId), "/general/order/new/order/new/generalDelete", this);
        Utils.showDialog(context);
    }


    /**
     * 取消订单
     */
    private void cancelMyOrder(String orderId, String statusDescribe) {
        // statusDescribe carries the reason text chosen in selectBottom. A successful reply sets
        // the row at positions to status 3, so it rebinds as 已关闭.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("orderId", orderId)
                .addParams("statusDescribe", statusDescribe), "/general/order/new/order/new/applyCloseOrder", this);
        Utils.showDialog(context);
    }

    /**
     * 订单支付
     * 传递价钱等
     */
    private void startPay(MyOrderListBean.DataBean.ListBean dataBean) {
        // price is the fenToYuan text parsed to a Double; order_id is the raw order id.
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("price", Double.valueOf(Utils.fenToYuan(dataBean.getPayAmount() + "")));
        intent.putExtra("order_id", dataBean.getOrderId());
        context.startActivity(intent);
    }


    /**
     * Counts the list last given to setdata, including any deletes made since.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only result 504 acts: it copies the first detail of the row at positions into ConstantUtil
     * fields and opens AdrBookActivity. detailType 1 gives ACTIVITY_TYPE 2, detailType 2 gives 1,
     * and any other value gives 0. All other results are ignored, and exceptions are only printed.
     */
    @Override
    public void shareResult(int result) {
        switch (result) {
            case 504:
                try {
                    ConstantUtil.IS_INTENT = true;
                    ConstantUtil.CUSTOM_TYPE = 3 + "";
                    ConstantUtil.ID = list.get(positions).getDetailList().get(0).getSubId() + "";
                    ConstantUtil.TEXT = list.get(positions).getDetailList().get(0).getTitle();
                    if (!CheckUtil.IsEmpty(list.get(positions).getDetailList().get(0).getCover())) {
                        ConstantUtil.IMAGE_URL = list.get(positions).getDetailList().get(0).getCover();
                    } else {
                        ConstantUtil.IMAGE_URL = "";
                    }
                    ConstantUtil.PRICE = Utils.fenToYuan(list.get(positions).getDetailList().get(0).getPayAmount() + "");
                    ConstantUtil.SHOP_ID = list.get(positions).getShopId();
                    // TEAM_ID is the joinId as text, or an empty string when CheckUtil treats the
                    // joinId as empty.
                    if (!CheckUtil.IsEmpty(list.get(positions).getDetailList().get(0).getJoinId())) {
                        ConstantUtil.TEAM_ID = list.get(positions).getDetailList().get(0).getJoinId() + "";
                    } else {
                        ConstantUtil.TEAM_ID = "";
                    }
                    if (1 == list.get(positions).getDetailList().get(0).getDetailType()) {
                        ConstantUtil.ACTIVITY_TYPE = 2;
                    } else if (2 == list.get(positions).getDetailList().get(0).getDetailType()) {
                        ConstantUtil.ACTIVITY_TYPE = 1;
                    } else {
                        ConstantUtil.ACTIVITY_TYPE = 0;
                    }
                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent intent = new Intent(context, AdrBookActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets this start work even when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        // The response body is not read; arriving here counts as success for whichever path
        // matched.
        try {
            Utils.dismissDialog(context);
            // urlId stays -1 for a path that matches no case, which falls through to default and
            // does nothing beyond closing the dialog.
            int urlId = -1;
            // For example, a reply from confirmReceipt gets urlId 1, which sets the row at
            // positions to status 4 and rebinds it, so it shows 已完成 with an evaluation button.
            switch (url) {
                case "/general/order/new/order/new/remindDeliverGoods"://提醒发货
                    urlId = 4;
                    break;
                case "/general/order/new/order/new/extendDelivery"://延长收货
                    urlId = 2;
                    break;
                case "/general/order/new/order/new/confirmReceipt"://确认收货
                    urlId = 1;
                    break;
                case "/general/order/new/order/new/applyCloseOrder"://取消订单
                    urlId = 0;
                    break;
                case "/general/order/new/order/new/generalDelete"://删除订单
                    urlId = 3;
                    break;
            }
            switch (urlId) {
                case 0://取消订单
                    // Status 3 rebinds the row into the closed branch, with delete and reorder
                    // buttons.
                    list.get(positions).setOrderStatus(3);
                    notifyDataSetChanged();
                    ToastUtil.toastShortMessage("已取消订单");
                    break;
                case 1://确认收货
                    list.get(positions).setOrderStatus(4);
                    notifyDataSetChanged();
                    ToastUtil.toastShortMessage("已确认收货");
                    break;
                case 2://延长收货
                    ToastUtil.toastShortMessage("已延长收货");
                    break;
                case 3://删除订单
                    // Removes by index, and notifyDataSetChanged rebinds every row so that
                    // captured positions match the shifted list again.
                    list.remove(positions);
                    notifyDataSetChanged();
                    ToastUtil.toastShortMessage("已删除订单");
                    break;
                case 4://提醒发货
                    ToastUtil.toastShortMessage("已提醒发货");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only closes the loading dialog; the list and the row stay as they were.
     */
    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(context);
        } catch (Exception e1) {

        }
    }

    /**
     * Reason texts for the cancel sheet. selectBottom indexes into this array, so index 1 sends
     * 不想要了 as statusDescribe.
     */
    private String[] refundContent = {"商品无货", "不想要了", "商品信息填错", "地址错误", "其他"};

    /**
     * The parameters shadow the fields. The index comes from the sheet, and the text sent is
     * looked up in the field array rather than taken from the string parameter. A negative index
     * sends nothing.
     */
    @Override
    public void selectBottom(int refoundPositions, String refundContent) {
        if (refoundPositions > -1) {
            cancelMyOrder(list.get(positions).getOrderId() + "", this.refundContent[refoundPositions]);
        }
    }

    /**
     * 2001 is the delete confirmation for the row at positions. 2002 is the out-of-city notice,
     * and confirming it sets IS_CHANGE_CITY, so later reorder checks pass.
     */
    @Override
    public void onConfirm(int id) {
        switch (id) {
            case 2001://删除订单
                getGeneralDeleteAPI(list.get(positions).getOrderId() + "");
                break;
            case 2002:
                ConstantUtil.IS_CHANGE_CITY = true;
                break;
        }
    }

    /**
     * Cancelling either dialog does nothing.
     */
    @Override
    public void onCancel(int id) {

    }

    /**
     * Holds the views of one item_my_order row. Being an inner class, the adapter reads and writes
     * its private fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView shop_img;
        private TextView shopName;
        private TextView orderState;
        private TextView orderType;
        private YLCircleImageView img;
        private TextView name;
        private TextView price;
        private TextView desc;
        private TextView payMoney;
        private RoundButton adrEditBtn;
        private RoundButton orderDetailBtn;
        private RoundButton inviteBtn;
        private TextView num;
        private TextView order_detail_state;


        /**
         * Looks up every view once per inflated row, so binding needs no findViewById calls.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            inviteBtn = itemView.findViewById(R.id.inviteBtn);
            shop_img = itemView.findViewById(R.id.shop_img);
            img = itemView.findViewById(R.id.img);
            shopName = itemView.findViewById(R.id.shopName);
            orderState = itemView.findViewById(R.id.orderState);
            orderType = itemView.findViewById(R.id.orderType);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            desc = itemView.findViewById(R.id.desc);
            payMoney = itemView.findViewById(R.id.payMoney);
            adrEditBtn = itemView.findViewById(R.id.adrEditBtn);
            orderDetailBtn = itemView.findViewById(R.id.orderDetailBtn);
            num = itemView.findViewById(R.id.num);
            order_detail_state = itemView.findViewById(R.id.order_detail_state);
        }
    }

}
