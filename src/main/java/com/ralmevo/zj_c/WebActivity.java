package com.ralmevo.zj_c;

import android.webkit.WebView;

import com.ralmevo.zj_c.my.AgreementActivity;

/**
 * 网页展示，标题和地址由"title"和"url"传入
 */
public class WebActivity extends AgreementActivity {

    @Override
    protected void initView() {
        // No "type" extra is passed, so the parent sets up the WebView without a title or a page.
        super.initView();
        setMiddleTitleText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_agreement);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
