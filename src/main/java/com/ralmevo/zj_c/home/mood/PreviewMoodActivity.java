/*
 * Shows a preview of a mood before it is published. initView reads the text, the image URLs and
 * the publishing options from intent extras, then shows the text and a nine-grid of the images.
 * The back control finishes the screen, and the publish button calls subData.
 */
package com.ralmevo.zj_c.home.mood;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.utils.adapter.NineGridViewAdapter2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PreviewMoodActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback {
    private NineGridView nineGrideView;

    /**
     * Replaced in initView by the "imgs" serializable extra, which can be null; the grid loop
     * treats null as an empty list.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * These defaults are overwritten in initView by getStringExtra, which returns null for any
     * extra the caller did not set.
     */
    private String isTalk = "0";
    private String isView = "";
    private String price = "";
    private String stock = "";
    private String deliverType = "0";
    private String imgIds = "";

    private TextView mood_text;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_mood);
        initView();
    }

    /**
     * Sets the title to "预览" and routes the left control's click to onClick, where
     * rl_left_imageview finishes the screen.
     */
    @Override protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("预览");
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_preview_mood;
    }

    @Override protected void initView() {
        super.initView();
        initActionBar();

        isTalk = getIntent().getStringExtra("isTalk");
        isView = getIntent().getStringExtra("isView");
        price = getIntent().getStringExtra("price");
        stock = getIntent().getStringExtra("stock");
        deliverType = getIntent().getStringExtra("deliverType");
        imgIds = getIntent().getStringExtra("imgIds");
        String content = getIntent().getStringExtra("content");
        // Unchecked cast of the serializable extra; a caller must pass a list of String URLs.
        imgs = (List<String>) getIntent().getSerializableExtra("imgs");

        nineGrideView = findViewById(R.id.nineGrideView);
        mood_text = findViewById(R.id.mood_text);

        mood_text.setText(content);

        findViewById(R.id.btn_publish).setOnClickListener(this);

        ArrayList<ImageInfo> list = new ArrayList<>();
        // A missing image list yields an empty grid instead of an exception.
        for (String img : imgs != null ? imgs : new ArrayList<String>()) {
            ImageInfo info = new ImageInfo();
            // The same URL is used for the thumbnail and the full-size image.
            info.setThumbnailUrl(img);
            info.setBigImageUrl(img);
            list.add(info);
        }
        nineGrideView.setAdapter(new NineGridViewAdapter2(this, list));
    }

    @Override public void onClick(View v) {
        // Returns early when ButtonUtils.isFastClick() reports true, so a double tap on publish
        // calls subData only once.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.btn_publish:
                subData();
                break;
            default:
                break;
        }
    }

    private void subData() {
        NetUtils.postHttpGetBuilder();
    }

    @Override public void onResponse(String result, int flag, String url) {
        switch (url) {

        }
    }


    @Override public void onError(Call call, Exception e, int flag, String url) {

    }
}
