/*
 * Shows a user's mood posts in a list and handles delete, like, share, comment and detail taps for
 * each one. Each bound row picks one media layout: a three-column nested image grid, one sized
 * image, a video player for the first .mp4 entry, or nothing for plain text. Like and delete taps
 * first store the row in the shared fields pos and zanNum_text and then send a GET request. The
 * response callback picks the update by request path and applies it to that stored row. A delete
 * is sent only after the confirmation dialog tagged 2002 reports back through onCancel.
 */
package com.ralmevo.zj_c.my.moodlist;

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
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.mood.HomeMoodActivity;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.share.ShareCallBack;
import com.ralmevo.zj_c.share.ShareDialog;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.SpaceItemDecoration;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.view.DailogUtils;
import com.ralmevo.zj_c.utils.view.ImageLoaderNoCach;
import com.ralmevo.zj_c.utils.view.JzvdStd;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements four callback interfaces so that network results, share results, dialog buttons and
 * image-viewer updates all return to this one adapter object.
 */
public class MyMoodAdapter extends RecyclerView.Adapter<MyMoodAdapter.ViewHolder>
        implements NetUtils.Callback,ShareCallBack, DailogUtils.DialogCallback, OnSrcViewUpdateListener {
    private Context context;
    private List<MyMoodListBean.DataBean.ListBean> list = new ArrayList<>();
    /**
     * Row index of the last like or delete tap; deleteGoods, zan and onResponse all read whatever
     * value is stored when they run.
     */
    private int pos;
    /**
     * A value of 1 hides the delete button on every row; any other value shows it.
     */
    private int queryType;
    public MyMoodAdapter(Context context,int queryType) {
        this.context = context;
        this.queryType = queryType;
    }

    /**
     * Keeps the caller's list object itself, so the removal done after a delete also changes the
     * caller's list; then redraws every row.
     */
    public void setdata(List<MyMoodListBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_mood, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while binding is caught and ignored, leaving the row with whatever views
        // were already set.
        try {
            if (list.size() == 0){
                return;
            }


            // A fresh grid manager and image adapter are made on every bind, so a recycled holder
            // never shows the images of its previous post.
            holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            HomeImgAdapter adapter = new HomeImgAdapter(context);


            if (1 == queryType){
                holder.chabtn.setVisibility(View.GONE);
            }else {
                holder.chabtn.setVisibility(View.VISIBLE);
            }


            if (list.get(position).getMoodType() == 1){ //图文
                if (list.get(position).getImgs().size() > 1){
                    holder.jzvd.setVisibility(View.GONE);
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.singleImg.setVisibility(View.GONE);
                    // Holders are reused, so the spacing decoration is added only on the first
                    // bind; adding it on each bind would stack the 5-unit gaps.
                    if (holder.recyclerView.getItemDecorationCount() == 0) {
                        SpaceItemDecoration decoration = new SpaceItemDecoration(5);
                        holder.recyclerView.addItemDecoration(decoration);
                    }

                    holder.recyclerView.setAdapter(adapter);
                    // The URL strings are copied one by one into a List<Object> because the nested
                    // adapter takes that type.
                    List<Object> objectList = new ArrayList<>();
                    for (int i =0;i<list.get(position).getImgs().size();i++){
                        objectList.add(list.get(position).getImgs().get(i));
                    }
                    adapter.setdata(objectList);
                }else if (list.get(position).getImgs().size() == 1){
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.jzvd.setVisibility(View.GONE);
                    holder.singleImg.setVisibility(View.VISIBLE);
                    // The image size is derived from its URL, then Utils.params turns it into
                    // layout params for the single image view, using the video view's LinearLayout
                    // params as a base and mode 1.
                    int[] whale = Utils.getImageWidthHeight(list.get(position).getImgs().get(0));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.jzvd.getLayoutParams();
                    holder.singleImg.setLayoutParams(Utils.params(whale,layoutParams,1));

                    Glide.with(context)
                            .load(list.get(position).getImgs().get(0))
                            .apply(RequestOptions.placeholderOf(R.mipmap.defalt_sfang))
                            .into(holder.singleImg);
                    // Opens a viewer for just this one image; ButtonUtils.isFastClick drops
                    // repeated quick taps.
                    holder.singleImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ButtonUtils.isFastClick()) return;
                            new XPopup.Builder(context)
                                    .asImageViewer(holder.singleImg, list.get(position).getImgs().get(0), new ImageLoaderNoCach())
                                    .show();
                        }
                    });
                }else {
                    // An image post with an empty image list shows no media at all.
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.jzvd.setVisibility(View.GONE);
                    holder.singleImg.setVisibility(View.GONE);
                }
            }else if (list.get(position).getMoodType() == 2){ //视频

                // Only the first entry ending in ".mp4" is played. Its poster is loaded from the
                // same URL with Constants.FIRST_VIDEO_IMG appended. With none, all three views
                // stay hidden.
                holder.recyclerView.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
                holder.singleImg.setVisibility(View.GONE);
                for (int i = 0;i<list.get(position).getImgs().size();i++){
                    if (list.get(position).getImgs().get(i).endsWith(".mp4")){
                        holder.jzvd.setVisibility(View.VISIBLE);
                        holder.recyclerView.setVisibility(View.GONE);
                        holder.singleImg.setVisibility(View.GONE);
                        // Same sizing as the single image, but with mode 2 and applied to the
                        // player instead of an image view.
                        int[] whale = Utils.getImageWidthHeight(list.get(position).getImgs().get(i));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.jzvd.getLayoutParams();
                        holder.jzvd.setLayoutParams(Utils.params(whale,layoutParams,2));
                        holder.jzvd.setUp(list.get(position).getImgs().get(i),"");
                        Glide.with(context)
                                .load(list.get(position).getImgs().get(i) + Constants.FIRST_VIDEO_IMG)
                                .apply(RequestOptions.placeholderOf(R.mipmap.defalt_sfang))
                                .into(holder.jzvd.posterImageView);
                        break;
                    }
                }
            }else { //纯文字
                // Any moodType other than 1 or 2 is treated as text only and hides all three media
                // views.
                holder.recyclerView.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
                holder.singleImg.setVisibility(View.GONE);


            }

            // Counts are turned into strings by appending an empty string; onResponse later parses
            // the like count text back into a number.
            holder.zan_num.setText(list.get(position).getLikes() + "");//赞数
            holder.comment_num.setText(list.get(position).getComments() + "");//评论数



            Glide.with(context)
                    .load(list.get(position).getIcon())
                    .apply(RequestOptions.placeholderOf(R.mipmap.defalt_sfang))
                    .into(holder.shop_img);
            holder.name.setText(list.get(position).getNickName());
            String desc = list.get(position).getMoodContent();
            // Empty or missing content hides the text view and also clears any text left over from
            // a recycled row.
            holder.desc.setVisibility(CheckUtil.IsEmpty(desc) ? View.GONE : View.VISIBLE);
            holder.desc.setText(CheckUtil.IsEmpty(desc) ? "" : desc);
            holder.time.setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));

            // The like icon is set only when likeType passes the emptiness check: 0 shows zanbtn,
            // any other value shows zanbtn2.
            if (!CheckUtil.IsEmpty(list.get(position).getLikeType())){
                holder.zan_num.setCompoundDrawablesWithIntrinsicBounds(list.get(position).getLikeType() == 0 ? context.getResources().getDrawable(R.mipmap.zanbtn): context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
            }

            //删除
            holder.chabtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) return;

                    // Stores this row for deleteGoods, which runs only later, once the dialog
                    // answers.
                    pos = position;

                    // The dialog is tagged 2002 and reports back to this adapter; that id is what
                    // onCancel checks before deleting.
                    new DailogUtils().setTitle("确定要删除该心情吗？")
                            .setContent("")
                            .setLeftBtnText("删除")
                            .setRightBtnText("取消")
                            .setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                            .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                            .dialog(context, 2002,MyMoodAdapter.this)
                            .show();
                }
            });


            //分享
            holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) return;
                    popShare();
                }
            });
            
            //赞
            holder.zan_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row and its tapped count view are saved so that onResponse can update
                    // this row's icon and number once the request returns.
                    pos = position;
                    zanNum_text = holder.zan_num;
                    zan();
                }
            });

            //评论
            holder.comment_num.setOnClickListener(v -> {
                if (ButtonUtils.isFastClick()) return;
                ActivityUtils.startActivity(new Intent(context, HomeMoodActivity.class)
                        .putExtra("id","" + list.get(position).getId()));
            });

            // 点击心情详情
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) return;
                    ActivityUtils.startActivity(new Intent(context, HomeMoodActivity.class)
                            .putExtra("id","" + list.get(position).getId()));
                }
            });

        }catch (Exception e){

        }
    }


    /**
     * Shows the share sheet with this adapter as its callback and mode 1; moveUpToKeyboard(false)
     * keeps the popup from moving when a keyboard appears.
     */
    private void popShare(){
        new XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .asCustom(new ShareDialog(context, this, 1))
                .show();
    }

    @Override
    public void shareResult(int result) {

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Ids equal positions, so an item's id changes when rows above it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Nested adapter for the grid of a multi-image post; each bind of an outer row creates its own
     * instance.
     */
    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {
        private Context context;
        /**
         * Starts unset, so setdata must run before the grid lays out or counts its items.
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
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // Each cell is a square one 3.5th of ConstantUtil.width wide; for example a width of
            // 1080 gives (int) 308.57 = 308 on each side.
            layoutParams.width = (int) (ConstantUtil.width / 3.5);
            layoutParams.height = layoutParams.width;
            holder.img.setLayoutParams(layoutParams);


            Glide.with(context)
                    .load(list.get(position))
                    .apply(RequestOptions.placeholderOf(R.mipmap.defalt_sfang))
                    .into(holder.img);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) return;
                    // The viewer gets the whole image list and the tapped index so the user can
                    // swipe between images; the outer adapter is passed as the source-view
                    // listener.
                    new XPopup.Builder(context)
                            .asImageViewer(holder.img, position, list, MyMoodAdapter.this, new ImageLoaderNoCach())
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
                img = (YLCircleImageView) itemView.findViewById(R.id.img);


            }
        }


    }


    /**
     * Caches the views of one post row; the image grid comes from the nineGrideView id, and the
     * single image and video views share the space it uses.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView desc;
        private TextView name;
        private TextView time;
        private TextView comment_num;
        private TextView zan_num;
        private CircleImageView shop_img;
        private RelativeLayout chabtn;
        private ImageView shareBtn,singleImg;
        private JzvdStd jzvd;

        public ViewHolder(View itemView) {
            super(itemView);
            chabtn = (RelativeLayout) itemView.findViewById(R.id.chabtn);
            shareBtn = (ImageView) itemView.findViewById(R.id.shareBtn);
            desc = (TextView) itemView.findViewById(R.id.desc);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            comment_num = (TextView) itemView.findViewById(R.id.comment_num);
            zan_num = (TextView) itemView.findViewById(R.id.zan_num);
            shop_img = (CircleImageView) itemView.findViewById(R.id.shop_img);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.nineGrideView);
            singleImg = (ImageView) itemView.findViewById(R.id.singleImg);
            jzvd = (JzvdStd) itemView.findViewById(R.id.jzvd);

        }


    }

    /**
     * Sends the delete request for the row in pos and shows a loading dialog that onResponse or
     * onError later dismisses.
     */
    private void deleteGoods(){
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id","" + list.get(pos).getId())
                ,"/general/homefeed/delMood",this);
        Utils.showDialog(context);
    }

    /**
     * Count view of the last tapped like button; onResponse updates it directly instead of
     * rebinding the row.
     */
    private TextView zanNum_text;
    private void zan(){
        // The request asks for the opposite of the current state: likeType 0 sends type 1, and any
        // other value sends type 0. The local state is flipped only after a response arrives.
        int type = list.get(pos).getLikeType() == 0 ? 1:0;
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("moodId","" + list.get(pos).getId())
                .addParams("userId","" + list.get(pos).getUserId())
                .addParams("type","" + type)
                ,"/general/homefeed/moodlikes/",this);
        Utils.showDialog(context);
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        // On failure only the loading dialog is closed; pos, the list and the like icon stay as
        // they were.
        try {
            Utils.dismissDialog(context);
        } catch (Exception e1) {

        }
    }

    @Override
    public void onResponse(String data, int id, String url) {
        try {
            Utils.dismissDialog(context);
            // Responses are matched by exact path, including the trailing slash on the like path,
            // so these strings must equal the ones used when the requests are sent.
            switch (url) {
                case "/general/homefeed/moodlikes/":
                    // Example: likeType 0 becomes 1, the icon switches to zanbtn2, Utils.addZan
                    // gives the new text, and that text is parsed back into likes; starting from
                    // 1, the reverse happens through cancelZan.
                    list.get(pos).setLikeType(list.get(pos).getLikeType() == 0 ? 1:0);
                    zanNum_text.setCompoundDrawablesWithIntrinsicBounds(list.get(pos).getLikeType() == 0 ? context.getResources().getDrawable(R.mipmap.zanbtn): context.getResources().getDrawable(R.mipmap.zanbtn2), null, null, null);
                    zanNum_text.setText(list.get(pos).getLikeType() == 0 ? Utils.cancelZan((zanNum_text)):Utils.addZan(zanNum_text));
                    // If the count text is not a plain integer, parseInt throws and the catch
                    // below skips the toast.
                    list.get(pos).setLikes(Integer.parseInt(zanNum_text.getText().toString()));
                    if (list.get(pos).getLikeType() == 0){
                        ToastUtil.toastShortMessage("已取消点赞");
                    }else {
                        ToastUtil.toastShortMessage("已点赞");
                    }
                    break;
                case "/general/homefeed/delMood":
                    // Removes the row from the same list the caller passed to setdata, then
                    // rebinds all rows so the positions captured by their click listeners match
                    // again.
                    list.remove(pos);
                    notifyDataSetChanged();
                    ToastUtil.toastShortMessage("已删除心情！");
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfirm(int id) {

    }

    /**
     * Deletion starts here, when id 2002 is reported through onCancel; onConfirm does nothing for
     * this dialog.
     */
    @Override
    public void onCancel(int id) {
        switch (id){
            case 2002:
                deleteGoods();
                break;
        }
    }

    /**
     * Required by the image viewer's listener interface; no source view is changed when the user
     * swipes between images.
     */
    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }
}
