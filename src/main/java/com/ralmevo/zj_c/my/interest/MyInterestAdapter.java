/*
 * Binds each followed shop to a row showing its logo, address, week and time, details and name,
 * plus two optional badge icons. The follow button sends a follow request for that row's shop.
 * Tapping the row opens ShopHomeActivity for it. When the request returns, the row is removed from
 * the list the activity shares, and an EventBus Message carrying the shop id is posted. One
 * request is tracked at a time through the shopId and pos fields.
 */
package com.ralmevo.zj_c.my.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyInterestAdapter extends RecyclerView.Adapter<MyInterestAdapter.ViewHolder> implements NetUtils.Callback {
    private static final String THE_FOLLOW_URL = "/general/homefeed/followShop/";
    private List<MyInterestBean.DataBean.ListBean> list = new ArrayList<>();
    private Context context;
    /**
     * shopId and pos hold the row that was tapped last, so a second tap before the reply arrives
     * overwrites them.
     */
    private String shopId = "";
    private int pos;
    /**
     * Chooses the type parameter: "0" while true, "1" otherwise.
     */
    private boolean isFollow = true;

    public MyInterestAdapter(Context context) {
        this.context = context;
    }

    public void setdata(List<MyInterestBean.DataBean.ListBean> list) {
        // Keeps the caller's list reference, so removals below also change the activity's
        // pageList.
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyInterestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View updataView = LayoutInflater.from(context).inflate(R.layout.item_interest, viewGroup, false);
        MyInterestAdapter.ViewHolder viewHolder = new MyInterestAdapter.ViewHolder(updataView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyInterestAdapter.ViewHolder viewHolder, final int position) {
        //商户图片
        Glide.with(context).load(list.get(position).getLogo())
                .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL))
                .into(viewHolder.shop_img);
        viewHolder.adrDesc.setText(list.get(position).getAddress());
        viewHolder.followType.setText("取消关注");
        // Week and time are shown on two lines in one TextView.
        viewHolder.time.setText(list.get(position).getWeek() + "\n" + list.get(position).getTime());
        // Empty details show as an empty string instead of the raw value.
        viewHolder.shop_desc.setText(CheckUtil.IsEmpty(list.get(position).getDetails()) ? "" : list.get(position).getDetails());
        viewHolder.shopName.setText(list.get(position).getName());
        viewHolder.followType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastClick()) return;
                // position was captured at bind time. After a removal, notifyDataSetChanged
                // rebinds the rows, so listeners get the new positions.
                shopId = "" + list.get(position).getId();
                pos = position;
                controlFollow();
            }
        });

        // Both icons start hidden, and a non-empty value below may show them again.
        viewHolder.interest_feed_diamonds.setVisibility(View.GONE);
        viewHolder.interest_feed_shop_type.setVisibility(View.GONE);
        // A value of 2 or 3 shows the diamond icon, and any other value leaves it hidden.
        if (!CheckUtil.IsEmpty(list.get(position).getShopSetMeal())) {
            if (2 == list.get(position).getShopSetMeal() || 3 == list.get(position).getShopSetMeal()) {
                viewHolder.interest_feed_diamonds.setVisibility(View.VISIBLE);
            } else {
                viewHolder.interest_feed_diamonds.setVisibility(View.GONE);
            }
        }

        // Only the value 2 shows the shop-type icon.
        if (!CheckUtil.IsEmpty(list.get(position).getShopOldType())) {
            if (2 == list.get(position).getShopOldType()) {
                viewHolder.interest_feed_shop_type.setVisibility(View.VISIBLE);
            } else {
                viewHolder.interest_feed_shop_type.setVisibility(View.GONE);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is passed as a string together with the logo and name that the row
                // already shows.
                ActivityUtils.startActivity(
                        new Intent(context, ShopHomeActivity.class)
                        .putExtra("shopId", "" + list.get(position).getId())
                        .putExtra("logo", list.get(position).getLogo())
                        .putExtra("name", list.get(position).getName())
                );
            }
        });
    }

    /**
     * 取消关注
     */
    private void controlFollow() {
        // Sends the shopId saved by the click together with type "0" or "1" from isFollow.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder().addParams("shopId", "" + shopId).addParams("type", isFollow ? "0" : "1"), THE_FOLLOW_URL, this);
        Utils.showDialog(context);
    }

    @Override
    public void onError(Call call, Exception e, int type, String tag) {
        try {
            // On error only the dialog closes, and the row stays in the list.
            Utils.dismissDialog(context);
        } catch (Exception e1) {
        }
    }

    @Override
    public void onResponse(String data, int type, String tag) {
        try {
            Utils.dismissDialog(context);
            switch (tag) {
                case THE_FOLLOW_URL:
                    // Any response with this tag removes the row at pos. The response data is not
                    // parsed.
                    list.remove(pos);
                    notifyDataSetChanged();

                    // Posts what 214 with the shop id as obj, so EventBus subscribers learn which
                    // shop changed.
                    Message message = new Message();
                    message.what = 214;
                    message.obj = shopId;
                    EventBus.getDefault().post(message);
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when a row is removed.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private YLCircleImageView shop_img;
        private TextView shopName;
        private TextView followType;
        private TextView adrDesc;
        private TextView time;
        private TextView shop_desc;
        private ImageView interest_feed_shop_type, interest_feed_diamonds;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            shop_img = (YLCircleImageView) itemView.findViewById(R.id.shop_img);
            shopName = (TextView) itemView.findViewById(R.id.shopName);
            followType = (TextView) itemView.findViewById(R.id.followType);
            adrDesc = (TextView) itemView.findViewById(R.id.adrDesc);
            time = (TextView) itemView.findViewById(R.id.time);
            shop_desc = (TextView) itemView.findViewById(R.id.shop_desc);
            interest_feed_shop_type = (ImageView) itemView.findViewById(R.id.interest_feed_shop_type);
            interest_feed_diamonds = (ImageView) itemView.findViewById(R.id.interest_feed_diamonds);
        }
    }
}
