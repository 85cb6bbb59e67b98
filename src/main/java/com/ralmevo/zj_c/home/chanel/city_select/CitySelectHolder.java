/*
 * Caches the city_name TextView of an inflated item_city_select row so binding doesn't look it up
 * again.
 */
package com.ralmevo.zj_c.home.chanel.city_select;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevo.zj_c.R;

public class CitySelectHolder extends RecyclerView.ViewHolder {

    public final TextView city_name;

    public CitySelectHolder(View itemView) {
        super(itemView);
        city_name = itemView.findViewById(R.id.city_name);
    }

}
