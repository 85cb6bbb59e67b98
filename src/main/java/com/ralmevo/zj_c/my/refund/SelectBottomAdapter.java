/*
 * Binds an array of strings to a RecyclerView, one row per element, and marks at most the one row
 * whose index equals pos by choosing between two image resources. setPos moves the mark and
 * redraws every row.
 */
package com.ralmevo.zj_c.my.refund;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;

/**
 * The choices of SelectBottomDialog, one per row, with a mark on the chosen one.
 */
public class SelectBottomAdapter extends RecyclerView.Adapter<SelectBottomAdapter.ViewHolder> {

    private Context context;
    private String[] data;
    /**
     * The chosen row, or -1 when nothing is chosen yet.
     */
    private int pos;

    public SelectBottomAdapter(Context context, String[] data, int pos) {
        this.context = context;
        this.data = data;
        this.pos = pos;
    }

    /**
     * Rebinds all rows rather than just two, so both the old and the new row get the right image;
     * any value outside 0..length-1, such as -1, leaves every row unmarked.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_bottom, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.select_text.setText(data[position]);
        // Both branches set an image, so a recycled holder never keeps an old mark; with pos 2,
        // row 2 gets select5 and every other row select6.
        holder.select_img.setImageResource(position == pos ? R.mipmap.select5 : R.mipmap.select6);
    }

    @Override
    public int getItemCount() {
        // The array is kept by reference and must not be null; its length fixes the row count.
        return data.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView select_text;
        private ImageView select_img;

        public ViewHolder(View itemView) {
            super(itemView);
            select_text = itemView.findViewById(R.id.select_text);
            select_img = itemView.findViewById(R.id.select_img);
        }
    }
}
