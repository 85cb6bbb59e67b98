/*
 * Shows a list of shops, one per row, with the shop's name, logo and distance in metres. Tapping a
 * row opens ShopHomeActivity with that shop's id, logo and name. Tapping a row's gpsBtn stores the
 * row index in positions and opens a ChooseMapDialog. The dialog shares one click listener, which
 * reads positions to start a route in the Gaode or Baidu map app. A shop's gpsBtn must be tapped
 * before the listener runs, because the listener reads positions and dismisses the popup kept in
 * choosMapDialog.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.MapTagHomeBean;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.map.NavMapUtils;
import com.ralmevo.zj_c.utils.view.ChooseMapDialog;
import com.ralmevo.zj_c.utils.view.GPSUtil;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.List;

public class MapShopsAdapter extends RecyclerView.Adapter<MapShopsAdapter.ViewHolder> {

    private Context context;

    private String city;

    /**
     * Starts empty, so getItemCount returns 0 until setdata is called.
     */
    private List<MapTagHomeBean.DataBean.ListBean> list = new ArrayList<>();

    public MapShopsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then asks every visible row to
     * rebind.
     */
    public void setdata(List<MapTagHomeBean.DataBean.ListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_map, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty list binds nothing.
        if (list.size() > 0){
            if (!CheckUtil.IsEmpty(list.get(position).getShopName())){
                holder.shopName.setText(list.get(position).getShopName());
            } else {
                holder.shopName.setText("");
            }
            // The placeholder image shows while the logo loads, and also when it cannot be loaded.
            Glide.with(context).load(list.get(position).getShopLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.shop_img);

            // The distance is shown as a whole string with a metres suffix, so a distance of 350
            // shows as "350米".
            holder.shopDis.setText(list.get(position).getDistance() + "米");

            // The position captured at bind time goes into a shared field, because the one
            // map-choice listener serves every row.
            holder.gpsBtn.setOnClickListener((view)->{
                    positions = position;
                    // The popup reference is kept so the map-choice listener can dismiss it.
                    choosMapDialog = new XPopup.Builder(context).moveUpToKeyboard(false).asCustom(new ChooseMapDialog(context, onclick)).show();
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shop id is turned into a string by concatenation, so the activity gets
                    // it as a String extra.
                    ActivityUtils.startActivity(new Intent(context, ShopHomeActivity.class)
                            .putExtra("shopId",list.get(position).getShopId() + "")
                            .putExtra("logo",list.get(position).getShopLogo())
                            .putExtra("name",list.get(position).getShopName())
                    );
                }
            });
        }
    }

    /**
     * Popup shown by the latest gpsBtn tap.
     */
    private BasePopupView choosMapDialog;
    /**
     * Row index of the latest gpsBtn tap; onclick reads the shop from this index.
     */
    private int positions;

    /**
     * 地图选择监听器
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // A tap that is too quick returns here and leaves the popup open.
                if (ButtonUtils.isFastClick()) return;

                switch (view.getId()) {
                    case R.id.dialog_choose_map_gaude://高德地图
                        // The shop's latitude and longitude are stored as strings. They are parsed
                        // and converted with bd09_To_Gcj02, latitude first. A parse failure is
                        // caught at the bottom, which closes the popup.
                        gd_shop = GPSUtil.bd09_To_Gcj02(Double.parseDouble(list.get(positions).getLatitude()), Double.parseDouble(list.get(positions).getLongitude()));
                        // The current position from Constants goes through the same conversion, so
                        // start and end use the same coordinate system.
                        gd_gps = GPSUtil.bd09_To_Gcj02(Constants.GPS_latitude, Constants.GPS_longitude);
                        if (NavMapUtils.isAvilible(context, "com.autonavi.minimap")) {
                            // This returns before the dismiss call at the end of the try block, so
                            // after the app launches the popup is still showing.
                            NavMapUtils.openGaodeMapToGuide(gd_gps[0] + "", gd_gps[1] + "", gd_shop[0] + "", gd_shop[1] + "", "当前位置", list.get(positions).getShopName());
                            return;
                        } else {
                            ToastUtils.showShort("请安装高德地图客户端后再次尝试");
                        }
                        break;
                    case R.id.dialog_choose_map_baidu://手机百度地图
                        // This branch passes the stored coordinates to Baidu without any
                        // conversion.
                        if (NavMapUtils.isAvilible(context, "com.baidu.BaiduMap")) {
                            LatLng ll = new LatLng(
                                    Double.parseDouble(list.get(positions).getLatitude()),
                                    Double.parseDouble(list.get(positions).getLongitude())
                            );
                            // Opens a transit route rather than turn-by-turn navigation.
                            startRouteBaiduApp(ll, list.get(positions).getShopName());
                            return;
                        } else {
                            ToastUtils.showShort("请安装百度客户端后再次尝试");
                        }
                        break;
                    case R.id.dialog_choose_cancle:
                        // The break leads to the dismiss call below, so dismiss runs twice on
                        // cancel.
                        choosMapDialog.dismiss();
                        break;
                    default:
                        break;
                }
                // Reached when the chosen map app is not installed, after cancel, and for any
                // other view id.
                choosMapDialog.dismiss();
            } catch (Exception e) {
                choosMapDialog.dismiss();
            }
        }
    };

    /**
     * 我当前的坐标
     */
    private double[] gd_gps;
    /**
     * 店铺的坐标
     */
    private double[] gd_shop;

    /**
     * 启动百度App导航功能
     */
    private void startNavigationBaiduApp(LatLng endPoint, String endName){
        // 构建 导航参数
        LatLng startPoint = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
        // Starts from the current position in Constants and is labelled with the fixed name
        // "当前位置".
        NaviParaOption para = new NaviParaOption().startPoint(startPoint).endPoint(endPoint).startName("当前位置").endName(endName);
        try {
            // If the installed Baidu app does not support navigation, the exception is only
            // printed.
            BaiduMapNavigation.openBaiduMapNavi(para, context);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
        // finish is called whether or not the launch succeeded.
        BaiduMapNavigation.finish(context);
    }

    /**
     * 启动百度App公交导航功能
     */
    private void startRouteBaiduApp( LatLng endPoint, String endName){
        // 构建 route搜索参数以及策略
        LatLng startPoint = new LatLng(Constants.GPS_latitude, Constants.GPS_longitude);
        // Builds a transit route from the current position, using the recommended bus strategy.
        RouteParaOption para = new RouteParaOption().startPoint(startPoint).endPoint(endPoint).startName("当前位置").endName(endName).busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        try {
            // If the Baidu app cannot take the request, the exception is only printed and finish
            // still runs.
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, context);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
        }
        BaiduMapRoutePlan.finish(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it names a row, not a shop.
        return position;
    }

    /**
     * Looks up the four child views once when the row is created, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private YLCircleImageView shop_img;
        private RoundButton gpsBtn;
        private TextView shopName;
        private TextView shopDis;
        public ViewHolder(View view) {
            super(view);
            shop_img = (YLCircleImageView) view.findViewById(R.id.shop_img);
            gpsBtn = (RoundButton)view.findViewById(R.id.gpsBtn);
            shopName = (TextView) view.findViewById(R.id.shopName);
            shopDis  = (TextView) view.findViewById(R.id.shopDis);
        }
    }
}
