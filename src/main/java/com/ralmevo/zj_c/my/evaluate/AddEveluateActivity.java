/*
 * Builds and submits an order evaluation: it shows the product passed in the intent extras, takes
 * up to 500 characters of text, and lets the user attach images or a video, with the two media
 * buttons refusing to mix them. Each picked file is uploaded through UpLoadFileUtils, and
 * upSuccess adds the returned URL to resultUrls and, for images, to the grid list image, which
 * keeps the string "tag" as an add-button placeholder. Videos are picked in separate activities
 * whose result comes back as an EventBus event, and the handler sizes the JzvdStd player for the
 * uploaded video. The publish button joins resultUrls with commas and posts them with the text and
 * order ids, and onResponse closes the screen once the post succeeds.
 */
package com.ralmevo.zj_c.my.evaluate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.library.YLCircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.WindowSoftModeAdjustResizeExecutor;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.ImageLoader;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.entity.EventbusData;
import com.ralmevo.zj_c.utils.takephoto.app.TakePhoto;
import com.ralmevo.zj_c.utils.takephoto.app.TakePhotoImpl;
import com.ralmevo.zj_c.utils.takephoto.compress.CompressConfig;
import com.ralmevo.zj_c.utils.takephoto.model.InvokeParam;
import com.ralmevo.zj_c.utils.takephoto.model.TContextWrap;
import com.ralmevo.zj_c.utils.takephoto.model.TResult;
import com.ralmevo.zj_c.utils.takephoto.permission.InvokeListener;
import com.ralmevo.zj_c.utils.takephoto.permission.PermissionManager;
import com.ralmevo.zj_c.utils.takephoto.permission.TakePhotoInvocationHandler;
import com.ralmevo.zj_c.utils.video.activity.VideoAlbumActivity;
import com.ralmevo.zj_c.utils.video.activity.VideoCameraActivity;
import com.ralmevo.zj_c.utils.view.JzvdStd;
import com.ralmevo.zj_c.utils.view.UpLoadFileUtils;
import com.ralmevo.zj_c.utils.view.UploadPicDialog;
import com.ralmevo.zj_c.utils.takephoto.model.TImage;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for every callback it uses: TakePhoto results, TakePhoto
 * permission checks, upload results, network responses and image-viewer updates, so all results
 * land back in this class.
 */
public class AddEveluateActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener, UpLoadFileUtils.UpCallBack, NetUtils.Callback, OnSrcViewUpdateListener {
    /**
     * Product display values read from the intent extras in initView; only the price is
     * transformed, being divided by 100 before display.
     */
    private String commodityLogo;
    private String commodityName;
    private String commodityPrice;
    private String commodityContent;
    private YLCircleImageView shop_img;
    private TextView name;
    private RadioButton add_eveluate_radio;
    private TextView price;
    private TextView content;
    private RecyclerView recyclerView;
    private BasePopupView uploadPicDialog;
    private TextView size_tip;
    private EditText content_edit;
    private JzvdStd jzvd;
    /**
     * Only when evaluateType is 1 is detailId read from the extras; otherwise detailId keeps its
     * default of 0, and subData sends it either way.
     */
    private int evaluateType;
    private long orderId;
    private long detailId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_eveluate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TakePhoto proxy is created and given the saved state before the base onCreate runs,
        // so the takePhoto field is already set when the picker listeners use it directly.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_eveluate);
        new WindowSoftModeAdjustResizeExecutor(this);
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Both title-bar actions go to onClick below, which matches them by the ids
        // rl_left_imageview (cancel) and title_right_textview (publish).
        setLeftTextOrImageListener(this);
        setLeftText("取消");
        setMiddleTitleText("订单评价");
        setRightText("发布");
        setRightTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The launching intent must carry extras, since every value here is read from getExtras()
        // without a null check.
        commodityLogo = getIntent().getExtras().getString("commodityLogo");
        commodityName = getIntent().getExtras().getString("commodityName");
        commodityPrice = getIntent().getExtras().getString("commodityPrice");
        commodityContent = getIntent().getExtras().getString("commodityContent");
        evaluateType = getIntent().getExtras().getInt("evaluateType");
        orderId = getIntent().getExtras().getLong("orderId");
        if (1 == evaluateType) {
            detailId = getIntent().getExtras().getLong("detailId");
        }
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        content = (TextView) findViewById(R.id.content);
        shop_img = (YLCircleImageView) findViewById(R.id.shop_img);
        add_eveluate_radio = (RadioButton) findViewById(R.id.add_eveluate_radio);
        if (!CheckUtil.IsEmpty(commodityName)) {
            name.setText(commodityName);
            name.setVisibility(View.VISIBLE);
        } else {
            name.setVisibility(View.GONE);
        }
        if (!CheckUtil.IsEmpty(commodityPrice)) {
            // The string is parsed as a double and divided by 100, so an extra of "1999" gives
            // 19.99 to Utils.getDouble for formatting.
            price.setText("￥ " + Utils.getDouble(Double.valueOf(commodityPrice) / 100));
        }
        if (!CheckUtil.IsEmpty(commodityContent)) {
            content.setText(commodityContent);
        }
        Glide.with(this).load(commodityLogo).into(shop_img);

        add_eveluate_radio.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        content_edit = (EditText) findViewById(R.id.content_edit);
        size_tip = (TextView) findViewById(R.id.size_tip);
        jzvd = (JzvdStd) findViewById(R.id.jzvd);
        findViewById(R.id.radioBtn).setOnClickListener(this);
        findViewById(R.id.cameraBtn).setOnClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid starts with only the "tag" placeholder, so it first shows a single add cell.
        // The adapter holds this same list object, so later edits to image appear after a notify.
        image.add("tag");
        madapter = new Recentdapter(this, image);
        recyclerView.setAdapter(madapter);

        content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field returns here without updating the counter.
                if (CheckUtil.IsEmpty(content_edit.getText().toString())) {
                    return;
                }
                // Pasting 520 characters shows the toast and cuts the text to 500. The setText
                // call fires this watcher again, and that second pass finds 500 characters and
                // only writes "500/500".
                if (content_edit.getText().toString().length() > 500) {
                    ToastUtil.toastShortMessage("最多只能输入500字哦！");
                    content_edit.setText(content_edit.getText().toString().substring(0, 500));
                    size_tip.setText(content_edit.getText().toString().length() + "/500");
                } else {
                    size_tip.setText(content_edit.getText().toString().length() + "/500");
                }
            }
        });
    }

    /**
     * Evaluation sub-type sent by subData as is: 1 by default, 2 while the radio is checked.
     */
    private int subType = 1;

    @Override
    public void onClick(View v) {
        // Taps that ButtonUtils reports as too fast are dropped, so a double tap cannot publish
        // twice or open two dialogs.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.title_right_textview:
                subData();
                break;

            case R.id.add_eveluate_radio:
                // The checked state is set by hand from subType, so a second tap unchecks the
                // radio, which a RadioButton would not do on its own.
                if (1 == subType) {
                    add_eveluate_radio.setChecked(true);
                    subType = 2;
                } else {
                    add_eveluate_radio.setChecked(false);
                    subType = 1;
                }
                break;
            case R.id.radioBtn:
                // Video flow. Uploaded URLs are serialized to JSON and searched for ".jpg", so a
                // list like ["a.jpg"] blocks adding a video.
                if (GsonUtils.toJson(resultUrls).contains(".jpg")) {
                    ToastUtils.showShort("视频与图片不能同时发布，请重新选择");
                    return;
                }
                isPhoto = false;
                GetLocalPhoto(onclick2);
                break;
            case R.id.cameraBtn:
                // Image flow. It is blocked when any uploaded URL contains ".mp4".
                if (GsonUtils.toJson(resultUrls).contains(".mp4")) {
                    ToastUtils.showShort("视频与图片不能同时发布，请重新选择");
                    return;
                }
                isPhoto = true;
                GetLocalPhoto(onclick);
                break;
        }
    }

    /**
     * 提交评价
     */
    private void subData() {
        // Joins the URLs with a leading comma each, then drops the first one: ["a","b"] becomes
        // ",a,b" and then "a,b". An empty list gives "".
        String oss = "";
        for (int i = 0; i < resultUrls.size(); i++) {
            oss = oss + "," + resultUrls.get(i);
        }
        if (oss.startsWith(",")) {
            oss = oss.substring(1);
        }
        PostStringBuilder postStringBuilder = NetUtils.postHttpGetBuilder();
        String json = InputToJson.addEvaluate(content_edit.getText().toString(), CheckUtil.IsEmpty(oss) ? "" : oss, evaluateType, orderId, subType, detailId);
        PostStringBuilder builder = postStringBuilder.content(json);
        LogUtils.e(json);
        NetUtils.getDataByPost(builder, "/general/homefeed/addEvaluate", this);
        // The progress dialog opened here is closed in onResponse or onError.
        Utils.showDialog(AddEveluateActivity.this);
    }

    /**
     * Image source choices from UploadPicDialog. Camera and album both go through TakePhoto, whose
     * results arrive in takeSuccess.
     */
    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.upimg_carema_pic:
                    // Capture saves to the Uri from Utils.getImageUri. Compression is capped at
                    // 800 * 1024 = 819200 bytes and 1200 pixels.
                    takePhoto.onPickFromCapture(Utils.getImageUri());
                    takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(800 * 1024).setMaxPixel(1200).create(), false);
                    break;
                case R.id.upimg_album_pic:
                    // Only the remaining slots may be picked: with four uploaded images plus the
                    // placeholder, 9 - (5 - 1) = 5.
                    int pics = limitSum - (image.contains("tag") ? image.size() - 1 : image.size());
                    takePhoto.onPickMultiple(pics);
                    takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(800 * 1024).setMaxPixel(1200).create(), false);
                    break;
            }
            // Runs after either choice, and also on any other view id routed here. uploadPicDialog
            // is the popup last shown by GetLocalPhoto.
            uploadPicDialog.dismiss();
        }
    };

    /**
     * Video source choices. Both need permissions first, and getPermission opens the matching
     * video activity.
     */
    View.OnClickListener onclick2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.upimg_carema_pic:
                    getPermission(1);
                    break;
                case R.id.upimg_album_pic:
                    getPermission(2);
                    break;
            }
            uploadPicDialog.dismiss();
        }
    };
    private boolean isPhoto = true;

    /**
     * Both media flows use the same UploadPicDialog, and the listener passed in decides what its
     * two buttons do. The popup is kept in uploadPicDialog so the listener can dismiss it.
     */
    private void GetLocalPhoto(View.OnClickListener onclick) {
        XPopup.Builder builder = new XPopup.Builder(this);
        builder.moveUpToKeyboard(false);
        uploadPicDialog = builder.asCustom(new UploadPicDialog(this, onclick)).show();
    }

    private void getPermission(int type) {
        // Asks for storage, audio and camera permissions together, whichever video source was
        // chosen.
        XXPermissions.with(this)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // The video activity starts only when every requested permission is
                        // granted: type 1 opens the camera screen and type 2 the album.
                        if (isAll) {
                            Intent intent = null;

                            switch (type) {
                                case 1:
                                    intent = new Intent(AddEveluateActivity.this, VideoCameraActivity.class);
                                    break;
                                case 2:
                                    intent = new Intent(AddEveluateActivity.this, VideoAlbumActivity.class);
                                    break;
                            }
                            ActivityUtils.startActivity(AddEveluateActivity.this, intent);
                        } else {
                            ToastUtils.showShort("部分权限未正常授予");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // When quick is true, the library's permission settings screen is opened
                        // for the denied permissions; otherwise only a toast is shown.
                        if (quick) {
                            XXPermissions.startPermissionActivity(AddEveluateActivity.this, denied);
                        } else {
                            ToastUtils.showShort("获取权限失败");
                        }
                    }
                });
    }

    private TakePhoto takePhoto;

    /**
     * Receives the video chosen or recorded in the video activities on the main thread. Types 102
     * and 103 are handled alike and any other type is ignored. The message holds the file path to
     * upload. The directory's contents are deleted first, then the upload starts with type
     * "video", and the result comes back in upSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData eventbusData) {
        switch (eventbusData.getType()) {
            case 103:
            case 102:
                Utils.showDialog(AddEveluateActivity.this);
                FileUtils.deleteAllInDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "haodiaoyu");
                new UpLoadFileUtils().startUpFile(eventbusData.getMessage(), this, "video");
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        LogUtils.e(GsonUtils.toJson(result.getImages()));
        for (int s = 0; s < image.size(); s++) {
            if (image.get(s).equals("tag")) {
                image.remove(s);
            }
        }
        for (int i = 0; i < result.getImages().size(); i++) {
            TImage img = result.getImages().get(i);
            upImg(new File(CheckUtil.IsEmpty(img.getCompressPath()) ? img.getOriginalPath() : img.getCompressPath()));

        }
    }

    private void upImg(File file) {
        Utils.showDialog(AddEveluateActivity.this);
        new UpLoadFileUtils().startUpFile(file.getAbsolutePath(), this, "img");
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    private InvokeParam invokeParam;

    /**
     * TakePhoto asks here before running a picker. A WAIT result means a permission request is
     * pending, so the call is kept for onRequestPermissionsResult to resume.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result and the stored call to PermissionManager, which resumes or drops
        // the picker call.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state, such as a pending capture target, so it can be restored
        // through the onCreate call above.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go to TakePhoto first, which then calls takeSuccess, takeFail
        // or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created lazily once. The bound proxy checks permissions through invoke() before
            // calling into TakePhotoImpl, and this activity receives the results.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    private Recentdapter madapter;

    /**
     * image holds uploaded image URLs, with the "tag" placeholder appended after them while fewer
     * than nine remain. imgList is scratch space for the image viewer. resultUrls holds every
     * uploaded URL, image or video, in upload order. limitSum caps the image count at 9.
     */
    private List<Object> image = new ArrayList<>();
    private List<Object> imgList = new ArrayList<>();
    private List<String> resultUrls = new ArrayList<>();
    private int limitSum = 9;

    /**
     * Grid adapter over the image list. The placeholder cell works as the add button, and each URL
     * cell opens the viewer and shows a delete button.
     */
    private class Recentdapter extends RecyclerView.Adapter<Recentdapter.ViewHolder> {
        private Context context;
        private List<Object> datas = new ArrayList<>();

        public void setdata(List<Object> datas) {
            this.datas = datas;
            this.notifyDataSetChanged();
        }


        public Recentdapter(Context context, List<Object> datas) {

            this.context = context;
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Placeholder cell: no delete button, and tapping it opens the image-source dialog.
            if (datas.get(position).equals("tag")) {
                holder.delete_item.setVisibility(View.GONE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // image counts the placeholder, so fewer than 10 entries means at most
                        // nine, and the limit toast appears only once the list has grown past
                        // that.
                        if (image.size() < limitSum + 1) {
                            GetLocalPhoto(onclick);
                        } else {
                            ToastUtils.showShort("图片上传不能多于" + limitSum + "张");
                        }
                    }
                });
            } else {
                holder.delete_item.setVisibility(View.VISIBLE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgList.clear();
                        // Copies every entry except the placeholder. The viewer then gets only
                        // real image URLs, and its positions line up with the grid.
                        for (int i = 0; i < image.size(); i++) {
                            if (!"tag".equals(image.get(i))) {
                                imgList.add(image.get(i));
                            }
                        }
                        new XPopup.Builder(context)
                                .asImageViewer(holder.img, position, imgList, AddEveluateActivity.this, new ImageLoader())
                                .show();
                    }
                });
            }
            // Glide is given the application context so the request is not tied to this activity's
            // lifecycle. A 10% thumbnail is shown while the full image loads.
            Glide.with(AddEveluateActivity.this.getApplicationContext())
                    .load(datas.get(position))
                    .apply(new RequestOptions().placeholder(R.mipmap.addimg_1x)).thumbnail(0.1f)
                    .into(holder.img);

            // The delete handler finds the item by value, not by the bound position, so a stale
            // position after a removal cannot delete the wrong entry.
            final Object item = datas.get(position);
            holder.delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int index = image.indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    image.remove(index);
                    // Removes the same index from resultUrls, which relies on both lists holding
                    // the images in the same order with the placeholder only after them.
                    resultUrls.remove(index);
                    ShowPhoto();
                }

            });

        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView img;
            private ImageView delete_item;

            public ViewHolder(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.img);
                delete_item = (ImageView) view.findViewById(R.id.delete_item);
            }
        }

        @Override
        public int getItemCount() {
            return this.datas.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Moves the placeholder to the end while fewer than nine entries exist. Three URLs plus "tag"
     * become three URLs plus "tag" again. Nine URLs get no placeholder, so the grid shows no add
     * cell, and with no items left nothing is appended.
     */
    private void ShowPhoto() {
        if (this.image.size() < limitSum) {
            for (int s = 0; s < this.image.size(); s++) {
                if (this.image.get(s).equals("tag")) {
                    this.image.remove(s);
                }
            }
            if (this.image.size() >= 1) {
                this.image.add(this.image.size(), "tag");
            }
        }
        // The grid refresh goes through the handler, which rebinds the adapter to image.
        handler.sendEmptyMessage(2005);
    }

    private String videoUrl = "";
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the grid and rebinds it to the current image list.
                case 2005:
                    recyclerView.setVisibility(View.VISIBLE);
                    madapter.setdata(image);
                    madapter.notifyDataSetChanged();
                    break;
                case 2002:
                    Log.e("DFDF", "handleMessage: " + videoUrl);
                    // Width and height come back at indexes 0 and 1. Portrait video takes half the
                    // screen width and other video the screen width minus 80. For example, 1080 x
                    // 1920 on a 1080-wide screen gives width 540 and height 1920 * 540 / 1080 =
                    // 960.
                    int[] imageWidthHeight = Utils.getImageWidthHeight(videoUrl);
                    int imgWidth = imageWidthHeight[0];
                    int imgHeight = imageWidthHeight[1];
                    int screenWidth = ScreenUtils.getAppScreenWidth();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) jzvd.getLayoutParams();
                    if (imgWidth < imgHeight) {
                        layoutParams.width = screenWidth / 2;
                    } else {
                        layoutParams.width = screenWidth - 80;
                    }
                    // Multiplying before dividing keeps the integer height accurate: 1080 * 1000 /
                    // 1920 gives 562, whereas 1080 / 1920 * 1000 would give 0.
                    layoutParams.height = imgHeight * layoutParams.width / imgWidth;
                    jzvd.setLayoutParams(layoutParams);
                    jzvd.setVisibility(View.VISIBLE);
                    jzvd.setUp(videoUrl, "");
                    // The poster image is loaded from the video URL with Constants.FIRST_VIDEO_IMG
                    // appended.
                    Glide.with(AddEveluateActivity.this).load(videoUrl + Constants.FIRST_VIDEO_IMG).into(jzvd.posterImageView);
                    break;
            }
        }
    };

    @Override
    public void upSuccess(PutObjectRequest request, PutObjectResult result, String url, Long size, String mType) {
        try {
            LogUtils.e(url);
            Utils.dismissDialog(AddEveluateActivity.this);
            switch (mType) {
                case "img":
                    for (int s = 0; s < image.size(); s++) {
                        if (image.get(s).equals("tag")) {
                            image.remove(s);
                        }
                    }
                    // A URL arriving when nine images are already held is dropped, so resultUrls
                    // and image grow together and stay aligned.
                    if (image.size() < limitSum) {
                        resultUrls.add("" + url);
                        image.add(url);
                        ShowPhoto();
                    }
                    break;
                case "video":
                    // The video URL goes into resultUrls for publishing, and the handler then lays
                    // out and loads the player.
                    resultUrls.add("" + url);
                    videoUrl = url;
                    handler.sendEmptyMessage(2002);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        Utils.dismissDialog(AddEveluateActivity.this);
        if (image.size() < limitSum && !image.contains("tag")) {
            image.add("tag");
        }
        handler.sendEmptyMessage(2005);
        ToastUtils.showShort("上传失败，请重试");
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(AddEveluateActivity.this);
            ToastUtil.toastShortMessage("发布失败,请重试");
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onResponse(String content, int id, String url) {
        try {
            Utils.dismissDialog(AddEveluateActivity.this);
            // Only the evaluation endpoint is handled: it confirms success and closes the screen.
            // Responses from other URLs only close the dialog.
            switch (url) {
                case "/general/homefeed/addEvaluate":
                    ToastUtils.showShort("发布成功");
                    finish();
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initView, so no events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed. While the player is full screen, it leaves full screen
        // and clears the shared flag; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ConstantUtil.IS_FULL_PLAYING) {
                JzvdStd.backPress();
                ConstantUtil.IS_FULL_PLAYING = false;
            } else {
                finish();
            }
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }
}
