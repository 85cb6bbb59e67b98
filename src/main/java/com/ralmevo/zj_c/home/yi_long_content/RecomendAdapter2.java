package com.ralmevo.zj_c.home.yi_long_content;

import android.content.Context;

import com.ralmevo.zj_c.pay.PayResultAdapter;

/**
 * Recommendations under a feed detail (listRec). The rows have the pay result page's shape, so
 * this is its adapter.
 */
public class RecomendAdapter2 extends PayResultAdapter {

    public RecomendAdapter2(Context context) {
        super(context);
    }
}
