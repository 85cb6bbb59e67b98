// Stand-in for RichText (com.zzhoujay.richtext): shows HTML text in a TextView.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText fromHtml(String source) {
        return new RichText(source);
    }

    public void into(TextView textView) {
        textView.setText(source == null ? null : Html.fromHtml(source));
    }
}
