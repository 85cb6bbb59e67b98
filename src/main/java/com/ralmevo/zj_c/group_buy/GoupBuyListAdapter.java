/*
 * Shows group-buy activities as list rows and handles the per-row reminder request. The fragment
 * hands over the entries and a dataType with setdata, and onBindViewHolder fills each row from
 * them. dataType decides whether the reminder button shows. A reminder tap records the row and its
 * button in shared fields, then sends a GET to the reserve path. The adapter is its own network
 * callback: onResponse reads those fields back, flips the entry's reserve status and relabels the
 * button.
 */
package com.ralmevo.zj_c.group_buy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;
import com.zhy.http.okhttp.builder.GetBuilder;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GoupBuyListAdapter extends RecyclerView.Adapter<GoupBuyListAdapter.ViewHolder> implements NetUtils.Callback {
    /**
     * Holds the list given to setdata without copying it; the fragment passes its own pageList, so
     * both work on one list object.
     */
    private List<GroupBuyListBean.DataBean.ListBean> list = new ArrayList<>();
    private Context context;

    public GoupBuyListAdapter(Context context) {
        this.context = context;
    }

    /**
     * All rows are rebound, so a new dataType reaches every row's reminder button at once.
     */
    public void setdata(List<GroupBuyListBean.DataBean.ListBean> list, String dataType) {
        this.list = list;
        this.dataType = dataType;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_buy, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Set when a reminder button is tapped and read in onResponse. Reminder taps made before the
     * reply arrives are ignored.
     */
    private int pos;
    /**
     * The reminder button of the tapped row, kept so onResponse can relabel it.
     */
    private TextView textView;
    /**
     * True from a reminder tap until onResponse or onError clears it.
     */
    private boolean tipPending;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.shop_name.setText(list.get(position).getShopName());
        Glide.with(context).load(list.get(position).getShopLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL)).into(holder.header_img);
        Glide.with(context).load(list.get(position).getLookView()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL)).into(holder.goods_img);
        holder.type.setText(list.get(position).getActivityNumber() + "人团");
        // Sold count is shopTotal minus activityTotal, e.g. 100 - 30 gives "已抢 70" and a bar at 70
        // of 100.
        int lessNum = list.get(position).getShopTotal() - list.get(position).getActivityTotal();
        holder.saledNum.setText("已抢 " + lessNum);
        // The max is only set when shopTotal is non-empty; otherwise the bar keeps whatever max it
        // already had.
        if (!CheckUtil.IsEmpty(list.get(position).getShopTotal())) {
            holder.progressBar.setMax(list.get(position).getShopTotal());
        }
        holder.progressBar.setProgress(lessNum);
        if (!CheckUtil.IsEmpty(list.get(position).getActivityName())) {
            holder.name.setText(list.get(position).getActivityName());
        } else {
            holder.name.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getActivityPrice())) {
            // The price is turned into a string, passed through Utils.fenToYuan and prefixed with
            // ￥; an empty price clears the text so a recycled row shows nothing stale.
            holder.price.setText("￥" + Utils.fenToYuan(list.get(position).getActivityPrice() + ""));
        } else {
            holder.price.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getOriginalPrice())) {
            holder.originalPrice.setText("￥" + Utils.fenToYuan(list.get(position).getOriginalPrice() + ""));
            // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is set here along with the
            // strike-through.
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.originalPrice.setText("");
        }
        // dataType must be set through setdata before any bind, since equals is called on it; only
        // "2" shows the reminder button.
        holder.tipBtn.setVisibility(dataType.equals("2") ? View.VISIBLE : View.GONE);
        // A reserve status of 1 shows "已提醒"; any other value shows "提醒我".
        holder.tipBtn.setText(list.get(position).getReseverStatus() == 1 ? "已提醒" : "提醒我");
        // Status 1 opens the detail screen with the id as a string. Other statuses dim the button
        // to 0.3 alpha and clear its listener, so a recycled holder cannot keep an old click
        // target.
        if (list.get(position).getStatus() == 1) {
            holder.state.setText("去拼团");
            holder.state.setAlpha(1);
            holder.state.setOnClickListener(view -> {
                ActivityUtils.startActivity(new Intent(context, GroupDetailActivity.class).putExtra("id", list.get(position).getId() + ""));
            });
        } else {
            holder.state.setText("已结束");
            holder.state.setAlpha(0.3f);
            holder.state.setOnClickListener(null);
        }
        // position is captured at bind time, so the tap acts on the entry this row was last bound
        // to.
        holder.tipBtn.setOnClickListener(view -> {
            if (tipPending) {
                return;
            }
            // Stores the row and its button for onResponse before sending, so the request and its
            // reply refer to the same entry.
            pos = position;
            textView = holder.tipBtn;
            tipPending = true;
            controlTip();
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps that isFastClick flags are dropped, so one tap opens one detail
                // screen.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                ActivityUtils.startActivity(new Intent(context, GroupDetailActivity.class).putExtra("id", list.get(position).getId() + ""));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private String dataType;

    /**
     * Builds a GET with cityCode, the entry id and type "1" for the row stored in pos. It shows a
     * loading dialog that onResponse or onError dismisses.
     */
    private void controlTip() {
        GetBuilder pamas = NetUtils.getHttpGetBuilder()
                .addParams("cityCode", ConstantUtil.CITY_CODE)
                .addParams("id", list.get(pos).getId() + "");
        list.get(pos).getReseverStatus();
        pamas.addParams("type", "1");
        // This path string is also the case label that onResponse matches the reply on.
        NetUtils.getDataByGet(pamas, "/general/activity/activityReserve/", this);
        Utils.showDialog(context);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        // Clears the pending flag so the next reminder tap is accepted after a failure.
        tipPending = false;
        try {
            // A failure while dismissing the dialog is caught and ignored, so the callback never
            // throws.
            Utils.dismissDialog(context);
        } catch (Exception i) {
        }
    }


    @Override
    public void onResponse(String response, int id, String url) {
        // Cleared before parsing, so even an unparsable reply unblocks further taps.
        tipPending = false;
        try {
            Utils.dismissDialog(context);
            switch (url) {
                case "/general/activity/activityReserve/":
                    try {
                        JSONObject json = new JSONObject(response);
                        // Code 50302 only shows a toast and leaves the status alone. Any other
                        // non-success code shows a toast and returns. Success flips the status
                        // between 0 and 1, e.g. 0 becomes 1 and the button reads "已提醒".
                        if (json.optInt("code") == 50302) {
                            ToastUtils.showShort("活动您已经预约");
                        } else {
                            if (json.optInt("code") != ServerCode.CODE_SUCCESS) {
                                ToastUtils.showShort("数据异常，请重试");
                                return;
                            } else {
                                list.get(pos).setReseverStatus(list.get(pos).getReseverStatus() == 1 ? 0 : 1);
                                textView.setText(list.get(pos).getReseverStatus() == 1 ? "已提醒" : "提醒我");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (
                Exception i) {
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private YLCircleImageView goods_img;
        private CircleImageView header_img;
        private TextView shop_name;
        private TextView type;
        private ProgressBar progressBar;
        private TextView saledNum;
        private TextView name;
        private TextView price;
        private TextView tipBtn;
        private RoundButton state;
        private TextView originalPrice;

        /**
         * Each view is looked up once here and reused on every bind of this holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            goods_img = itemView.findViewById(R.id.goods_img);
            header_img = itemView.findViewById(R.id.header_img);
            shop_name = itemView.findViewById(R.id.shop_name);
            type = itemView.findViewById(R.id.type);
            progressBar = itemView.findViewById(R.id.progressBar);
            saledNum = itemView.findViewById(R.id.saledNum);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            state = itemView.findViewById(R.id.state);
            tipBtn = itemView.findViewById(R.id.tipBtn);
            originalPrice = itemView.findViewById(R.id.originalPrice);
        }
    }
}
