/*
 * Holds the name text and circular avatar views of one item_friend row, looked up once here so
 * that binding does not repeat findViewById.
 */
package com.ralmevo.zj_c.message.adrbook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;

public class AdrBookHolder extends RecyclerView.ViewHolder {

    public final TextView name;
    public final CircleImageView header_img;

    public AdrBookHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.name);
        header_img = (CircleImageView) itemView.findViewById(R.id.header_img);
    }
}
