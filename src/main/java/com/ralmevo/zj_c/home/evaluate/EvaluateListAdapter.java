/*
 * Binds each FeedUserEvaluate to an item_evaluate2 row. A row shows the avatar, name, time and
 * text, then media chosen by imgType (an image grid, one sized image, or a video player), then
 * like and comment counts. isWant picks which of two layouts is visible on every row. A like tap
 * stores the row index and tapped TextView in shared fields, and zan() sends the request. When the
 * response arrives, the like state and count of that stored row are flipped. The nested
 * HomeImgAdapter draws the square image grid and opens an image viewer, passing this adapter as
 * the viewer's source-view listener.
 */
package com.ralmevo.zj_c.home.evaluate;

import android.content.Context;
import android.content.Intent;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MyApplication;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.group_buy.detail.GroupDetailActivity;
import com.ralmevo.zj_c.home.detail.HomeCollegeDetailActivity;
import com.ralmevo.zj_c.home.yi_long_content.DiscusGoodsActivity;
import com.ralmevo.zj_c.home.home.HomeDataBean;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.my.OnClickItemHistoryBase;
import com.ralmevo.zj_c.my.evaluate.no_eveluate.MyEvaluateDetailsActivity;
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

public class EvaluateListAdapter extends RecyclerView.Adapter<EvaluateListAdapter.ViewHolder> implements NetUtils.Callback, OnSrcViewUpdateListener {
    private Context context;
    private List<EvaluateBean.Data.FeedUserEvaluate> list = new ArrayList<>();
    /**
     * pos and view hold the target of the latest like tap; onResponse reads them, so only one
     * pending like target is kept at a time.
     */
    private int pos;
    private TextView view;
    private OnClickItemHistoryBase onClickItemHistoryBase;
    /**
     * A value of 1 shows layout_evaluate2_want on every row; any other value shows
     * layout_evaluate2_no_want.
     */
    private int isWant;

    public EvaluateListAdapter(Context context, int isWant) {
        this.context = context;
        this.isWant = isWant;
    }

    /**
     * The given list object itself is kept, not copied, so later changes the caller makes appear
     * at the next notify.
     */
    public void setdata(List<EvaluateBean.Data.FeedUserEvaluate> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_evaluate2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (1 == isWant) {//当前是我想去的状态
            holder.layout_evaluate2_want.setVisibility(View.VISIBLE);
            holder.layout_evaluate2_no_want.setVisibility(View.GONE);
        }else {
            holder.layout_evaluate2_want.setVisibility(View.GONE);
            holder.layout_evaluate2_no_want.setVisibility(View.VISIBLE);
        }

        if (!CheckUtil.IsEmpty(list.get(position).getIcon())) {
            Glide.with(MyApplication.getAppContext())
                    .load(list.get(position).getIcon())
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.evaluate_user_icon);
        }

        if (!CheckUtil.IsEmpty(list.get(position).getNickName())) {
            holder.evaluate_user_nikeName.setText(list.get(position).getNickName());
        }
        if (!CheckUtil.IsEmpty(list.get(position).getCreateTime())) {
            // Time and content are set to an empty string when missing, so a reused holder does
            // not keep the previous row's text.
            holder.evaluate_user_createTime.setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));
        } else {
            holder.evaluate_user_createTime.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getEvaluateContent())) {
            holder.evaluate_user_content.setText(list.get(position).getEvaluateContent());
        } else {
            holder.evaluate_user_content.setText("");
        }
        // imgType 1 means images and 2 means video; any other value hides all three media views.
        if (1 ==  list.get(position).getImgType()) {//图片类型
            if (!CheckUtil.IsEmpty(list.get(position).getImgs())) {
                holder.imgList.setVisibility(View.VISIBLE);
                holder.singleImg.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
                // Two or more images use a 3-column grid, with a new HomeImgAdapter created on
                // each bind.
                if (list.get(position).getImgs().size() > 1) {//多张图片
                    HomeImgAdapter homeImgAdapter = new HomeImgAdapter(context);
                    holder.imgList.setLayoutManager(new GridLayoutManager(context,3));
                    // Holders are reused, so the spacing decoration is added only the first time;
                    // adding it on every bind would stack the spacing.
                    if (holder.imgList.getItemDecorationCount() == 0) {
                        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(5);
                        holder.imgList.addItemDecoration(spaceItemDecoration);
                    }
                    holder.imgList.setAdapter(homeImgAdapter);
                    // The URLs are copied into a List<Object> because the grid adapter and the
                    // XPopup image viewer both take List<Object>.
                    List<Object> imgList = new ArrayList<>();
                    for (int j = 0;j<list.get(position).getImgs().size();j++) {
                        imgList.add(list.get(position).getImgs().get(j));
                    }
                    homeImgAdapter.setdata(imgList);
                }else {//1张图片
                    holder.imgList.setVisibility(View.GONE);
                    holder.jzvd.setVisibility(View.GONE);
                    holder.singleImg.setVisibility(View.VISIBLE);
                    // A single image is sized from the values Utils.getImageWidthHeight returns
                    // for its URL, passed to Utils.params with mode 1, before Glide loads it.
                    int[] widgetHeight2 = Utils.getImageWidthHeight(list.get(position).getImgs().get(0));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.singleImg.getLayoutParams();
                    holder.singleImg.setLayoutParams(Utils.params(widgetHeight2,layoutParams,1));
                    Glide.with(context).load(list.get(position).getImgs().get(0))
                            .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.singleImg);
                }
            }else {
                holder.imgList.setVisibility(View.GONE);
                holder.singleImg.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
            }

        }else if (2 == list.get(position).getImgType()) {//视频类型
            holder.imgList.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.GONE);
            // Only the first URL ending in ".mp4" is used. For [a.jpg, b.mp4, c.mp4], b.mp4 gets
            // the player and a poster loaded from its URL plus Constants.FIRST_VIDEO_IMG. With no
            // .mp4 URL, all media stay hidden.
            for (int i =0;i<list.get(position).getImgs().size();i++) {
                if (list.get(position).getImgs().get(i).endsWith(".mp4")) {
                    int[] widgetHeight = Utils.getImageWidthHeight(list.get(position).getImgs().get(i));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.jzvd.getLayoutParams();
                    holder.jzvd.setLayoutParams(Utils.params(widgetHeight,layoutParams,2));
                    holder.jzvd.setVisibility(View.VISIBLE);
                    holder.jzvd.setUp(list.get(position).getImgs().get(i),"");
                    Glide.with(context)
                            .load(list.get(position).getImgs().get(i)+Constants.FIRST_VIDEO_IMG)
                            .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.jzvd.posterImageView);
                    break;
                }
            }
        }else {
            holder.imgList.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.GONE);
        }
        // Both like buttons get the same icon and handler, but only when likeType is present;
        // likeType 0 shows zanbtn and any other value shows zanbtn2.
        if (!CheckUtil.IsEmpty(list.get(position).getLikeType())) {
            holder.evaluate_user_likeNum.setCompoundDrawablesWithIntrinsicBounds(list.get(position).getLikeType() == 0 ? context.getResources().getDrawable(R.mipmap.zanbtn) : context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
            holder.tv_discus_goods_zanBtn.setCompoundDrawablesWithIntrinsicBounds(list.get(position).getLikeType() == 0 ? context.getResources().getDrawable(R.mipmap.zanbtn) : context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
            holder.evaluate_user_likeNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ButtonUtils.isFastClick()){return;}
                    // The position is fixed when the row is bound, so pos points to that list
                    // index when the response arrives.
                    pos = position;
                    view = holder.evaluate_user_likeNum;
                    zan();
                }
            });
            holder.tv_discus_goods_zanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ButtonUtils.isFastClick()){return;}
                    pos = position;
                    view = holder.tv_discus_goods_zanBtn;
                    zan();
                }
            });
        }

        // The count is written to the buttons of both layouts because either layout may be the
        // visible one.
        if (!CheckUtil.IsEmpty(list.get(position).getLikes())) {
            holder.evaluate_user_likeNum.setText(""+ list.get(position).getLikes());
        }
        if (!CheckUtil.IsEmpty(list.get(position).getLikes())) {
            holder.tv_discus_goods_zanBtn.setText(""+ list.get(position).getLikes());
        }
        if (!CheckUtil.IsEmpty(list.get(position).getComments())) {
            holder.evaluate_user_comment.setText(""+ list.get(position).getComments());
        }
        if (!CheckUtil.IsEmpty(list.get(position).getComments())) {
            holder.tv_discus_goods_replyBtn.setText(""+ list.get(position).getComments());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ButtonUtils.isFastClick()){return;}
                // The evaluation's own id is passed as a string under "relationId".
                ActivityUtils.startActivity(new Intent(context, MyEvaluateDetailsActivity.class).putExtra("relationId",""+list.get(position).getId()));
            }
        });
        //我想去
        holder.evaluate_want.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relation type 1 opens the group-buy detail with relationId as a string; this
                // intent is built with the application context and carries FLAG_ACTIVITY_NEW_TASK.
                if (1 == list.get(position).getRelationType()) {//团购
                    Intent intent = new Intent(MyApplication.getAppContext(), GroupDetailActivity.class);
                    intent.putExtra("id", "" + list.get(position).getRelationId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else if (2 ==  list.get(position).getRelationType()){

                    // Relation type 2 opens the detail screen, and every other type the goods
                    // screen, each with a ListBean built from feed id, relation id, relation type
                    // and shop id.
                    Intent intent = new Intent(context, HomeCollegeDetailActivity.class);
                    //封装bean类
                    HomeDataBean.DataBean.ListBean bean = new HomeDataBean.DataBean.ListBean();
                    bean.setId(list.get(position).getFeedId());
                    bean.setRelationId(list.get(position).getRelationId());
                    bean.setRelationType(list.get(position).getRelationType());
                    bean.setShopId(list.get(position).getShopId());
                    intent.putExtra("data", bean);
                    context.startActivity(intent);

                }else {
                    Intent intent = new Intent(context, DiscusGoodsActivity.class);
                    HomeDataBean.DataBean.ListBean bean = new HomeDataBean.DataBean.ListBean();
                    bean.setId(list.get(position).getFeedId());

                    bean.setRelationId(list.get(position).getRelationId());
                    bean.setRelationType(list.get(position).getRelationType());
                    bean.setShopId(list.get(position).getShopId());
                    intent.putExtra("data", bean);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView evaluate_user_icon;
        private TextView evaluate_user_nikeName,evaluate_user_createTime,evaluate_user_content;
        private RecyclerView imgList;
        private TextView evaluate_user_likeNum,evaluate_user_comment;
        private TextView tv_discus_goods_zanBtn,tv_discus_goods_replyBtn;
        private TextView evaluate_want;
        private RelativeLayout layout_evaluate2_want,layout_evaluate2_no_want;
        private JzvdStd jzvd;
        private ImageView singleImg;
        public ViewHolder(View view) {
            super(view);
            evaluate_user_icon = view.findViewById(R.id.evaluate_user_icon);
            evaluate_user_nikeName = view.findViewById(R.id.evaluate_user_nikeName);
            evaluate_user_createTime = view.findViewById(R.id.evaluate_user_createTime);
            evaluate_user_content = view.findViewById(R.id.evaluate_user_content);
            imgList = view.findViewById(R.id.imgList);
            evaluate_user_likeNum = view.findViewById(R.id.evaluate_user_likeNum);
            evaluate_user_comment = view.findViewById(R.id.evaluate_user_comment);
            tv_discus_goods_zanBtn = view.findViewById(R.id.tv_discus_goods_zanBtn);
            tv_discus_goods_replyBtn = view.findViewById(R.id.tv_discus_goods_replyBtn);
            evaluate_want = view.findViewById(R.id.evaluate_want);
            layout_evaluate2_want = view.findViewById(R.id.layout_evaluate2_want);
            layout_evaluate2_no_want = view.findViewById(R.id.layout_evaluate2_no_want);
            jzvd = view.findViewById(R.id.jzvd);
            singleImg = view.findViewById(R.id.singleImg);
        }
    }

    /**
     * On a failed like request only the dialog is closed; likeType and the count stay as they
     * were.
     */
    @Override
    public void onError(Call call, Exception e, int id, String TAG) {
        try {
            Utils.dismissDialog(context);
        } catch (Exception e2) {}
    }

    @Override
    public void onResponse(String response, int id, String TAG) {
        try {
            Utils.dismissDialog(context);
            switch (TAG) {
                case "/general/homefeed/evaluateLikes"://点赞、取消点赞
                    // likeType 1 becomes 0 and any other value becomes 1; the icon is then chosen
                    // from the new state.
                    list.get(pos).setLikeType(list.get(pos).getLikeType() == 1 ? 0 : 1);
                    view.setCompoundDrawablesWithIntrinsicBounds(list.get(pos).getLikeType() == 0 ? context.getResources().getDrawable(R.mipmap.zanbtn) : context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
                    // The new text comes from Utils.cancelZan or Utils.addZan applied to the
                    // stored view. The row's likes value is then parsed back from that text, so
                    // the model follows what the helpers wrote. The row's other like button shows
                    // the new count only after the row is bound again.
                    view.setText(list.get(pos).getLikeType() == 0 ? Utils.cancelZan(view) : Utils.addZan(view));
                    list.get(pos).setLikes(Integer.parseInt(view.getText().toString()));
                    if(list.get(pos).getLikeType() == 0){//取消点赞
                        ToastUtil.toastShortMessage("已取消点赞");
                    }else{//点赞
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
            }
        } catch (Exception e) {}

    }

    /**
     * 点赞或取消点赞
     */
    private void zan() {
        // The type sent is the opposite of the current state: likeType 1 sends "0" and anything
        // else sends "1". The local state flips only in onResponse after the request succeeds.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id",""+list.get(pos).getId())
                .addParams("type",list.get(pos).getLikeType()==1?"0":"1"),"/general/homefeed/evaluateLikes",this);
        Utils.showDialog(context);
    }

    public void setListener(OnClickItemHistoryBase onClickItemHistoryBase)
    {
        this.onClickItemHistoryBase = onClickItemHistoryBase;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }

    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {
        private Context context;
        /**
         * This list is null until setdata runs, and getItemCount reads its size, so setdata must
         * be called before the grid lays out; the outer bind calls it straight after setAdapter.
         */
        private List<Object> list;

        public HomeImgAdapter(Context context) {
            this.context = context;
        }

        public void setdata(List<Object> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // Each cell is a square one third of ConstantUtil.width wide; a width of 1080 gives
            // 360 by 360.
            layoutParams.width = ConstantUtil.width / 3;
            layoutParams.height = layoutParams.width;
            holder.img.setLayoutParams(layoutParams);
            Glide.with(context)
                    .load(list.get(position))
                    .apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                    .into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ButtonUtils.isFastClick()){return;}
                    // A tap opens the viewer at the tapped index over the whole URL list, starting
                    // from holder.img. Images load through ImageLoaderNoCach, and the outer
                    // adapter acts as the OnSrcViewUpdateListener.
                    new XPopup.Builder(context)
                            .asImageViewer(holder.img,position,list,EvaluateListAdapter.this,new ImageLoaderNoCach())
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

            public ViewHolder(View view) {
                super(view);
                img = view.findViewById(R.id.img);
            }
        }
    }
}
