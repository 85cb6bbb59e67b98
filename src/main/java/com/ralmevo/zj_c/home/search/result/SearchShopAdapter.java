/*
 * Binds shop search results to rows of the item_search_shop layout: name, address, details,
 * opening time, distance in kilometres and a logo loaded by Glide. Tapping a row opens
 * ShopHomeActivity with the shop's id, logo and name. setData swaps in the given list and redraws
 * every row.
 */
package com.ralmevo.zj_c.home.search.result;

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
import com.bumptech.glide.request.target.Target;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索结果--店铺
 */
public class SearchShopAdapter extends RecyclerView.Adapter<SearchShopAdapter.DataViewHolder> {
    private Context context;
    /**
     * Starts empty so that getItemCount returns 0 before any data arrives.
     */
    private List<HomeDataBean.DataBean.ListBean> list = new ArrayList<>();

    public SearchShopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the list reference it is given rather than a copy, so a caller that later changes the
     * same list and calls setData again sees its changes. A null list would make getItemCount
     * throw.
     */
    public void setData(List<HomeDataBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item's root element are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_shop, null);
        DataViewHolder dataViewHolder = new DataViewHolder(view);
        return dataViewHolder;
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, final int position) {
        // Each field shows its value when CheckUtil reports it as non-empty, and is cleared otherwise.
        if (!CheckUtil.IsEmpty(list.get(position).getDistance())) {
            // Dividing by 100 and then by 10 divides by 1000, and one decimal is kept. Example:
            // 2640 gives 2.64 and shows "2.6km"; 400 shows "0.4km".
            double dis = (double) list.get(position).getDistance() / 100;//单位公里
            dis = dis / 10;
            // Math.round works on tenths of a kilometre, which is how the value is cut to one
            // decimal place.
            double m = Math.round(dis * 10) / 10.0;
            holder.distance.setText(m + "km");
        } else {
            holder.distance.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getShopAddress())) {
            holder.shopAdr.setText(list.get(position).getShopAddress());
        } else {
            holder.shopAdr.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getShopDetails())) {
            holder.shopDesc.setText(list.get(position).getShopDetails());
        } else {
            holder.shopDesc.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getShopName())) {
            holder.shopName.setText(list.get(position).getShopName());
        } else {
            holder.shopName.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getOpenShopTime())) {
            holder.shopTime.setText(list.get(position).getOpenShopTime());
        } else {
            holder.shopTime.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getLogo())) {
            // The placeholder shows while the logo loads, and Target.SIZE_ORIGINAL asks Glide for
            // the image at its full size, with no downscaling.
            Glide.with(context).load(list.get(position).getLogo())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL))
                    .into(holder.shop_img);
        } else {
            // Clearing first cancels any load still pending from a recycled row, so a late image
            // cannot replace the default picture.
            Glide.with(context).clear(holder.shop_img);
            holder.shop_img.setImageResource(R.mipmap.defalt_sfang);
        }

        // A new listener is set on each bind and captures that bind's position, which it uses to
        // read the row's shop id, logo and name.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ButtonUtils.isFastClick reports as too quick are ignored, so a double
                // tap does not open the shop page twice.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // The shop id is sent as a String extra, built by appending an empty string.
                ActivityUtils.startActivity(new Intent(context, ShopHomeActivity.class)
                        .putExtra("shopId", list.get(position).getShopId() + "")
                        .putExtra("logo", list.get(position).getLogo())
                        .putExtra("name", list.get(position).getShopName()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so onBindViewHolder only sets
     * their values.
     */
    public static class DataViewHolder extends RecyclerView.ViewHolder {
        private TextView shopTime, shopName, distance, shopAdr, shopDesc;
        private YLCircleImageView shop_img;

        public DataViewHolder(View itemView) {
            super(itemView);
            shop_img = itemView.findViewById(R.id.shop_img);
            shopName = itemView.findViewById(R.id.shopName);
            distance = itemView.findViewById(R.id.distance);
            shopAdr = itemView.findViewById(R.id.shopAdr);
            shopTime = itemView.findViewById(R.id.shopTime);
            shopDesc = itemView.findViewById(R.id.shopDesc);
        }
    }
}
