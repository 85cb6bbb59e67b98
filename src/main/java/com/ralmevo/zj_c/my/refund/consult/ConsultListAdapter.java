/*
 * Shows a list of refund consultation records, one card per ConsultData.Data.OrderRefundConsult,
 * in a RecyclerView. A caller hands the records to setdata, which replaces the rows and redraws
 * them all. RecyclerView then calls onCreateViewHolder to inflate an item_consult card and
 * onBindViewHolder to fill it. Binding picks the status text and up to three detail lines from
 * consultStatus and createType, and builds a nested three-column image grid when the record has
 * proof. The list field is the only source of row data and is read by both getItemCount and
 * onBindViewHolder.
 */
package com.ralmevo.zj_c.my.refund.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.adapter.GrideImgAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsultListAdapter extends RecyclerView.Adapter<ConsultListAdapter.ViewHolder> {

    private Context context;// 上下文
    /**
     * Starts as an empty list so that getItemCount returns 0 and nothing is bound before setdata
     * is first called.
     */
    private List<ConsultData.Data.OrderRefundConsult> list = new ArrayList<>();;
    /**
     * Rebuilt on every bind that has proof, so it only holds the images of the row bound last;
     * each grid adapter gets its own new list.
     */
    private List<Object> imgList;

    public ConsultListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so later changes the caller
     * makes to that list show up on the next bind. Passing null makes the next getItemCount call
     * throw. notifyDataSetChanged rebinds every visible row, because no per-item change is known.
     */
    public void setdata(List<ConsultData.Data.OrderRefundConsult> list) {

        this.list =list;
        notifyDataSetChanged();

    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the card take layout params from
        // the RecyclerView while leaving RecyclerView to attach the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_consult, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Fills one recycled card from the record at position in three steps: the time and refund-type
     * lines, then the status-specific text, then the proof images. A holder keeps whatever text
     * and visibility an earlier row gave it, so each branch sets visibility on the views it uses.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        // An empty time is written as "" rather than skipped, so a reused card never keeps the
        // previous row's time.
        if (!CheckUtil.IsEmpty(list.get(position).getCreateTime())) {
            holder.item_consult_time.setText(list.get(position).getCreateTime());
        } else {
            holder.item_consult_time.setText("");
        }
        // A refundType of 0 shows the refund-only label, and any other non-empty value shows the
        // return-and-refund label. When CheckUtil.IsEmpty reports the value as empty, the line is
        // hidden. Several status cases below overwrite or hide this same view.
        if (!CheckUtil.IsEmpty(list.get(position).getRefundType())) {
            if (list.get(position).getRefundType() == 0 ){
                holder.item_consult_type.setText("退款类型：仅退款");
            }else {
                holder.item_consult_type.setText("退款类型：退货退款");
            }
            holder.item_consult_type.setVisibility(View.VISIBLE);
        }else {
            holder.item_consult_type.setVisibility(View.GONE);
        }

        // consultStatus picks one of cases 0 to 12. A value outside that range matches no case,
        // and this switch then sets none of the status, type, reason or describe views.
        switch (list.get(position).getConsultStatus()) {
            case 0:
                // createType 0 gives the buyer-applied wording and any other value gives the
                // merchant-applied wording. The reason and explanation lines appear only when they
                // are non-empty.
                if (list.get(position).getCreateType() == 0) {
                    holder.item_consult_status.setText("买家申请退款，待商家处理");
                } else {
                    holder.item_consult_status.setText("商家申请退款，待买家处理");
                }
                if (!CheckUtil.IsEmpty(list.get(position).getReason())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("退款原因："+list.get(position).getReason());
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getRefundExplain())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("退款描述："+list.get(position).getRefundExplain());
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Three createType values are handled here: 0, 1 and 2. Any other value leaves the
                // status text as it was. The type line is reused for a fixed note that the refund
                // goes back the way it was paid.
                if (list.get(position).getCreateType() == 0) {
                    holder.item_consult_status.setText("买家同意退款，系统退款");
                } else if (1 == list.get(position).getCreateType()) {
                    holder.item_consult_status.setText("商家同意退款，系统退款");
                } else if (2 ==list.get(position). getCreateType()) {
                    holder.item_consult_status.setText("系统退款");
                }
                holder.item_consult_type.setText("将原路退回至买家的付款账户");
                holder.item_consult_type.setVisibility(View.VISIBLE);
                // The amount is appended to "" to make a string and passed through Utils.fenToYuan
                // before it is shown after the total-refund label.
                if (!CheckUtil.IsEmpty(list.get(position).getRefundAmount())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("总退款金额："+Utils.fenToYuan(list.get(position).getRefundAmount() + ""));
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getPayType())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    // A payType of 11 picks the first return-method label, and every other
                    // non-empty value picks the second.
                    holder.item_consult_describe.setText("退款方式："+(list.get(position).getPayType() == 11 ? "退回支付宝" : "退回微信"));
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (list.get(position).getCreateType() == 0) {
                    holder.item_consult_status.setText("买家超时未处理，系统退款");
                } else {
                    holder.item_consult_status.setText("商家超时未处理，系统退款");
                }
                // Same layout as case 1, except that the status text reflects a party timing out
                // and the amount label omits the word for total.
                holder.item_consult_type.setText("将原路退回至买家的付款账户");
                holder.item_consult_type.setVisibility(View.VISIBLE);
                if (!CheckUtil.IsEmpty(list.get(position).getRefundAmount())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("退款金额："+ Utils.fenToYuan(list.get(position).getRefundAmount() + ""));
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getPayType())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("退款方式："+(list.get(position).getPayType() == 11 ? "退回支付宝" : "退回微信"));
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 3:
                // For createType 0, all three detail lines are hidden. For any other createType,
                // only the reason and describe lines are set, each with the refusal prefix.
                if (list.get(position).getCreateType() == 0) {
                    holder.item_consult_status.setText("买家拒绝退款，交易恢复正常");
                    holder.item_consult_type.setVisibility(View.GONE);
                    holder.item_consult_reason.setVisibility(View.GONE);
                    holder.item_consult_describe.setVisibility(View.GONE);
                } else {
                    holder.item_consult_status.setText("商家拒绝退款，待买家处理");
                    if (!CheckUtil.IsEmpty(list.get(position).getReason())) {
                        holder.item_consult_reason.setVisibility(View.VISIBLE);
                        holder.item_consult_reason.setText("拒绝退款原因："+list.get(position).getReason());
                    } else {
                        holder.item_consult_reason.setVisibility(View.GONE);
                    }
                    if (!CheckUtil.IsEmpty(list.get(position).getRefundExplain())) {
                        holder.item_consult_describe.setVisibility(View.VISIBLE);
                        holder.item_consult_describe.setText("拒绝退款描述："+list.get(position).getRefundExplain());
                    } else {
                        holder.item_consult_describe.setVisibility(View.GONE);
                    }
                }
                break;
            case 4:
                // A closed-by-timeout record shows only its status line. All three detail lines
                // are hidden whichever side created it.
                if (list.get(position).getCreateType() == 0) {
                    holder.item_consult_status.setText("买家超时未处理，退款关闭");
                } else {
                    holder.item_consult_status.setText("商家超时未处理，退款关闭");
                }
                holder.item_consult_type.setVisibility(View.GONE);
                holder.item_consult_reason.setVisibility(View.GONE);
                holder.item_consult_describe.setVisibility(View.GONE);
                break;
            case 5:
                // createType 0, 1 and any other value each get their own cancel wording. All
                // detail lines are hidden.
                if (list.get(position).getCreateType() == 0) {
                    holder.item_consult_status.setText("买家取消退款，交易恢复正常");
                } else if (1 == list.get(position).getCreateType()) {
                    holder.item_consult_status.setText("商家取消退款，交易恢复正常");
                } else {
                    holder.item_consult_status.setText("系统取消退款，交易恢复正常");
                }
                holder.item_consult_type.setVisibility(View.GONE);
                holder.item_consult_reason.setVisibility(View.GONE);
                holder.item_consult_describe.setVisibility(View.GONE);
                break;
            case 6:
                // Reason and explanation are shown with the same refusal prefixes that cases 11
                // and 12 use.
                holder.item_consult_status.setText("买家修改退款信息，待商家处理");
                if (!CheckUtil.IsEmpty(list.get(position).getReason())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("拒绝退款原因："+list.get(position).getReason());
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getRefundExplain())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("拒绝退款描述："+list.get(position).getRefundExplain());
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 7:
                // Uses the type, reason and describe lines for the receiver's name, phone and
                // address, each with its own label. Any field that is empty hides its line.
                holder.item_consult_status.setText("待买家寄回商品，并填写物流单号");
                if (!CheckUtil.IsEmpty(list.get(position).getReceiverName())) {
                    holder.item_consult_type.setVisibility(View.VISIBLE);
                    holder.item_consult_type.setText("收货人："+list.get(position).getReceiverName());
                } else {
                    holder.item_consult_type.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getReceiverPhone())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("联系电话："+list.get(position).getReceiverPhone());
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getReceiverAddress())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("退货地址："+list.get(position).getReceiverAddress());
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 8:
                // Shows the return tracking number on the reason line and the logistics company on
                // the describe line; case 9 uses the same layout.
                holder.item_consult_status.setText("买家提交退货物流，待商家处理");
                if (!CheckUtil.IsEmpty(list.get(position).getLogisticsNo())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("退款物流单号："+list.get(position).getLogisticsNo());
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getLogisticsName())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("物流公司："+ list.get(position).getLogisticsName());
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 9:
                holder.item_consult_status.setText("买家修改退货物流，待商家处理");
                if (!CheckUtil.IsEmpty(list.get(position).getLogisticsNo())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("退款物流单号："+list.get(position).getLogisticsNo());
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getLogisticsName())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("物流公司："+list.get(position).getLogisticsName());
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 10:
                // Reads the same receiver fields as case 7, but shows the name and phone without
                // labels. Appending "" turns the phone value into a string.
                holder.item_consult_status.setText("待买家退回商品");
                if (!CheckUtil.IsEmpty(list.get(position).getReceiverName())) {
                    holder.item_consult_type.setVisibility(View.VISIBLE);
                    holder.item_consult_type.setText(list.get(position).getReceiverName());
                } else {
                    holder.item_consult_type.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getReceiverPhone())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText(list.get(position).getReceiverPhone()+"");
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getReceiverAddress())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("退货地址："+list.get(position).getReceiverAddress());
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 11:
                // Shows the merchant's refusal after inspection, with the reason and explanation
                // lines when they are present.
                holder.item_consult_status.setText("商家已验货，拒绝退款");
                if (!CheckUtil.IsEmpty(list.get(position).getReason())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("拒绝退款原因："+list.get(position).getReason());
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getRefundExplain())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("拒绝退款描述："+list.get(position).getRefundExplain());
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
            case 12:
                // Shows that customer service has stepped in, reusing the refusal-labelled reason
                // and explanation lines.
                holder.item_consult_status.setText("客服正在介入，请您耐心等待结果");
                if (!CheckUtil.IsEmpty(list.get(position).getReason())) {
                    holder.item_consult_reason.setVisibility(View.VISIBLE);
                    holder.item_consult_reason.setText("拒绝退款原因："+list.get(position).getReason());
                } else {
                    holder.item_consult_reason.setVisibility(View.GONE);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getRefundExplain())) {
                    holder.item_consult_describe.setVisibility(View.VISIBLE);
                    holder.item_consult_describe.setText("拒绝退款描述："+list.get(position).getRefundExplain());
                } else {
                    holder.item_consult_describe.setVisibility(View.GONE);
                }
                break;
        }


        // The proof block runs after the switch for every status, so images appear whatever case
        // was taken.
        if (!CheckUtil.IsEmpty(list.get(position).getProof())) {
            // Proof is a comma-separated string. For example, "a,b,c" gives three entries and so
            // one full grid row. String.split keeps an empty middle entry, so "a,,b" gives three
            // entries, but it drops trailing ones, so "a,b," gives two.
            String[] split = list.get(position).getProof().split(",");
            imgList = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                imgList.add(split[i]);
            }
            // A new layout manager and a new GrideImgAdapter are set on every bind, so a recycled
            // card never shows the previous row's images.
            holder.item_consult_proof.setLayoutManager(new GridLayoutManager(context, 3));
            holder.item_consult_proof.setAdapter(new GrideImgAdapter(context, imgList));
            holder.item_consult_proof.setVisibility(View.VISIBLE);
            holder.tx_item_consult_proof.setVisibility(View.VISIBLE);
        } else {
            // The proof label and grid are hidden together, so the label never shows without
            // images.
            holder.item_consult_proof.setVisibility(View.GONE);
            holder.tx_item_consult_proof.setVisibility(View.GONE);
        }

    }

    /**
     * The id is just the position, so it follows the row's place in the list rather than the
     * record itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Read from the same list field that onBindViewHolder indexes, so every position RecyclerView
     * asks for is within range.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks each card view up once when the holder is created, so binding can set text and
     * visibility without searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView item_consult_time;
        private TextView item_consult_status;
        private TextView  item_consult_type;
        private TextView item_consult_reason;
        private TextView  item_consult_describe;
        private TextView tx_item_consult_proof;
        private RecyclerView item_consult_proof;

        public ViewHolder(View inflate) {
            super(inflate);
            item_consult_time = (TextView) inflate.findViewById(R.id.item_consult_time);
            item_consult_status = (TextView) inflate.findViewById(R.id.item_consult_status);
            item_consult_type = (TextView) inflate.findViewById(R.id.item_consult_type);
            item_consult_reason = (TextView) inflate.findViewById(R.id.item_consult_reason);
            item_consult_describe = (TextView) inflate.findViewById(R.id.item_consult_describe);
            tx_item_consult_proof = (TextView) inflate.findViewById(R.id.tx_item_consult_proof);
            item_consult_proof = (RecyclerView) inflate.findViewById(R.id.item_consult_proof);

        }

    }

}
