/*
 * Binds a list of the user's own evaluations to rows of a RecyclerView. Each row shows the
 * reviewer header, the review text, the evaluated goods and their price, an attached media block,
 * and any follow-up reviews. The media block is one of three views chosen by imgType: a
 * three-column grid backed by the nested HomeImgAdapter, a single sized image, or a video player.
 * Only one is visible at a time, and all three are hidden when nothing applies. Click handlers
 * read the row from the adapter's list when the tap happens and start the follow-up, goods-detail
 * or evaluation-detail screens. Taps on an image open an XPopup image viewer.
 */
package com.ralmevo.zj_c.my.evaluate.eveluated;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.library.YLCircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.evaluate.EvaluateBean;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.my.evaluate.AddEveluateActivity;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.MyEvaluateDetailsActivity;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.SpaceItemDecoration;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.ImageLoaderNoCach;
import com.ralmevo.zj_c.utils.view.JzvdStd;

import ezy.ui.view.RoundButton;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluateAdapter extends RecyclerView.Adapter<MyEvaluateAdapter.ViewHolder> implements OnSrcViewUpdateListener {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setdata supplies data.
     */
    private List<EvaluateBean.Data.FeedUserEvaluate> list=new ArrayList<>();

    public MyEvaluateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference itself, not a copy, and redraws every row.
     */
    public void setdata(List<EvaluateBean.Data.FeedUserEvaluate> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_my_evaluate,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (list.get(position).getSubType() == 0){
            //匿名用户
            Glide.with(context).load(R.mipmap.defalt_sfang)
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL))
                    .into(holder.user_head);
            // For subType 0 the avatar is always the bundled default image and the name is a fixed
            // anonymous label, whatever icon or nickname the row carries.
            holder.userName.setText("匿名用户");
        }else {
            Glide.with(context).load(list.get(position).getIcon())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL))
                    .into(holder.user_head);
            holder.userName.setText(list.get(position).getNickName());
        }

        // Merchant replies (userType 2) get a prefix. The span from 0 to 4 colours only the four
        // characters before the full-width colon blue, so the colon and the reply text keep the
        // default colour.
        if (2==list.get(position).getUserType()){
            SpannableStringBuilder builder = new SpannableStringBuilder("商家回复："+list.get(position).getEvaluateContent());
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_2B86FE));
            builder.setSpan(blackSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(builder);
        }else {
            holder.content.setText(list.get(position).getEvaluateContent());
        }
        holder.time.setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));
        holder.name.setText(list.get(position).getGoodsName());
        // The stored price is divided by 100 before formatting, so a stored 1999 is passed to
        // Utils.getDouble as 19.99.
        holder.price.setText("￥ "+Utils.getDouble(Double.valueOf(list.get(position).getGoodsPrice())/100));
        Glide.with(context).load(list.get(position).getGoodsImg())
                .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang).override(Target.SIZE_ORIGINAL))
                .into(holder.shop_img);

        // Every branch below sets the visibility of all three media views, because a recycled
        // holder may still show the media of an earlier row.
        if (1==list.get(position).getImgType()){
            // If the image list is empty, all three media views are hidden.
            if (!CheckUtil.IsEmpty(list.get(position).getImgs())){
                holder.imgList.setVisibility(View.VISIBLE);
                holder.singleImg.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
                //弄个九宫格显示
                if (list.get(position).getImgs().size()>1){
                    // With two or more images a new grid adapter is built on each bind. For
                    // example, five images fill two rows of the three-column grid.
                    HomeImgAdapter homeImgAdapter=new HomeImgAdapter(context);
                    holder.imgList.setLayoutManager(new GridLayoutManager(context,3));
                    // Holders are reused, so the spacing decoration is added only once; adding it
                    // on every bind would stack the gaps.
                    if (holder.imgList.getItemDecorationCount() == 0){
                        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(5);
                        holder.imgList.addItemDecoration(spaceItemDecoration);
                    }
                    holder.imgList.setAdapter(homeImgAdapter);

                    // Copies the String entries into a List<Object>, because that is the element
                    // type HomeImgAdapter takes.
                    List<Object> imglist=new ArrayList<>();
                    for (int i = 0; i < list.get(position).getImgs().size(); i++) {
                        imglist.add(list.get(position).getImgs().get(i));
                    }
                    homeImgAdapter.setdata(imglist);
                }else {
                    //单图显示
                    holder.imgList.setVisibility(View.GONE);
                    // With exactly one image, the view's size comes from Utils.getImageWidthHeight
                    // for that URL and is applied through Utils.params in mode 1.
                    holder.jzvd.setVisibility(View.GONE);
                    holder.singleImg.setVisibility(View.VISIBLE);
                    int[] imgInt = Utils.getImageWidthHeight(list.get(position).getImgs().get(0));
                    LinearLayout.LayoutParams singleImageParams = (LinearLayout.LayoutParams) holder.singleImg.getLayoutParams();
                    holder.singleImg.setLayoutParams(Utils.params(imgInt,singleImageParams,1));
                    Glide.with(context).load(list.get(position).getImgs().get(0)).into(holder.singleImg);
                    holder.singleImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ButtonUtils.isFastClick()){return;}
                            //大图展示
                            new XPopup.Builder(context)
                                    .asImageViewer(holder.singleImg, list.get(position).getImgs().get(0), new ImageLoaderNoCach()).show();
                        }
                    });
                }
            }else {
                holder.imgList.setVisibility(View.GONE);
                holder.singleImg.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
            }
        }else if (2==list.get(position).getImgType()){
            // Video rows start with every media view hidden, so the player appears only if the
            // loop below finds a match.
            holder.imgList.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.GONE);
            // Only the first entry ending in ".mp4" is played, and break stops the search. If none
            // matches, the player stays hidden.
            for (int i = 0; i < list.get(position).getImgs().size(); i++) {
                 if (list.get(position).getImgs().get(i).endsWith(".mp4")){
                    holder.jzvd.setVisibility(View.VISIBLE);
                    int[] imgInt = Utils.getImageWidthHeight(list.get(position).getImgs().get(i));
                    LinearLayout.LayoutParams singleImageParams = (LinearLayout.LayoutParams) holder.jzvd.getLayoutParams();
                    // The player is sized the same way as the single image, but with mode 2 of
                    // Utils.params.
                    holder.jzvd.setLayoutParams(Utils.params(imgInt, singleImageParams, 2));
                     holder.jzvd.setUp(list.get(position).getImgs().get(i),
                            "");
                    // The poster frame is loaded from the video URL with Constants.FIRST_VIDEO_IMG
                    // appended, using the player's own posterImageView.
                    Glide.with(context)
                            .load(list.get(position).getImgs().get(i)+ Constants.FIRST_VIDEO_IMG)
                            .into(holder.jzvd.posterImageView);
                    break;
                }
            }

        }else {
            // An imgType other than 1 or 2 shows no media.
            holder.imgList.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.GONE);
        }

        //追评
        if (!CheckUtil.IsEmpty(list.get(position).getList())){
            // Follow-up reviews get a vertical list with a new MyEvaluated2Adapter over the row's
            // follow-up list. With no follow-ups the block is hidden.
            holder.more_evaluate.setVisibility(View.VISIBLE);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            //循环追评列表
            if (!CheckUtil.IsEmpty(list.get(position).getList())){
                    MyEvaluated2Adapter evaluate2Adapter=new MyEvaluated2Adapter(context,list.get(position).getList());
                    holder.recyclerView.setAdapter(evaluate2Adapter);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ButtonUtils.isFastClick()){return;}
                        }
                    });
            }
        }else {
            holder.more_evaluate.setVisibility(View.GONE);
        }

        //追评
        holder.add_evelBtn.setOnClickListener(v->{
            // The extras describe the goods for the follow-up screen. The price is sent as a
            // String of the raw stored value, not divided by 100, and evaluateType 2 is passed
            // together with the row's orderId.
            if(ButtonUtils.isFastClick()){return;}
            Intent intent=new Intent(context,AddEveluateActivity.class);
            intent.putExtra("commodityLogo",list.get(position).getGoodsImg());
            intent.putExtra("commodityName",list.get(position).getGoodsName());
            intent.putExtra("commodityPrice",""+list.get(position).getGoodsPrice());
            intent.putExtra("commodityContent",list.get(position).getGoodsBriefly());
            intent.putExtra("evaluateType", 2);
            intent.putExtra("orderId", list.get(position).getOrderId());
            context.startActivity(intent);
        });

        //商品图片点击
        holder.shop_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // relationType picks the goods destination: 1 opens group detail, 2 opens the
                // college detail page, and any other value opens the goods discussion page.
                if(ButtonUtils.isFastClick()){return;}
                if (1 == list.get(position).getRelationType()) {
                    // The group detail intent is built on the application context and flagged
                    // NEW_TASK, and receives the relation id as a String.
                    Intent intent = new Intent(MyApplication.getAppContext(), GroupDetailActivity.class);
                    intent.putExtra("id", "" + list.get(position).getRelationId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (2 == list.get(position).getRelationType()) {
                    //学院详情页
                    Intent intent = new Intent(context, HomeCollegeDetailActivity.class);
                    // The detail screen gets a ListBean rebuilt from this row's feed id, relation
                    // id, relation type and shop id, not a full feed object.
                    HomeDataBean.DataBean.ListBean feed = new HomeDataBean.DataBean.ListBean();
                    feed.setId(list.get(position).getFeedId());
                    feed.setRelationId(list.get(position).getRelationId());
                    feed.setRelationType(list.get(position).getRelationType());
                    feed.setShopId(list.get(position).getShopId());
                    intent.putExtra("data", feed);
                    context.startActivity(intent);
                } else {
                    //跳转商品详情
                    Intent intent = new Intent(context, DiscusGoodsActivity.class);
                    HomeDataBean.DataBean.ListBean feed = new HomeDataBean.DataBean.ListBean();
                    feed.setId(list.get(position).getFeedId());
                    feed.setRelationId(list.get(position).getRelationId());
                    feed.setRelationType(list.get(position).getRelationType());
                    feed.setShopId(list.get(position).getShopId());
                    intent.putExtra("data", feed);
                    context.startActivity(intent);
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的评价详情页面
                Intent intent = new Intent(context, MyEvaluateDetailsActivity.class);
                // This listener replaces any item click listener set earlier in this bind. It
                // opens the detail screen with the evaluation id as a String and isDelete set to
                // 1.
                intent.putExtra("relationId", "" + list.get(position).getId());
                intent.putExtra("isDelete", 1);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the position as the id; the adapter does not enable stable ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches every view the bind step touches, so the lookups run once per inflated row and not on
     * each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView imgList;
        private CircleImageView user_head;
        private YLCircleImageView shop_img;
        private TextView userName,time,content,name,price,more_evaluate;
        private RoundButton add_evelBtn;
        private RecyclerView recyclerView;
        private JzvdStd jzvd;
        private ImageView singleImg;
        public ViewHolder(View itemView) {
            super(itemView);
            imgList=itemView.findViewById(R.id.imgList);
            user_head=itemView.findViewById(R.id.user_head);
            shop_img=itemView.findViewById(R.id.shop_img);
            userName=itemView.findViewById(R.id.userName);
            time=itemView.findViewById(R.id.time);
            content=itemView.findViewById(R.id.content);
            name=itemView.findViewById(R.id.name);
            price=itemView.findViewById(R.id.price);
            add_evelBtn=itemView.findViewById(R.id.add_evelBtn);
            recyclerView=itemView.findViewById(R.id.recyclerView);
            more_evaluate=itemView.findViewById(R.id.more_evaluate);
            jzvd = itemView.findViewById(R.id.jzvd);
            singleImg=itemView.findViewById(R.id.singleImg);
        }
    }

    //Item图片
    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {
        /**
         * Shows each grid image as a square a third of the screen width and opens a swipeable
         * viewer over the whole list when an image is tapped.
         */
        private Context context;
        private List<Object> list;

        public HomeImgAdapter(Context context) {
            this.context = context;
        }

        public void setdata(List<Object> list){
            this.list=list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // The side is ConstantUtil.width divided by 3 in integer arithmetic. For example, a
            // width of 1080 gives 360 by 360 cells.
            layoutParams.width= ConstantUtil.width/3;
            layoutParams.height=layoutParams.width;
            holder.img.setLayoutParams(layoutParams);

            Glide.with(context).load(list.get(position))
                    .into(holder.img);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the tapped index and the full list, so it opens on that
                    // image and can page through the others. The outer adapter is passed as the
                    // source-view update listener.
                    if(ButtonUtils.isFastClick()){return;}
                    //大图展示
                    new XPopup.Builder(context)
                            .asImageViewer(holder.img, position, list, MyEvaluateAdapter.this, new ImageLoaderNoCach()).show();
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
                img=itemView.findViewById(R.id.img);
            }
        }
    }


    /**
     * Called by the image viewer with the page it has moved to; the body is empty, so the source
     * view is never swapped.
     */
    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
    }

}
