/*
 * Binds recommendation items from PayResultBean.Data into rows showing an image, description,
 * comment count, price and shop name, and opens a detail screen when a row is tapped. The list
 * starts empty and setdata replaces it as a whole. Each tap builds a
 * HomeDataBean.DataBean.ListBean from the item and picks the target activity from its
 * relationType.
 */
package com.ralmevo.zj_c.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PayResultAdapter extends RecyclerView.Adapter<PayResultAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setdata is called.
     */
    private List<PayResultBean.Data> list = new ArrayList<>();

    public PayResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to that list
     * appear on the next bind.
     */
    public void setdata(List<PayResultBean.Data> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pay_result, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads the image at its original size and shows the defalt_sfang placeholder until
        // it arrives.
        Glide.with(context).load(list.get(position).getImg())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.defalt_sfang)//图片加载出来前，显示的图片
                        .override(Target.SIZE_ORIGINAL))//原始尺寸
                .into(holder.shop_img);

        // Each field is set to an empty string when its value is missing, because a recycled
        // holder would otherwise keep the text of the item it showed before.
        if (!CheckUtil.IsEmpty(list.get(position).getDetils())) {//内容
            holder.shopDesc.setText(list.get(position).getDetils());
        } else {
            holder.shopDesc.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getComments())) {//评论数
            holder.comment_num.setText(list.get(position).getComments() + "");
        } else {
            holder.comment_num.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getPrice())) {//价格
            // The price is turned into a string, passed to Utils.fenToYuan, and shown with a ￥
            // prefix.
            holder.price.setText("￥" + Utils.fenToYuan(list.get(position).getPrice()+""));
        } else {
            holder.price.setText("");
        }

        if (!CheckUtil.IsEmpty(list.get(position).getShopName())) {//机构名称
            holder.shopName.setText(list.get(position).getShopName());
        } else {
            holder.shopName.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Fast repeat taps are dropped, so one tap opens one detail screen.
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = null;
                    // Both detail screens receive a ListBean under the key "data", so the item's
                    // relationType, relationId, id and shopId are copied into a new one.
                    HomeDataBean.DataBean.ListBean lb = new HomeDataBean.DataBean.ListBean();
                    lb.setRelationType(list.get(position).getRelationType());
                    lb.setRelationId(list.get(position).getRelationId());
                    lb.setId(list.get(position).getId());
                    lb.setShopId(list.get(position).getShopId());
                    // relationType 1 opens HomeCollegeDetailActivity; 2 and 3 both open
                    // DiscusGoodsActivity with the same extra.
                    switch (list.get(position).getRelationType()) {
                        case 1://课程
                            intent = new Intent(context, HomeCollegeDetailActivity.class);
                            intent.putExtra("data", lb);
                            break;
                        case 2://商品
                        case 3://商品
                            intent = new Intent(context, DiscusGoodsActivity.class);
                            intent.putExtra("data", lb);
                            break;
                        default:
                            break;
                    }
                    ActivityUtils.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Looks up the five row views once when a row is inflated, so onBindViewHolder only has to set
     * their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private YLCircleImageView shop_img;
        private TextView shopName, comment_num, shopDesc, price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            shop_img = itemView.findViewById(R.id.shop_img);
            comment_num = itemView.findViewById(R.id.comment_num);
            shopDesc = itemView.findViewById(R.id.shopDesc);
            shopName = itemView.findViewById(R.id.shopName);
            price = itemView.findViewById(R.id.price);
        }
    }
}
