/*
 * Binds home-feed entries into RecyclerView cards and handles each card's follow, like, share,
 * hide, blacklist, report and navigation actions. onBindViewHolder picks one media layout (image
 * grid, single image or video) from the feed type and a sale strip from the show type, then wires
 * click listeners that record the tapped position in the shared pos field, and for follow and like
 * the tapped TextView, before a request or popup starts. Network replies come back to onResponse,
 * which routes on the request path and applies the result to the card at pos. Sharing writes
 * static ConstantUtil fields that the share dialog and the address-book screen are given to work
 * with. The adapter registers with EventBus when it creates holders or is attached, unregisters on
 * detach, and flips follow state for every card of a shop named in a message with what 214; the
 * nested HomeImgAdapter draws multi-image grids.
 */
package com.ralmevo.zj_c.home.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.chat.report_chat.ChatReport1Activity;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.shop_home.BlackListEnty;
import com.ralmevo.zj_c.home.shop_home.ShopHomeActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.http.InputToJson;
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
import com.ralmevo.zj_c.utils.view.AttachPopupUtils;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.ImageLoaderNoCach;
import com.ralmevo.zj_c.utils.view.JzvdStd;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own callback for the attach menu, network requests, the share dialog, the confirm
 * dialog and the image viewer, so replies from all of them land in this instance and are told
 * apart by request id, request path or type code.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> implements AttachPopupUtils.AttachCallback,
        NetUtils.Callback, ShareCallBack, DailogUtils.DialogCallback, OnSrcViewUpdateListener {

    /**
     * Reused for each parsed reply in onResponse, where only its code and message are read.
     */
    private HomeDataBean homeDataBean;

    /**
     * Starts empty so getItemCount returns 0 before setdata; setdata stores the caller's list by
     * reference, so the removals made here for hide and blacklist change that same list object.
     */
    private List<HomeDataBean.DataBean.ListBean> list = new ArrayList<>();
    private Context context;
    /**
     * The follow button or like counter of the last tapped card; the likes reply updates this view
     * directly instead of rebinding the row.
     */
    private TextView textView;
    /**
     * Adapter position of the last tapped card, written by the click listeners and read later by
     * onSelectListener, popShare, shareResult, addShares, addBlack and onResponse.
     */
    private int pos;
    /**
     * Only the value 1 changes binding: it hides the distance label and follow button on every
     * card.
     */
    private int isShop;

    public HomeAdapter(Context context, int isUserOrShop) {
        this.context = context;
        this.isShop = isUserOrShop;
    }

    /**
     * The list must not be null, because getItemCount calls size on it; every row is redrawn after
     * the swap.
     */
    public void setdata(List<HomeDataBean.DataBean.ListBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Registration also sits here, and the isRegistered check keeps the repeated calls for
        // each new holder from registering twice, which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.item_home, parent, false);
        ViewHolder h = new ViewHolder(v);
        return h;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registers for onRefresh while this adapter feeds a RecyclerView; paired with the
        // unregister in onDetachedFromRecyclerView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops follow-change messages from reaching this adapter once it is detached.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Any exception while binding a row is caught and ignored, so the row keeps whatever was
        // set before the failing step.
        try {
            // The first card gets a different background drawable from all later cards.
            if (position == 0) {
                holder.list_item.setBackground(context.getDrawable(R.drawable.xia_yuan_white15));
            } else {
                holder.list_item.setBackground(context.getDrawable(R.drawable.edit_yuan_white15));
            }
            // A fresh grid manager and image adapter are made on every bind; the image adapter is
            // attached only for posts with more than one image.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            HomeImgAdapter adapters = new HomeImgAdapter(context);
            if (1 == isShop) {
                holder.distance.setVisibility(View.GONE);
                holder.followBtn.setVisibility(View.GONE);
            } else {
                holder.distance.setVisibility(View.VISIBLE);
                holder.followBtn.setVisibility(View.VISIBLE);
            }

            // ConstantUtil.isHistory is a global flag read at bind time; when true each card shows
            // the finished tag and hides the menu button, and a change only shows after a rebind.
            if (ConstantUtil.isHistory) {
                holder.finish_tag.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.finish_tag.setVisibility(View.GONE);
                holder.delete.setVisibility(View.VISIBLE);
            }

            //1图片 2视频
            holder.recyclerView.setVisibility(View.GONE);
            // All three media views are hidden first so a recycled holder starts blank; each
            // branch below then shows at most one of them.
            holder.jzvd.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
            if (1 == list.get(position).getFeedType()) {
                // An empty image list leaves all media hidden; more than one image uses the
                // 3-column grid and exactly one uses the sized single image.
                if (!CheckUtil.IsEmpty(list.get(position).getImgs())) {
                    if (list.get(position).getImgs().size() > 1) {
                        holder.jzvd.setVisibility(View.GONE);
                        holder.recyclerView.setVisibility(View.VISIBLE);
                        holder.singleImg.setVisibility(View.GONE);

                        // The spacing decoration is added only when none exists, so rebinding a
                        // recycled holder does not stack another 5-unit gap each time.
                        if (0 == holder.recyclerView.getItemDecorationCount()) {
                            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(5);
                            holder.recyclerView.addItemDecoration(spaceItemDecoration);
                        }
                        holder.recyclerView.setAdapter(adapters);
                        // The URLs are copied into a List<Object> because HomeImgAdapter.setdata
                        // takes that type.
                        List<Object> listImgs = new ArrayList<>();
                        for (int i = 0; i < list.get(position).getImgs().size(); i++) {
                            listImgs.add(list.get(position).getImgs().get(i));
                        }
                        adapters.setdata(listImgs);
                    } else if (1 == list.get(position).getImgs().size()) {
                        holder.recyclerView.setVisibility(View.GONE);
                        holder.jzvd.setVisibility(View.GONE);
                        holder.singleImg.setVisibility(View.VISIBLE);

                        // Utils.getImageWidthHeight and Utils.params size the view from the image
                        // URL; mode 1 is used here and mode 2 for the video view below.
                        int[] mImageSize = Utils.getImageWidthHeight(list.get(position).getImgs().get(0));
                        LinearLayout.LayoutParams mP = (LinearLayout.LayoutParams) holder.singleImg.getLayoutParams();
                        holder.singleImg.setLayoutParams(Utils.params(mImageSize, mP, 1));

                        Glide.with(context)
                                .load(list.get(position).getImgs().get(0))
                                .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                                .into(holder.singleImg);

                        //设置监听
                        holder.singleImg.setOnClickListener(v -> {
                            // Taps for which ButtonUtils.isFastClick returns true are dropped; the
                            // same guard is on the share, menu, shop, detail, group-buy and grid
                            // listeners, but not on follow or like.
                            if (ButtonUtils.isFastClick()) {
                                return;
                            }
                            // Opens the single image full-screen, with singleImg passed as the
                            // source view.
                            new XPopup.Builder(context)
                                    .asImageViewer(holder.singleImg, list.get(position).getImgs().get(0), new ImageLoaderNoCach())
                                    .show();
                        });

                    }
                }
            } else if (2 == list.get(position).getFeedType()) {
                // Video feeds scan the URL list for the first entry ending in .mp4; if none
                // matches, the video view stays hidden and no media shows.
                for (int i = 0; i < list.get(position).getImgs().size(); i++) {
                    if (list.get(position).getImgs().get(i).endsWith(".mp4")) {
                        holder.jzvd.setVisibility(View.VISIBLE);
                        holder.recyclerView.setVisibility(View.GONE);
                        holder.singleImg.setVisibility(View.GONE);
                        int[] mImageSize = Utils.getImageWidthHeight(list.get(position).getImgs().get(i));
                        LinearLayout.LayoutParams mP = (LinearLayout.LayoutParams) holder.jzvd.getLayoutParams();
                        holder.jzvd.setLayoutParams(Utils.params(mImageSize, mP, 2));

                        // The poster image is loaded from the video URL with
                        // Constants.FIRST_VIDEO_IMG appended.
                        holder.jzvd.setUp(list.get(position).getImgs().get(i), "");
                        Glide.with(context)
                                .load(list.get(position).getImgs().get(i) + Constants.FIRST_VIDEO_IMG)
                                .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                                .into(holder.jzvd.posterImageView);
                        // Only the first .mp4 entry is set up; later entries are skipped.
                        break;
                    }
                }
            } else {
                holder.recyclerView.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
                holder.singleImg.setVisibility(View.GONE);
            }

            //1商品议价，2可拼单，4挂载团购
            //可拼单：pin_tip：VISIBLE text 可拼单；home_buy_now:VISIBLE；layout_mount:GONE
            //挂载团购：pin_tip：GONE；home_buy_now:GONE;layout_mount:VISIBLE
            holder.pin_tip.setVisibility(View.VISIBLE);
            // Show types 1 and 2 keep tip and buy button and set the tip text, 3 hides only the
            // tip, 4 swaps both for the group-buy strip, and any other value hides tip and buy
            // button.
            holder.home_buy_now.setVisibility(View.VISIBLE);
            holder.layout_mount.setVisibility(View.GONE);
            if (1 == list.get(position).getShowType()) {
                holder.pin_tip.setText("商品议价");
            } else if (2 == list.get(position).getShowType()) {
                holder.pin_tip.setText("可拼单");
            } else if (3 == list.get(position).getShowType()) {
                holder.pin_tip.setVisibility(View.GONE);
            } else if (4 == list.get(position).getShowType()) {
                holder.pin_tip.setVisibility(View.GONE);
                holder.home_buy_now.setVisibility(View.GONE);
                holder.layout_mount.setVisibility(View.VISIBLE);
                // Each group-buy field is written only when non-empty; an empty value leaves that
                // view as it was.
                if (!CheckUtil.IsEmpty(list.get(position).getMountImg())) {
                    Glide.with(context)
                            .load(list.get(position).getMountImg())
                            .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                            .into(holder.mountImg);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getMountName())) {
                    holder.mountName.setText(list.get(position).getMountName());
                }
                if (!CheckUtil.IsEmpty(list.get(position).getBeforePrice())) {
                    // Prices arrive as strings in the smallest unit and are divided by 100, so
                    // "1999" becomes 19.99 before Utils.getDouble formats it; a non-numeric string
                    // makes Double.valueOf throw, which ends this row's binding at the outer
                    // catch.
                    holder.mountBeforePrice.setText("￥ " + Utils.getDouble(Double.valueOf(list.get(position).getBeforePrice()) / 100));
                    holder.mountBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if (!CheckUtil.IsEmpty(list.get(position).getNowPrice())) {
                    holder.mountNowPrice.setText("￥ " + Utils.getDouble(Double.valueOf(list.get(position).getNowPrice()) / 100));
                }
            } else {
                holder.pin_tip.setVisibility(View.GONE);
                holder.home_buy_now.setVisibility(View.GONE);
            }

            holder.name.setText(list.get(position).getShopName());

            holder.zan_num.setText(list.get(position).getLikes() + "");
            // Like type 0 shows the unliked icon and any other value the liked icon; onResponse
            // applies the same rule after a like reply.
            holder.zan_num.setCompoundDrawablesWithIntrinsicBounds((list.get(position).getLikeType() == 0) ? context.getResources().getDrawable(R.mipmap.zanbtn) : context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);

            holder.comment_num.setText(Utils.getFriendNum(list.get(position).getComments()));


            // Appending "" turns a null content into the text "null" instead of passing null to
            // setText.
            holder.desc.setText(list.get(position).getFeedContent() + "");


            // The two divisions together divide by 1000 and keep one decimal, so 12345 becomes
            // 123.45, rounded to 123, then 12.3, and the label reads "12.3km".
            double scale = list.get(position).getDistance() / 100.0;
            scale = Math.round(scale) / 10.0;
            holder.distance.setText(scale + "km");


            holder.time.setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));

            Glide.with(context)
                    .load(list.get(position).getLogo())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.head_img);

            // setFollowText styles the button from isFollow, where 0 means not followed.
            setFollowText(holder.followBtn, list.get(position).getIsFollow());


            // The badge is only touched when shopSetMeal is present: 2 and 3 pick different badge
            // images, other values hide it, and a missing value leaves the badge as the holder
            // last had it.
            if (!CheckUtil.IsEmpty(list.get(position).getShopSetMeal())) {

                if (2 == list.get(position).getShopSetMeal()) {
                    holder.home_feed_diamonds.setVisibility(View.VISIBLE);
                    holder.home_feed_diamonds.setBackgroundResource(R.mipmap.home_propaganda);
                } else if (3 == list.get(position).getShopSetMeal()) {
                    holder.home_feed_diamonds.setVisibility(View.VISIBLE);
                    holder.home_feed_diamonds.setBackgroundResource(R.mipmap.home_service);
                } else {
                    holder.home_feed_diamonds.setVisibility(View.GONE);
                }
            }

            // Shop old type 2 shows the shop-type icon, any other value hides it, and an empty
            // value leaves it untouched.
            if (!CheckUtil.IsEmpty(list.get(position).getShopOldType())) {
                if (2 == list.get(position).getShopOldType()) {
                    holder.home_feed_shop_type.setVisibility(View.VISIBLE);
                } else {
                    holder.home_feed_shop_type.setVisibility(View.GONE);
                }
            }

            //关注
            holder.followBtn.setOnClickListener(v -> {
                // Follow and like record the position and view and then send a request; onResponse
                // later reads pos and textView to apply the result.
                pos = position;
                textView = holder.followBtn;
                controlFollow();
            });

            //点赞
            holder.zan_num.setOnClickListener(v -> {
                // The counter view itself is kept so the reply can change its icon and number in
                // place.
                pos = position;
                textView = holder.zan_num;
                controlZan();
            });

            //分享
            holder.shareBtn.setOnClickListener(v -> {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // popShare and the later shareResult both read the card at pos.
                pos = position;
                popShare();
            });

            //删除
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }
                    // The chosen menu item comes back through onSelectListener, which acts on the
                    // card at pos.
                    pos = position;
                    //不感兴趣 减少此类推荐 拉黑 举报
                    chaPoup(holder.delete);
                }
            });

            //店铺
            holder.shopLay.setOnClickListener(v -> {
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // shopId is sent as a string extra, together with the logo and shop name.
                ActivityUtils.startActivity(new Intent(context, ShopHomeActivity.class)
                        .putExtra("shopId", list.get(position).getShopId() + "")
                        .putExtra("logo", list.get(position).getLogo())
                        .putExtra("name", list.get(position).getShopName()));
            });

            //跳转详情页
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = null;
                    // Relation type 1 opens the college detail page and 2 or 3 the goods
                    // discussion page, both with the whole entry as a Serializable extra; any
                    // other type leaves intent null and nothing opens.
                    switch (list.get(position).getRelationType()) {
                        case 1:   //大学
                            intent = new Intent(context, HomeCollegeDetailActivity.class);
                            intent.putExtra("data", (Serializable) list.get(position));
                            break;
                        case 2:
                        case 3:
                            intent = new Intent(context, DiscusGoodsActivity.class);
                            intent.putExtra("data", (Serializable) list.get(position));
                            break;
                    }
                    if (intent != null) {
                        ActivityUtils.startActivity(intent);
                    }
                }
            });

            //团购
            holder.layout_mount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }
                    // Opens the group-buy page with mountId as a string extra, through
                    // context.startActivity rather than ActivityUtils.
                    Intent intent = new Intent(context, GroupDetailActivity.class);
                    intent.putExtra("id", list.get(position).getMountId() + "");
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a removal an id belongs to whatever entry now sits in
        // that slot.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every view of item_home once so binding reuses the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView
                pin_tip,            //可拼单||商品议价
                time,
                desc,
                comment_num,
                zan_num,
                followBtn,          //关注
                name,
                distance;
        private CircleImageView head_img;

        private LinearLayout
                list_item,
                shopLay;
        private RecyclerView recyclerView;

        private ImageView
                shareBtn,
                finish_tag,
                singleImg,
                home_feed_diamonds,
                home_feed_shop_type;
        private JzvdStd jzvd;

        private RelativeLayout
                delete;

        /*团购*/
        private LinearLayout layout_mount;
        private YLCircleImageView mountImg;
        private TextView
                mountName,
                home_buy_now,
                mountBeforePrice,
                mountNowPrice;

        public ViewHolder(View v) {
            super(v);
            delete = v.findViewById(R.id.delete);
            name = v.findViewById(R.id.name);
            list_item = v.findViewById(R.id.list_item);
            recyclerView = v.findViewById(R.id.recyclerView);
            head_img = v.findViewById(R.id.head_img);
            followBtn = v.findViewById(R.id.followBtn);
            distance = v.findViewById(R.id.distance);
            zan_num = v.findViewById(R.id.zan_num);
            comment_num = v.findViewById(R.id.comment_num);
            desc = v.findViewById(R.id.desc);
            time = v.findViewById(R.id.time);
            pin_tip = v.findViewById(R.id.pin_tip);
            home_buy_now = v.findViewById(R.id.home_buy_now);
            singleImg = v.findViewById(R.id.singleImg);
            jzvd = v.findViewById(R.id.jzvd);
            shopLay = v.findViewById(R.id.shopLay);
            shareBtn = v.findViewById(R.id.shareBtn);
            layout_mount = v.findViewById(R.id.layout_mount);
            mountName = v.findViewById(R.id.mountName);
            mountBeforePrice = v.findViewById(R.id.mountBeforePrice);
            mountNowPrice = v.findViewById(R.id.mountNowPrice);
            mountImg = v.findViewById(R.id.mountImg);
            home_feed_diamonds = v.findViewById(R.id.home_feed_diamonds);
            home_feed_shop_type = v.findViewById(R.id.home_feed_shop_type);
            finish_tag = v.findViewById(R.id.finish_tag);
        }
    }

    //弹出选择框
    private void chaPoup(View anchor) {
        // onSelectListener matches the chosen label text, not its index, so renaming an entry here
        // needs the same change there.
        String[] menus = new String[]{"不感兴趣", "减少此类推荐", "拉黑", "举报"};
        // 2001 is the id that onSelectListener checks to know a choice came from this menu.
        AttachPopupUtils.popAttach(anchor, context, menus, new int[]{}, this, R.layout.attach_layout, R.layout.item_attachpop, 2001).show();
    }

    @Override
    public void onSelectListener(int which, String name, int id) {
        // Only id 2001 is handled: the report label opens the report page with fromType "1", the
        // first two labels drop the card at pos, and the blacklist label asks for confirmation
        // with code 2002.
        if (2001 == id) {
            if (0 == name.compareTo("举报")) {
                ActivityUtils.startActivity(new Intent(context, ChatReport1Activity.class).putExtra("fromType", "1"));
            } else if (0 == name.compareTo("不感兴趣") || 0 == name.compareTo("减少此类推荐")) {
                // No request is sent for these two choices; only the local list shrinks.
                list.remove(pos);
                notifyDataSetChanged();
            } else if (0 == name.compareTo("拉黑")) {
                // The left button is labelled to go ahead and the right to cancel; onCancel with
                // 2002 is what calls addBlack, and onConfirm does nothing.
                new DailogUtils().setTitle("是否将商家加入黑名单")
                        .setContent("加入黑名单后，将不会再浏览到有关消息，商家将无法向您发送任何消息")
                        .setLeftBtnText("仍然拉黑").setRightBtnText("取消")
                        .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                        .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                        .dialog(context, 2002, this).show();
            }
        }
    }

    /*弹出分享框*/
    private void popShare() {
        // Fills the global ConstantUtil.shareEntity from the card at pos before the dialog opens:
        // the first image if there is one, else the shop logo, plus the feed text and the fixed
        // web title and URL.
        try {
            ConstantUtil.shareEntity.setTitle(ConstantUtil.WEB_TITLE);

            if (!CheckUtil.IsEmpty(list.get(pos).getImgs())) {
                ConstantUtil.shareEntity.setImgUrl(list.get(pos).getImgs().get(0));
            } else {
                ConstantUtil.shareEntity.setImgUrl(list.get(pos).getLogo());
            }
            ConstantUtil.shareEntity.setTextContent(list.get(pos).getFeedContent());
            ConstantUtil.shareEntity.setUrl(ConstantUtil.WEB_URL);
            new XPopup.Builder(context)
                    .moveUpToKeyboard(false)
                    .asCustom(new ShareDialog(context, this, 1))
                    .show();
        } catch (Exception e) {

        }
    }

    @Override
    public void shareResult(int type) {
        // Only codes 501 and 504 are acted on: 501 records the share on the server, 504 fills the
        // static chat-share fields and opens the address book; other codes are ignored.
        switch (type) {
            case 501:
                try {
                    addShares();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 504:
                try {
                    ConstantUtil.IS_INTENT = true;
                    // Show types 0 and 4 (a mounted group buy) go as a plain feed with no price.
                    if (list.get(pos).getShowType() == 0 || 4 == list.get(pos).getShowType()) {
                        ConstantUtil.CUSTOM_TYPE = "2";
                        ConstantUtil.PRICE = null;
                    } else if (1 == list.get(pos).getShowType() || 3 == list.get(pos).getShowType()) {
                        ConstantUtil.ACTIVITY_TYPE = 0;
                        ConstantUtil.CUSTOM_TYPE = "3";
                        ConstantUtil.PRICE = Utils.fenToYuan(list.get(pos).getNowPrice() + "");
                    } else if (2 == list.get(pos).getShowType()) {
                        ConstantUtil.ACTIVITY_TYPE = 1;
                        ConstantUtil.CUSTOM_TYPE = "3";
                        ConstantUtil.PRICE = Utils.fenToYuan(list.get(pos).getNowPrice() + "");
                    }

                    // The remaining fields are written to static ConstantUtil and Constants
                    // members before AdrBookActivity starts, so they are set first; TEAM_ID is
                    // cleared and IS_AUTO set true.
                    ConstantUtil.ID = list.get(pos).getRelationId() + "";
                    ConstantUtil.TEXT = list.get(pos).getFeedContent();
                    if (!CheckUtil.IsEmpty(list.get(pos).getImgs())) {
                        ConstantUtil.IMAGE_URL = list.get(pos).getImgs().get(0);
                    } else {
                        ConstantUtil.IMAGE_URL = "";
                    }
                    ConstantUtil.FEED_ID = list.get(pos).getId();
                    ConstantUtil.RELATION_ID = list.get(pos).getRelationId();
                    ConstantUtil.RELATION_TYPE = list.get(pos).getRelationType();
                    ConstantUtil.SHOP_ID = list.get(pos).getShopId();
                    ConstantUtil.TEAM_ID = "";
                    ConstantUtil.IS_AUTO = true;
                    Constants.CHAT_SETTYPE = 0;
                    Intent i = new Intent(context, AdrBookActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //增加分享
    private void addShares() {
        // Sends feedId, shopId and type 1 as GET parameters; onResponse does nothing for this path
        // beyond closing the loading dialog.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("feedId", list.get(pos).getId() + "")
                        .addParams("shopId", list.get(pos).getShopId() + "")
                        .addParams("type", "1"),
                "/general/homefeed/addShares/", this);
        // The loading dialog opened after each request is closed in onResponse or onError.
        Utils.showDialog(context);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        // A failed request only closes the loading dialog; no message shows and no state changes.
        try {
            Utils.dismissDialog(context);
        } catch (Exception es) {

        }
    }

    @Override
    public void onResponse(String response, int id, String url) {
        try {
            Utils.dismissDialog(context);
            // Replies are routed by the exact path string passed to NetUtils, trailing slash
            // included, so a path changed in a request method must change here too.
            switch (url) {
                //关注与取消关注
                case "/general/homefeed/followShop/":
                    homeDataBean = GsonUtils.fromJson(response, HomeDataBean.class);
                    // On success every card of the same shop flips its follow flag, not only the
                    // tapped one, and the whole list is redrawn.
                    if (ServerCode.CODE_SUCCESS == homeDataBean.getCode()) {
                        for (int i = 0; i < list.size(); i++) {
                            // Shop ids are boxed Long values, so they are compared with longValue;
                            // == on the objects would compare identity.
                            if (list.get(i).getShopId().longValue() == list.get(pos).getShopId().longValue()) {
                                list.get(i).setIsFollow((list.get(i).getIsFollow() == 0) ? 1 : 0);
                            }
                        }
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.toastShortMessage(homeDataBean.getMessage());
                    }
                    break;
                case "/general/homefeed/likes/":
                    homeDataBean = GsonUtils.fromJson(response, HomeDataBean.class);
                    if (ServerCode.CODE_SUCCESS == homeDataBean.getCode()) {
                        // The like flag is flipped locally, Utils.cancelZan or Utils.addZan build
                        // the new count text from the view, and that text is parsed back as the
                        // stored like count, so the counter must hold a plain integer.
                        list.get(pos).setLikeType((list.get(pos).getLikeType() == 0) ? 1 : 0);
                        textView.setCompoundDrawablesWithIntrinsicBounds((list.get(pos).getLikeType() == 0) ? context.getResources().getDrawable(R.mipmap.zanbtn) : context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
                        textView.setText((list.get(pos).getLikeType() == 0) ? Utils.cancelZan(textView) : Utils.addZan(textView));
                        list.get(pos).setLikes(Integer.parseInt(textView.getText().toString()));
                        if (list.get(pos).getLikeType() == 0) {
                            ToastUtil.toastShortMessage("已取消点赞");
                        } else {
                            ToastUtil.toastShortMessage("已点赞");
                        }

                    } else {
                        ToastUtil.toastShortMessage("点赞失败");
                    }
                    break;
                case "/general/homefeed/addShares/":
                    break;
                case "/general/personal/addBlack":
                    homeDataBean = GsonUtils.fromJson(response, HomeDataBean.class);
                    if (ServerCode.CODE_SUCCESS == homeDataBean.getCode()) {
                        // Every card of the blacklisted shop is removed through the iterator,
                        // which avoids the ConcurrentModificationException that removing during a
                        // for-each would raise.
                        long shopId = list.get(pos).getShopId();
                        Iterator<HomeDataBean.DataBean.ListBean> it = list.iterator();
                        while (it.hasNext()) {
                            HomeDataBean.DataBean.ListBean bean = it.next();
                            if (shopId == bean.getShopId().longValue()) {
                                it.remove();
                            }
                        }
                        // setdata gets the same list back only to redraw it.
                        setdata(list);
                    } else {
                        ToastUtil.toastShortMessage(homeDataBean.getMessage());
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * isFollow 0 gives the orange "+ 关注" look; any other value gives the gray followed look, with
     * matching text color and background.
     */
    private void setFollowText(TextView tv, int isFollow) {
        tv.setText((isFollow == 0) ? "+ 关注" : "已关注");
        tv.setTextColor(context.getResources().getColor((isFollow == 0) ? R.color.orange_F9A01D : R.color.text_666666));
        tv.setBackground(context.getResources().getDrawable((isFollow == 0) ? (R.drawable.yuankuang_orange25) : (R.drawable.yuankuang_gray25)));
    }

    //关注与取消关注 isFollow 0代表未关注 1代表关注
    private void controlFollow() {
        // The type sent is the opposite of the current state: isFollow 1 sends 0, and any other
        // value, e.g. 0, sends 1.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("shopId", list.get(pos).getShopId() + "")
                        .addParams("type", (list.get(pos).getIsFollow() == 1) ? "0" : "1"), //0 取消关注 1 关注
                "/general/homefeed/followShop/", this);
        Utils.showDialog(context);
    }

    //点赞与取消点评
    private void controlZan() {
        // Same inversion for likes: likeType 1 sends 0 and any other value sends 1.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                        .addParams("feedId", list.get(pos).getId() + "")
                        .addParams("type", (list.get(pos).getLikeType() == 1) ? "0" : "1"), //点赞/取消
                "/general/homefeed/likes/", this);
        Utils.showDialog(context);
    }

    //添加黑名单
    private void addBlack() {
        // Posts a blacklist body for the shop at pos with blackType 1, the shop id, logo and name,
        // serialised by InputToJson.addBlack; onResponse then removes that shop's cards.
        PostStringBuilder b = NetUtils.postHttpGetBuilder();
        BlackListEnty l = new BlackListEnty();
        l.setBlackSub(list.get(pos).getShopId());
        l.setBlackType(1);
        l.setLogo(list.get(pos).getLogo());
        l.setName(list.get(pos).getShopName());
        String retn = InputToJson.addBlack(l);
        NetUtils.getDataByPost(b.content(retn), "/general/personal/addBlack", this);
        Utils.showDialog(context);
    }


    @Override
    public void onCancel(int requestCode) {
        // 2002 is the blacklist dialog's code, and this callback is the one that sends the
        // blacklist request.
        if (2002 == requestCode) {
            addBlack();
        }
    }

    @Override
    public void onConfirm(int requestCode) {

    }

    /**
     * Draws the image grid of one card; each cell is a square and opens the full-screen viewer at
     * its own index.
     */
    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {
        /**
         * Separate from the outer list: it holds one card's image URLs and is set only through
         * setdata.
         */
        private List<Object> list;
        private Context context;

        public HomeImgAdapter(Context context) {
            this.context = context;
        }

        public void setdata(List<Object> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_img2, parent, false);
            ViewHolder h = new ViewHolder(v);
            return h;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // Width is ConstantUtil.width divided by 3.5 and truncated, and height matches it; for
            // 1080 that gives 308 by 308.
            p.width = (int) (ConstantUtil.width / 3.5);
            p.height = p.width;
            holder.img.setLayoutParams(p);

            Glide.with(context)
                    .load(list.get(position))
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.img);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }
                    // The viewer gets the card's full URL list and the tapped index so it can move
                    // through all of them; HomeAdapter.this is the source-view listener, whose
                    // onSrcViewUpdate is empty.
                    new XPopup.Builder(context)
                            .asImageViewer(holder.img, position, list, HomeAdapter.this,
                                    new ImageLoaderNoCach())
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

        public class ViewHolder extends RecyclerView.ViewHolder {
            private YLCircleImageView img;

            public ViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(Message event) {
        // Only what 214 is handled; obj must be a String holding a numeric shop id, and every card
        // of that shop flips its follow flag, as the follow reply does.
        if (event.what == 214) {
            if (!CheckUtil.IsEmpty(event.obj)) {
                String shopId = (String) event.obj;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getShopId().longValue() == Long.valueOf(shopId).longValue()) {
                        list.get(i).setIsFollow((list.get(i).getIsFollow() == 0) ? 1 : 0);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }


}
