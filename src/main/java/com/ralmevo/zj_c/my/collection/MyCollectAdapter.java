/*
 * Shows the user's collected feed entries as list rows and handles what the user can do on each
 * row. onBindViewHolder fills a row with one of three media layouts (an image grid, a single image
 * or a video), labels chosen by show type, shop badges, counts, distance and time, and it attaches
 * click handlers. The like, uncollect and share-report clicks record the row in the shared field
 * pos, send a GET request through NetUtils with this adapter as the callback, and show a dialog.
 * onResponse then picks the update by request path, reading pos and textView again. So each
 * response must follow the click that set those fields. The share dialog reports back through
 * shareResult, which either copies the entry into ConstantUtil globals and opens AdrBookActivity,
 * or reports the share.
 */
package com.ralmevo.zj_c.my.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.message.adrbook.AdrBookActivity;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.SpaceItemDecoration;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.ImageLoaderNoCach;
import com.ralmevo.zj_c.utils.view.JzvdStd;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as the NetUtils callback for its own requests, as the ShareCallBack for the share dialog,
 * and as the image viewer's source-update listener.
 */
public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.ViewHolder> implements
        NetUtils.Callback , ShareCallBack, OnSrcViewUpdateListener {

    private Context context;
    /**
     * Row index of the last like, uncollect or share click. The network and share callbacks use it
     * to find which entry to change.
     */
    private int pos;
    /**
     * setdata replaces this list. It starts empty so that getItemCount returns 0 before any data
     * arrives.
     */
    private List<MyCollectBean.DataBean.ListBean> list = new ArrayList<>();
    private boolean isZan = false;
    /**
     * The like-count view of the row whose like button was last tapped. onResponse updates this
     * view in place instead of rebinding the row.
     */
    private TextView textView;
    private int queryType;
    private ImageView view;

    public MyCollectAdapter(Context context){
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, so the removal done by a
     * successful uncollect also shrinks the caller's list.
     */
    public void setdata(List<MyCollectBean.DataBean.ListBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyCollectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_collect , viewGroup , false);
        return new MyCollectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCollectAdapter.ViewHolder holder, int position) {
        // Gives the nested image list a three-column grid on every bind. That grid holds the
        // multi-image case below.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context , 3));
        // Each bind gets a new image adapter, so a recycled row never shows another entry's
        // thumbnails.
        HomeImgAdapter adapter = new HomeImgAdapter(context);
        // Feed type 1 is an image post. Two or more images use the grid, exactly one uses the
        // sized single view, and each branch hides the other two views.
        if(1 == list.get(position).getFeedType()){
            // With zero images all image views are hidden.
            if(list.get(position).getImgs().size() > 1){
                holder.jzvd.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.VISIBLE);
                holder.singleImg.setVisibility(View.GONE);
                if(holder.recyclerView.getItemDecorationCount() == 0){
                    //没有添加分割线才添加
                    SpaceItemDecoration itemDecoration = new SpaceItemDecoration(5);
                    holder.recyclerView.addItemDecoration(itemDecoration);
                }
                holder.recyclerView.setAdapter(adapter);
                // HomeImgAdapter and the viewer it opens take a List<Object>, so the String URLs
                // are copied one by one into a new list.
                List<Object> imgList = new ArrayList<>();
                for(int j = 0;j < list.get(position).getImgs().size();j++){
                    imgList.add(list.get(position).getImgs().get(j));
                }
                adapter.setdata(imgList);
            }else if(list.get(position).getImgs().size() == 1){
                holder.recyclerView.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
                holder.singleImg.setVisibility(View.VISIBLE);
                // Utils works out a width/height pair from the image URL. Utils.params then
                // resizes the view with mode 1 here, while the video branch passes mode 2.
                int[] ints = Utils.getImageWidthHeight(list.get(position).getImgs().get(0));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.singleImg.getLayoutParams();
                holder.singleImg.setLayoutParams(Utils.params(ints , params , 1));
                Glide.with(context).load(list.get(position).getImgs().get(0)).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.singleImg);
                // Tapping the single image opens a full-screen viewer for that one URL, using the
                // cache-free loader.
                holder.singleImg.setOnClickListener(v -> {
                    new XPopup.Builder(context)
                            .asImageViewer(holder.singleImg, list.get(position).getImgs().get(0), new ImageLoaderNoCach())
                            .show();
                });
            }else{
                holder.recyclerView.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
                holder.singleImg.setVisibility(View.GONE);
            }
        }else if(2 == list.get(position).getFeedType()){
            // Only the first entry ending in ".mp4" is played. If no entry matches, all three views
            // stay hidden.
            holder.recyclerView.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
            for(int i = 0;i < list.get(position).getImgs().size();i++){
                if(list.get(position).getImgs().get(i).endsWith(".mp4")){
                    holder.jzvd.setVisibility(View.VISIBLE);
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.singleImg.setVisibility(View.GONE);
                    int[] ints = Utils.getImageWidthHeight(list.get(position).getImgs().get(i));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.jzvd.getLayoutParams();
                    holder.jzvd.setLayoutParams(Utils.params(ints , params , 2));
                    holder.jzvd.setUp(list.get(position).getImgs().get(i), "");
                    // The poster is loaded from the video URL with Constants.FIRST_VIDEO_IMG
                    // appended to it.
                    Glide.with(context).load(list.get(position).getImgs().get(i) + Constants.FIRST_VIDEO_IMG).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.jzvd.posterImageView);
                    break;
                }
            }
        }else{
            holder.recyclerView.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
        }
        // Rows are recycled, so the tip and buy button are reset to visible and the group-buy
        // block is hidden before the show-type branches change them.
        holder.pin_tip.setVisibility(View.VISIBLE);

        holder.home_buy_now.setVisibility(View.VISIBLE);
        holder.layout_mount.setVisibility(View.GONE);
        // Show type 1 shows the "可议价" tip and type 2 shows "可拼单". Type 3 hides the tip, and type 4
        // swaps the buy button for the mounted group-buy block. Any other type hides both the tip
        // and the buy button.
        if(1 == list.get(position).getShowType()){
            holder.pin_tip.setText("可议价");
        }else if(2 == list.get(position).getShowType()){
            holder.pin_tip.setText("可拼单");
        }else if(3 == list.get(position).getShowType()){
            holder.pin_tip.setVisibility(View.GONE);
        }else if(4 == list.get(position).getShowType()){
            holder.pin_tip.setText("可拼团");
            holder.home_buy_now.setVisibility(View.GONE);
            holder.layout_mount.setVisibility(View.VISIBLE);
            // Each group-buy field is filled only when present. Empty fields keep whatever the
            // recycled view already showed.
            if(!CheckUtil.IsEmpty(list.get(position).getMountImg())){
                Glide.with(context).load(list.get(position).getMountImg()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.mountImg);
            }
            if(!CheckUtil.IsEmpty(list.get(position).getMountName())){
                holder.mountName.setText(list.get(position).getMountName());
            }
            if(!CheckUtil.IsEmpty(list.get(position).getBeforePrice())){
                // Prices are stored in hundredths. For example, "1990" becomes 19.9 before
                // Utils.getDouble formats it. The old price is drawn struck through.
                holder.mountBeforePrice.setText("￥ " + Utils.getDouble(Double.valueOf(list.get(position).getBeforePrice()) / 100d));
                holder.mountBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if(!CheckUtil.IsEmpty(list.get(position).getNowPrice())){
                holder.mountNowPrice.setText("￥ " + Utils.getDouble(Double.valueOf(list.get(position).getNowPrice()) / 100d));
            }
        }else{
            holder.pin_tip.setVisibility(View.GONE);
            holder.home_buy_now.setVisibility(View.GONE);
        }
        // The diamond badge is shown for set-meal values 2 and 3. When the value is empty, the
        // badge's visibility is left unchanged.
        if(!CheckUtil.IsEmpty(list.get(position).getShopSetMeal())){
            if(2 == list.get(position).getShopSetMeal() || 3 ==  list.get(position).getShopSetMeal()){
                holder.collect_feed_diamonds.setVisibility(View.VISIBLE);
            }else{
                holder.collect_feed_diamonds.setVisibility(View.GONE);
            }
        }

        // The shop-type badge appears only when the old-type value is 2.
        if(!CheckUtil.IsEmpty(list.get(position).getShopOldType())){
            if(2 == list.get(position).getShopOldType()){
                holder.collect_feed_shop_type.setVisibility(View.VISIBLE);
            }else{
                holder.collect_feed_shop_type.setVisibility(View.GONE);
            }
        }

        holder.name.setText(list.get(position).getShopName());
        // Prepending "" turns the numeric like count into text for setText.
        holder.zan_num.setText("" + list.get(position).getLikes());
        // This runs after the show-type block and decides the tip's visibility on its own. Only
        // show type 2 leaves it visible, so the tip set for types 1 and 4 ends up hidden.
        if(list.get(position).getShowType() == 2){
            holder.pin_tip.setVisibility(View.VISIBLE);
        }else{
            holder.pin_tip.setVisibility(View.GONE);
        }
        // A like type of 0 means not liked and gets the zanbtn icon. Any other value gets zanbtn2.
        holder.zan_num.setCompoundDrawablesWithIntrinsicBounds(
                list.get(position).getLikeType() == 0 ? context.getResources().getDrawable(R.mipmap.zanbtn) :
                context.getResources().getDrawable(R.mipmap.zanbtn2),
                null, null, null);
        holder.comment_num.setText(Utils.getFriendNum(list.get(position).getComments()));
        holder.desc.setText("" + list.get(position).getFeedContent());
        // Divides by 1000 and keeps one decimal. For example, 2540 gives 2.54, which displays as
        // "2.5km".
        double d = list.get(position).getDistances()/100d/10;
        d = Math.round(d * 10) / 10.0;//四舍五入
        String distance = d + "km";
        holder.distance.setText(distance);
        String s = Utils.getTimeFormatText(list.get(position).getCreateTime());
        holder.time.setText(s);
        // The shop logo is loaded into the round head image, with a placeholder until it arrives.
        Glide.with(context).load(list.get(position).getLogo()).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.head_img);

        // In this list, tapping collect removes the entry from the collection. The click stores
        // the row in pos before sending the request that onResponse reads.
        holder.collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                pos = position;
                collect();
            }
        });

        // Before sending, the click records both the row and its like-count view, because the
        // response updates that exact TextView.
        holder.zan_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }

                pos = position;
                textView = holder.zan_num;
                controlZan();
            }
        });

        // Opens the shop's home page, passing the shop id as a string along with its logo and
        // name.
        holder.shopLay.setOnClickListener(v -> {
            if (ButtonUtils.isFastClick()) {
                return;
            }

            ActivityUtils.startActivity(new Intent(context, ShopHomeActivity.class)
                    .putExtra("shopId","" + list.get(position).getShopId())
                    .putExtra("logo",list.get(position).getLogo())
                    .putExtra("name",list.get(position).getShopName()));
        });

        holder.shareBtn.setOnClickListener(v -> {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            pos = position;
            popShare();
        });

        // Copies four fields into a HomeDataBean entry, because the detail screens expect that
        // type. Relation type 1 opens HomeCollegeDetailActivity and types 2 and 3 open
        // DiscusGoodsActivity. Any other type leaves intent null, so nothing opens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                Intent intent = null;
                HomeDataBean.DataBean.ListBean listBean = new HomeDataBean.DataBean.ListBean();
                listBean.setRelationType(list.get(position).getRelationType());
                listBean.setRelationId(list.get(position).getRelationId());
                listBean.setId(list.get(position).getId());
                listBean.setShopId(list.get(position).getShopId());
                switch (list.get(position).getRelationType()) {
                    case 1:
                        intent = new Intent(context, HomeCollegeDetailActivity.class);
                        intent.putExtra("data",listBean);
                        break;
                    case 2:
                    case 3:
                        intent = new Intent(context , DiscusGoodsActivity.class);
                        intent.putExtra("data",listBean);
                        break;
                }
                if(intent != null){
                    ActivityUtils.startActivity(intent);
                }
            }
        });

        // Opens the group-buy detail for the mounted group, passing its id as a string.
        holder.layout_mount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(context, GroupDetailActivity.class);
                intent.putExtra("id","" + list.get(position).getMountId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Fills the global share entity from the row at pos, then opens ShareDialog with this adapter
     * as its callback. The image is the first feed image if there is one, or else the shop logo.
     * Any exception is swallowed, so the dialog simply does not appear.
     */
    private void popShare() {
        try{
            ConstantUtil.shareEntity.setTitle(ConstantUtil.WEB_TITLE);
            if(!CheckUtil.IsEmpty(list.get(pos).getImgs())){
                ConstantUtil.shareEntity.setImgUrl(list.get(pos).getImgs().get(0));
            }else{
                ConstantUtil.shareEntity.setImgUrl(list.get(pos).getLogo());
            }

            ConstantUtil.shareEntity.setTextContent(list.get(pos).getFeedContent());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);

            new XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(context , MyCollectAdapter.this , 1))
                    .show();
        }catch (Exception e){}
    }

    /**
     * Sends the uncollect request for the entry at pos with type 0. The path string is also the
     * key that onResponse matches on.
     */
    private void collect() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("feedId", "" + list.get(pos).getId())
                        .addParams("type", "" + 0),
                "/general/homefeed/collects/",
                this);
        Utils.showDialog(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an entry's id shifts when a row above it is removed.
        return position;
    }

    /**
     * Looks up every child view once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public  class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView collectBtn;
        private TextView name;
        private LinearLayout list_item;
        private RecyclerView recyclerView;
        private CircleImageView head_img;
        private TextView distance;
        private TextView zan_num;
        private TextView comment_num;
        private TextView desc;
        private TextView time;
        private TextView pin_tip;
        private ImageView singleImg;
        private JzvdStd jzvd;
        private LinearLayout shopLay;
        private ImageView shareBtn;
        private ImageView collect_feed_shop_type;
        private ImageView collect_feed_diamonds;
        private TextView home_buy_now;
        private LinearLayout layout_mount;
        private TextView mountName;
        private TextView mountBeforePrice;
        private TextView mountNowPrice;
        private YLCircleImageView mountImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            collectBtn = itemView.findViewById(R.id.collectBtn);
            name = itemView.findViewById(R.id.name);
            list_item = itemView.findViewById(R.id.list_item);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            head_img = itemView.findViewById(R.id.head_img);
            distance = itemView.findViewById(R.id.distance);
            zan_num = itemView.findViewById(R.id.zan_num);
            comment_num = itemView.findViewById(R.id.comment_num);
            desc = itemView.findViewById(R.id.desc);
            time = itemView.findViewById(R.id.time);
            pin_tip = itemView.findViewById(R.id.pin_tip);
            singleImg = itemView.findViewById(R.id.singleImg);
            jzvd = itemView.findViewById(R.id.jzvd);
            shopLay = itemView.findViewById(R.id.shopLay);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            collect_feed_shop_type = itemView.findViewById(R.id.collect_feed_shop_type);
            collect_feed_diamonds = itemView.findViewById(R.id.collect_feed_diamonds);
            home_buy_now = itemView.findViewById(R.id.home_buy_now);
            layout_mount = itemView.findViewById(R.id.layout_mount);
            mountName = itemView.findViewById(R.id.mountName);
            mountBeforePrice = itemView.findViewById(R.id.mountBeforePrice);
            mountNowPrice = itemView.findViewById(R.id.mountNowPrice);
            mountImg = itemView.findViewById(R.id.mountImg);
        }
    }

    /**
     * Sends the opposite of the current like state. A liked entry (likeType 1) sends type 0 to
     * unlike, and any other value sends type 1 to like.
     */
    private void controlZan() {
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("feedId", "" + list.get(pos).getId())
                        .addParams("type", "" + (list.get(pos).getLikeType() == 1 ? 0 : 1)),
                "/general/homefeed/likes/",
                this);
        Utils.showDialog(context);
    }

    /**
     * 上报一次分享
     */
    private void addShares(){
        // Reports one share of the entry at pos together with its shop id, using type 1.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("feedId", "" + list.get(pos).getId())
                        .addParams("shopId", "" + list.get(pos).getShopId())
                        .addParams("type", "" + 1),
                "/general/homefeed/addShares/",
                this);
        Utils.showDialog(context);
    }

    /**
     * On failure only the loading dialog is closed. The entry and its views stay as they were, so
     * the like state and collection do not change.
     */
    @Override
    public void onError(Call call, Exception e, int id, String path) {
        try{
            Utils.dismissDialog(context);
        }catch (Exception e1){}
    }

    /**
     * Picks the UI update by request path. Every change applies to the entry at pos, so pos must
     * still point at the row that sent the request. Any exception is swallowed after the dialog is
     * dismissed.
     */
    @Override
    public void onResponse(String response, int id, String path) {
        try{
            Utils.dismissDialog(context);
            switch (path){
                case "/general/homefeed/likes/":
                    // The local like type is flipped only after the server answers, and the icon
                    // is then chosen from the new value.
                    list.get(pos).setLikeType(list.get(pos).getLikeType() == 0 ? 1 : 0);
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                            list.get(pos).getLikeType() == 0 ? context.getResources().getDrawable(R.mipmap.zanbtn) :
                            context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
                    // The Utils helpers rewrite the count shown in the view, lowering it on unlike
                    // and raising it on like.
                    textView.setText(
                            list.get(pos).getLikeType() == 0 ? Utils.cancelZan(textView) : Utils.addZan(textView)
                    );
                    // The number now shown is parsed back into the entry, so a later rebind shows
                    // the same count.
                    list.get(pos).setLikes(Integer.parseInt(textView.getText().toString()));
                    if(list.get(pos).getLikeType() == 0){
                        ToastUtil.toastShortMessage("已取消点赞");
                    }else{
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
                case "/general/homefeed/collects/":
                    // A successful uncollect drops the entry from the list. A full refresh rebinds
                    // every row, so the positions captured by the click handlers match the shorter
                    // list.
                    list.remove(pos);
                    notifyDataSetChanged();
                    ToastUtil.toastShortMessage("已取消收藏");
                    break;
                // A share report needs no change on screen.
                case "/general/homefeed/addShares/":
                    break;
                default:
                    break;
            }
        }catch (Exception e){

        }
    }

    @Override
    public void shareResult(int code) {
        try{
            switch (code){
                case 504:
                    // These globals carry the feed to the next screen.
                    ConstantUtil.IS_INTENT = true;
                    if(list.get(pos).getShowType() == 0 || 4 == list.get(pos).getShowType()){
                        // Show types 0 and 4 (a mounted group buy) are sent as a plain feed with no
                        // price.
                        ConstantUtil.CUSTOM_TYPE = "2";
                        ConstantUtil.PRICE = null;
                    }else if(1 == list.get(pos).getShowType() || 3 == list.get(pos).getShowType()){
                        // Show types 1 and 3 use activity type 0 and types 2 uses activity type 1.
                        // Both set custom type "3" and a price converted from the stored
                        // hundredths into yuan.
                        ConstantUtil.ACTIVITY_TYPE = 0;
                        ConstantUtil.CUSTOM_TYPE = "3";
                        ConstantUtil.PRICE = Utils.fenToYuan(list.get(pos).getNowPrice()+"");
                    }else if(2 == list.get(pos).getShowType()){
                        ConstantUtil.ACTIVITY_TYPE = 1;
                        ConstantUtil.CUSTOM_TYPE = "3";
                        ConstantUtil.PRICE = Utils.fenToYuan(list.get(pos).getNowPrice()+"");
                    }

                    // The chat screen reads these ConstantUtil fields, so they must be set before
                    // AdrBookActivity starts.
                    ConstantUtil.ID = list.get(pos).getRelationId()+"";
                    ConstantUtil.TEXT = list.get(pos).getFeedContent();
                    if(!CheckUtil.IsEmpty(list.get(pos).getImgs())){
                        ConstantUtil.IMAGE_URL = list.get(pos).getImgs().get(0);
                    }else{
                        // Without feed images the image URL is set to an empty string.
                        ConstantUtil.IMAGE_URL = "" ;
                    }
                    ConstantUtil.FEED_ID = list.get(pos).getId();
                    ConstantUtil.RELATION_ID = list.get(pos).getRelationId();
                    ConstantUtil.RELATION_TYPE = list.get(pos).getRelationType();
                    ConstantUtil.SHOP_ID = list.get(pos).getShopId();
                    ConstantUtil.TEAM_ID = "";
                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent chat = new Intent(context, AdrBookActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the chat screen start from a context that may
                    // not be an Activity.
                    chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chat);
                    break;
                case 501:
                    addShares();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Inner rather than static, so it can hand the outer adapter to the image viewer as its
     * source-update listener.
     */
    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {

        private List<Object> list;
        private Context context;
        public HomeImgAdapter(Context context){
            this.context = context;
        }

        public void setdata(List<Object> list){
            this.list = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public HomeImgAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img2 , viewGroup , false);
            return new HomeImgAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HomeImgAdapter.ViewHolder holder, int position) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // Each thumbnail is a square whose side is the stored screen width divided by 3.5. For
            // example, 1080 gives 308 after truncation, so three fit across with room for the
            // spacing.
            params.width = (int)(ConstantUtil.width/3.5);
            params.height = params.width;
            holder.img.setLayoutParams(params);

            Glide.with(context).load(list.get(position)).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }
                    // Opens the viewer at the tapped index over the whole image list, so the user
                    // can swipe between the entry's images.
                    new XPopup.Builder(context)
                            .asImageViewer(holder.img, position, list, MyCollectAdapter.this, new ImageLoaderNoCach())
                            .show();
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

        public  class ViewHolder extends RecyclerView.ViewHolder{

            private YLCircleImageView img;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }
        }
    }

    /**
     * Leaves the source thumbnail unchanged when the viewer moves to another image.
     */
    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }
}
