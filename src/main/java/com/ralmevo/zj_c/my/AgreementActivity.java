/*
 * Hosts one in-app web page in a WebView, chosen by the "type" intent extra ("1" to "5"), with a
 * matching title. initView must read type before calling initActionBar, because both the title and
 * the URL switch on it; a missing or unknown type sets no title and loads nothing. Link taps go
 * through the WebViewClient, which opens zj_c links in another app and lets the WebView load the
 * rest. The download listener, the isDownload flag and the back handling all share the one
 * WebView, which onDestroy tears down.
 */
package com.ralmevo.zj_c.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    private WebView web_agreement;
    /**
     * Null when the extra is absent; the "1".equals(type) style of comparison means null simply
     * matches no branch.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);

        if ("1".equals(type)) {
            setMiddleTitleText("相关协议");
        } else if ("2".equals(type)) {
            setMiddleTitleText("帮助与反馈");
        } else if ("3".equals(type)) {
            setMiddleTitleText("退款规则");
        } else if ("4".equals(type)) {
            setMiddleTitleText("营业资质");
        } else if ("5".equals(type)) {
            setMiddleTitleText("填写邀请码");
        }
        setBackgound(R.color.white);
    }

    @Override
    protected void initView() {
        super.initView();
        type = getIntent().getStringExtra("type");

        initActionBar();
        web_agreement = findViewById(R.id.web_agreement);
        // 设置默认文字编码
        web_agreement.getSettings().setDefaultTextEncodingName("utf-8");
        // 设置背景色
        web_agreement.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Each type maps to one route under the same web app page.
        if ("1".equals(type)) {
            web_agreement.loadUrl("http://app-host.example/app/cweb/index.html#/agreement");
        } else if ("2".equals(type)) {
            web_agreement.loadUrl("http://app-host.example/app/cweb/index.html#/");
        } else if ("3".equals(type)) {
            web_agreement.loadUrl("http://app-host.example/app/cweb/index.html#/RefundIssue");
        } else if ("4".equals(type)) {
            web_agreement.loadUrl("http://app-host.example/app/cweb/index.html#/business");
        } else if ("5".equals(type)) {
            web_agreement.loadUrl("http://app-host.example/app/cweb/index.html#/download");
        }

        // Exposes this activity to page scripts as the "android" object. Scripts can call only
        // methods marked @JavascriptInterface, which here is getClient.
        web_agreement.addJavascriptInterface(this, "android");
        web_agreement.setWebChromeClient(webChromeClient);
        web_agreement.setWebViewClient(webViewClient);
        web_agreement.setDownloadListener(downloadListener);

        WebSettings webSettings = web_agreement.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js脚本
        // LOAD_NO_CACHE makes every load fetch from the network, so the page always reflects the
        // server.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小 controler
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("ansen", "" + "是否有上一个页面:" + web_agreement.canGoBack());
        // Back key steps through the WebView's history first. Only when there is no earlier page
        // does it fall through to the superclass handling.
        if (web_agreement.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮的时候判断有没有上一页
            web_agreement.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("ansen", "拦截url:" + url);

            // 阻止打开
            if (url.equals("http://www.google.com/")) {
                ToastUtil.toastShortMessage("国内不能访问google");
                return true;
            }

            // Any URL starting with zj_c is handed to the system as ACTION_VIEW so a matching app
            // can open it. Failures, such as no app to handle it, are logged, and the link is
            // still treated as handled.
            if (url.startsWith("zj_c")) {// 打开另外的其他应用
                try {
                    // 启动其他应用
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // Clearing isDownload makes the next download callback only re-arm the flag
                    // instead of opening a browser.
                    isDownload = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {// http和https协议交给WebView自己处理
                // Returning false lets the WebView load the URL itself.
                return false;
            }
        }

    };

    /**
     * Starts false. The first onDownloadStart only sets it to true, and each later one opens the
     * URL in a browser until a zj_c link resets it.
     */
    private boolean isDownload;

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            //下载文件(以浏览器方式进行文件下载)
            if (isDownload) {
                // ACTION_VIEW with the BROWSABLE category hands the file URL to a browser-capable
                // app, which performs the download.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                startActivity(intent);
            }
            isDownload = true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.i("ansen", "网页标题:" + title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // 点击拦截
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // Confirms right away, so the page's script resumes without waiting for the user to
            // close the dialog.
            result.confirm();// 处理结果为确定状态同时唤醒WebCore线程
            return true;
        }
    };

    /**
     * 与h5交互的接口
     */
    @JavascriptInterface
    public void getClient(String data) {
        // Only logs the data the page sends.
        Log.i("ansen", "html调用客户端:" + data);
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                // Title-bar back behaves like the back key: go back in the WebView if possible,
                // otherwise close the screen.
                if (web_agreement.canGoBack()) {
                    web_agreement.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps teardown from running twice. removeAllViews then destroy releases
        // the WebView, and nulling the field drops the reference.
        if (null != web_agreement) {
            web_agreement.removeAllViews();
            web_agreement.destroy();
            web_agreement = null;
        }
    }
}
