/*
 * Builds each grid cell in code as a full-width ImageView 100dp high with 4dp margins and loads
 * its item with Glide. A tap opens XPopup's image viewer over the same list, starting at the
 * tapped cell, with pages loaded through ImageLoader. The adapter itself also serves as the
 * viewer's source-view listener.
 */
package com.ralmevo.zj_c.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.ImageLoader;

import java.util.List;

/**
 * Thumbnail grid of image URLs; a tap opens the big-image viewer at that image.
 */
public class GrideImgAdapter extends RecyclerView.Adapter<GrideImgAdapter.ViewHolder> implements OnSrcViewUpdateListener {
    private Context context;
    /**
     * Items go to Glide and the viewer as they are, so each may be any model Glide can load; the
     * caller's list is kept, not copied.
     */
    private List<Object> imgUrls;

    public GrideImgAdapter(Context context, List<Object> imgUrls) {
        this.context = context;
        this.imgUrls = imgUrls;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Converts dp to px. On a density-3 screen, 100dp gives 300 px and 4dp gives 12 px; the
        // int cast truncates any fraction.
        int size = (int) (100 * parent.getResources().getDisplayMetrics().density);
        int margin = (int) (4 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Glide.with(context).load(imgUrls.get(position)).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang)).into(holder.img);
        // A new listener is set on every bind and replaces the one left from the holder's previous
        // item.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the tap happens, not captured from position, so
                // the viewer opens at the cell's current index even if items have moved since
                // binding.
                new XPopup.Builder(context)
                        .asImageViewer(holder.img, holder.getAdapterPosition(), imgUrls, GrideImgAdapter.this, new ImageLoader())
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return imgUrls == null ? 0 : imgUrls.size();
    }

    /**
     * The viewer keeps the tapped thumbnail as its source view while paging.
     */
    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        ViewHolder(ImageView itemView) {
            super(itemView);
            img = itemView;
        }
    }
}
