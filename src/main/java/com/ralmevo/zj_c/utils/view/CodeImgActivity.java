/*
 * Voucher screen that reads a code, an activity name and validity dates from the launching intent
 * and shows them as text. It renders the code as a QR image and raises this window's brightness to
 * full so the code scans easily. Tapping the action bar's left image closes the screen.
 */
package com.ralmevo.zj_c.utils.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.king.zxing.util.CodeUtils;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;

public class CodeImgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView codeImg;
    private TextView code_text, order_activity_name, order_validity_time;
    private String offlineCode,activityName,validityEndtime,validityCreatetime;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_code_img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_img);
        initView();
    }
    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("订单券");
    }
    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // The launching intent must carry extras, or getExtras() returns null and these reads
        // throw. A missing key just yields a null string.
        offlineCode = getIntent().getExtras().getString("offlineCode");
        activityName = getIntent().getExtras().getString("activityName");
        validityCreatetime = getIntent().getExtras().getString("validityCreatetime");
        validityEndtime = getIntent().getExtras().getString("validityEndtime");
        order_activity_name = findViewById(R.id.order_activity_name);
        order_validity_time = findViewById(R.id.order_validity_time);
        order_activity_name.setText(activityName);
        // Start-of-day and end-of-day times are appended, so the shown range covers both whole
        // days.
        order_validity_time.setText("订单有效期: "+validityCreatetime+" 00:00 至 "+validityEndtime+" 23:59");

        //生成二维码
        codeImg = findViewById(R.id.codeImg);
        code_text = findViewById(R.id.code_text);
        // Concatenating with an empty string shows "null" rather than throwing when the extra is
        // missing.
        code_text.setText(""+offlineCode);
        // Encodes the code as a 600 px QR bitmap, which Glide loads into the view, using the
        // placeholder until it appears.
        Bitmap bitmap = CodeUtils.createQRCode(offlineCode, 600);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.defalt_sfang);
        Glide.with(CodeImgActivity.this).load(bitmap).apply(requestOptions).into(codeImg);

        // 修改屏幕亮度到最大
        setLight(255);
    }
    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps via ButtonUtils.isFastClick.
        if (ButtonUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
        }
    }
    private void setLight(int num) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Maps 0 to 255 onto the 0 to 1 window brightness scale: 255 gives 1.0 and 128 about 0.5.
        // This changes only this window's brightness, not the system setting.
        float brightness = Float.valueOf(num) * (1f / 255f);
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }
}
