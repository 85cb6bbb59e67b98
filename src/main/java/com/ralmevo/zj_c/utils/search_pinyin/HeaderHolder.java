/*
 * Holds the letter-header view and its tv_header text field, which is looked up once when the
 * holder is created so binding need not search for it again.
 */
package com.ralmevo.zj_c.utils.search_pinyin;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;

/**
 * Holder of a letter header (layout item_header).
 */
public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView tv_header;

    public HeaderHolder(View itemView) {
        super(itemView);
        tv_header = itemView.findViewById(R.id.tv_header);
    }
}
