/*
 * Shows a user's posted evaluations in a RecyclerView and lets the user delete one. Each row shows
 * the text, with a colored prefix when the entry is a merchant reply, a formatted time, and either
 * a grid of images, one sized image, or the first video, depending on the item's image type.
 * Tapping delete stores the row index in a shared field and opens a confirm dialog. The dialog
 * callback sends a GET delete request, and its success callback removes that row. A nested adapter
 * fills the image grid and opens a full-screen viewer when an image is tapped.
 */
package com.ralmevo.zj_c.my.evaluate.eveluated;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.evaluate.EvaluateBean;
import com.ralmevo.zj_c.http.NetUtils;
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

//已评价列表
public class MyEvaluated2Adapter extends RecyclerView.Adapter<MyEvaluated2Adapter.ViewHolder>
        implements NetUtils.Callback, DailogUtils.DialogCallback, OnSrcViewUpdateListener {
    /**
     * Used for inflation, resource colors, Glide loads, the confirm dialog and the loading dialog.
     */
    private Context context;
    /**
     * The caller's list object is stored directly, not copied, so the removal in onResponse also
     * changes the list the caller holds.
     */
    private List<EvaluateBean.Data.FeedUserEvaluate> list = new ArrayList<>();
    /**
     * Index of the row picked for deletion; set by the delete click, then read by delEvaluate and
     * onResponse, so only one pending deletion is tracked at a time.
     */
    private int positions;

    public MyEvaluated2Adapter(Context context, List<EvaluateBean.Data.FeedUserEvaluate> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the list reference and redraws every row; no diffing is done.
     */
    public void setdata(List<EvaluateBean.Data.FeedUserEvaluate> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the layout params come from the
        // RecyclerView while the RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_evaluated2, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows are recycled, so an empty content still sets "" to wipe text left from the previous
        // item.
        if (!CheckUtil.IsEmpty(list.get(position).getEvaluateContent())) {
            if (2 == list.get(position).getUserType()) {//商家回复
                SpannableStringBuilder builder = new SpannableStringBuilder("商家回复：" + list.get(position).getEvaluateContent());
                // The span covers indices 0 to 4 (exclusive), the four characters before the
                // full-width colon; for "商家回复：好", only the first four characters turn blue, and
                // the colon and content keep the default color.
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_2B86FE)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.content.setText(builder);
            } else {
                holder.content.setText(list.get(position).getEvaluateContent());
            }
        } else {
            holder.content.setText("");
        }
        if (!CheckUtil.IsEmpty(list.get(position).getCreateTime())) {
            holder.time.setText(Utils.getTimeFormatText(list.get(position).getCreateTime()));
        } else {
            holder.time.setText("");
        }
        // Image type 1 uses the grid or single-image path, type 2 the video path; any other value
        // hides all three media views.
        if(1 == list.get(position).getImgType()){
            if (!CheckUtil.IsEmpty(list.get(position).getImgs())) {//有
                holder.imgList.setVisibility(View.VISIBLE);
                holder.singleImg.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
                // More than one URL goes to the 3-column grid; exactly one URL uses the single
                // ImageView sized to that image.
                if (list.get(position).getImgs().size() > 1) {
                    // A fresh grid adapter and layout manager are set on every bind, replacing
                    // whatever the recycled holder had.
                    HomeImgAdapter homeImgAdapter = new HomeImgAdapter(context);
                    holder.imgList.setLayoutManager(new GridLayoutManager(context, 3));
                    // Recycled holders keep their decorations, so the spacing decoration is added
                    // only once; adding it on each bind would stack the gaps.
                    if (holder.imgList.getItemDecorationCount() == 0) {
                        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(5);
                        holder.imgList.addItemDecoration(itemDecoration);
                    }
                    holder.imgList.setAdapter(homeImgAdapter);
                    // The URLs are copied into a List<Object> because HomeImgAdapter, and the
                    // image viewer it opens, take that type.
                    List<Object> list2 = new ArrayList<>();
                    for (int i = 0; i < list.get(position).getImgs().size(); i++) {
                        list2.add(list.get(position).getImgs().get(i));
                    }
                    homeImgAdapter.setdata(list2);
                } else {
                    holder.imgList.setVisibility(View.GONE);
                    holder.jzvd.setVisibility(View.GONE);
                    holder.singleImg.setVisibility(View.VISIBLE);
                    // The size comes from Utils.getImageWidthHeight for the first URL, and
                    // Utils.params rewrites the holder's existing LinearLayout params with mode 1.
                    int[] imageWidthHeight = Utils.getImageWidthHeight(list.get(position).getImgs().get(0));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.singleImg.getLayoutParams();
                    holder.singleImg.setLayoutParams(Utils.params(imageWidthHeight, params, 1));
                    Glide.with(context).load(list.get(position).getImgs().get(0)).into(holder.singleImg);
                }
            } else {
                // Image type 1 with no URLs hides all media views so that a recycled row shows
                // nothing stale.
                holder.imgList.setVisibility(View.GONE);
                holder.singleImg.setVisibility(View.GONE);
                holder.jzvd.setVisibility(View.GONE);
            }
        }else if(2 == list.get(position).getImgType()){
            // Everything is hidden first; if no URL ends in ".mp4", the row stays without media.
            holder.imgList.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.GONE);
            //判断是否是视频播放还是图片
            for (int i = 0; i < list.get(position).getImgs().size(); i++) {
                // The match is case-sensitive, and only the first match is used: for [a.jpg,
                // b.mp4, c.mp4] the player loads b.mp4.
                if (list.get(position).getImgs().get(i).endsWith(".mp4")) {
                    holder.jzvd.setVisibility(View.VISIBLE);
                    //获取视频的宽高
                    int[] imageWidthHeight = Utils.getImageWidthHeight(list.get(position).getImgs().get(i));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.jzvd.getLayoutParams();
                    holder.jzvd.setLayoutParams(Utils.params(imageWidthHeight, params, 2));
                    holder.jzvd.setUp(list.get(position).getImgs().get(i), "");
                    // The poster is loaded from the video URL with Constants.FIRST_VIDEO_IMG
                    // appended.
                    Glide.with(context).load(list.get(position).getImgs().get(i) + Constants.FIRST_VIDEO_IMG).into(holder.jzvd.posterImageView);
                    break;//获取第一个视频
                }
            }
        }else{
            holder.imgList.setVisibility(View.GONE);
            holder.singleImg.setVisibility(View.GONE);
            holder.jzvd.setVisibility(View.GONE);
        }
        // The listener is rebuilt on each bind and captures the position from that bind.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too quickly after the last one are dropped, so a double tap does
                // not open two dialogs.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                // Saved in the field because the dialog callback and the network callback run
                // later and have no other way to know the row.
                positions = position;
                // The dialog is tagged 2002 and reports back to this adapter; deletion starts from
                // onCancel with that tag, not from onConfirm.
                new DailogUtils().setTitle("确定要删除该评价吗？").setContent("")
                        .setLeftBtnText("删除").setRightBtnText("取消").setLefBtnColor(context.getResources().getColor(R.color.text_999999))
                        .setRightBtnColor(context.getResources().getColor(R.color.blue_2B86FE))
                        .dialog(context, 2002, MyEvaluated2Adapter.this).show();
            }
        });

    }

    //删除评价
    private void delEvaluate() {
        // The row's id is sent as a query parameter; the path string is also the cmd that
        // onResponse and onError switch on.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder()
                .addParams("id", list.get(positions).getId() + ""), "/general/homefeed/delEvaluate", this);
        // The loading dialog is shown after the request is queued and is dismissed in both
        // onResponse and onError.
        Utils.showDialog(context);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onError(Call call, Exception e, int type, String cmd) {
        // Any exception, such as one from a context that is no longer usable, is swallowed so the
        // callback cannot crash the app.
        try {
            Utils.dismissDialog(context);
            switch (cmd) {
                case "/general/homefeed/delEvaluate"://删除评价
                    ToastUtil.toastShortMessage("删除失败！");
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResponse(String response, int type, String cmd) {
        try {
            // The response body is not read; reaching this case for the delete path removes the
            // stored row.
            Utils.dismissDialog(context);
            switch (cmd) {
                case "/general/homefeed/delEvaluate"://删除评价
                    // The row at the saved index is removed, then the whole list is redrawn.
                    list.remove(positions);
                    notifyDataSetChanged();
                    ToastUtil.toastShortMessage("删除成功！");
                    break;

            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCancel(int type) {
        // Only tag 2002 is handled; other dialog tags do nothing here.
        switch (type) {
            case 2002:
                delEvaluate();
                break;
        }
    }

    /**
     * Left empty; the other dialog button triggers no action in this adapter.
     */
    @Override
    public void onConfirm(int type) {

    }

    /**
     * Passed to the image viewer as its listener; no source view is updated when the viewer pages.
     */
    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
    }

    /**
     * Looks up each child view once per inflated row so that binds skip findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView imgList;
        private TextView time,content;
        private ImageView deleteBtn,singleImg;
        private JzvdStd jzvd;

        public ViewHolder(View view) {
            super(view);
            imgList = view.findViewById(R.id.imgList);
            time = view.findViewById(R.id.time);
            content = view.findViewById(R.id.content);
            deleteBtn = view.findViewById(R.id.deleteBtn);
            singleImg = view.findViewById(R.id.singleImg);
            jzvd = view.findViewById(R.id.jzvd);
        }
    }

    /**
     * Grid adapter for rows with several images; each cell is a square thumbnail that opens the
     * viewer over the whole set.
     */
    class HomeImgAdapter extends RecyclerView.Adapter<HomeImgAdapter.ViewHolder> {
        private Context context;
        /**
         * Set only through setdata, which the outer bind calls right after attaching this adapter.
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
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img2, parent, false);
            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
            // Cells are square: if ConstantUtil.width is 1080, the width and height are both
            // (int)(1080 / 3.5) = 308.
            params.width = (int) (ConstantUtil.width / 3.5);
            params.height = params.width;
            holder.img.setLayoutParams(params);
            Glide.with(context).load(list.get(position)).into(holder.img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ButtonUtils.isFastClick()) {
                        return;
                    }
                    // The viewer opens on the tapped index over the full list, animates from this
                    // thumbnail, uses the outer adapter as its update listener and loads through
                    // ImageLoaderNoCach.
                    new XPopup.Builder(context).asImageViewer(holder.img, position, list, MyEvaluated2Adapter.this, new ImageLoaderNoCach()).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the URLs handed over by setdata.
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
