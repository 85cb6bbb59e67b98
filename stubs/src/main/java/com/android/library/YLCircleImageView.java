// Stand-in for YLCircleImageView (com.android.library): an ImageView for rounded pictures.
package com.android.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YLCircleImageView extends ImageView {

    public YLCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
