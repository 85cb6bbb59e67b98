/*
 * Composes and publishes a mood post made of up to 500 characters of text plus either up to nine
 * images or one video. Images come from the TakePhoto camera or album flow, are compressed, and
 * are uploaded one by one through UpLoadFileUtils. Videos are recorded or picked in separate
 * activities and come back as EventBus events before being uploaded the same way. Each successful
 * upload's URL goes into resultUrls and is shown either in the image grid, whose last cell is an
 * add placeholder, or in the video player. Publishing joins those URLs with the text into a POST
 * to the createMood endpoint, and a successful response closes the screen.
 */
package com.ralmevo.zj_c.home.mood;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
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
import com.ralmevo.zj_c.utils.takephoto.model.TImage;
import com.ralmevo.zj_c.utils.takephoto.model.TResult;
import com.ralmevo.zj_c.utils.takephoto.permission.InvokeListener;
import com.ralmevo.zj_c.utils.takephoto.permission.PermissionManager;
import com.ralmevo.zj_c.utils.takephoto.permission.TakePhotoInvocationHandler;
import com.ralmevo.zj_c.utils.video.activity.VideoAlbumActivity;
import com.ralmevo.zj_c.utils.video.activity.VideoCameraActivity;
import com.ralmevo.zj_c.utils.view.JzvdStd;
import com.ralmevo.zj_c.utils.view.UpLoadFileUtils;
import com.ralmevo.zj_c.utils.view.UploadPicDialog;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReleaseMoodActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener, UpLoadFileUtils.UpCallBack, NetUtils.Callback, OnSrcViewUpdateListener {
    /**
     * Backing list of the grid, shared by reference with the adapter: uploaded image URLs followed
     * by the string "tag" as the add placeholder, which is kept last. Before any upload it holds
     * only the placeholder.
     */
    private List<Object> image = new ArrayList<>();
    /**
     * Scratch list rebuilt on each thumbnail tap with the image URLs, without the placeholder, for
     * the full-screen viewer.
     */
    private List<Object> imgList = new ArrayList<>();
    /**
     * Uploaded media URLs in upload order, sent on publish. Image URLs share their indices with
     * the entries of image that come before the placeholder, which the delete handler relies on.
     */
    private List<String> resultUrls = new ArrayList<>();

    private BasePopupView uploadPicDialog;

    private int limitSum = 9;//默认上传9张图片
    private boolean isPhoto = true;
    private RecyclerView recyclerView;
    private EditText content_edit;//内容
    private TextView size_tip;
    private Recentdapter madapter;
    private JzvdStd jzvd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto must be created and restored before the base class runs, so the takePhoto
        // field is non-null for the picker listeners and later lifecycle forwards.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_mood);
        new WindowSoftModeAdjustResizeExecutor(this);
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("发布心情");
        setRightText("发布");
        setRightTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // The isRegistered guard keeps a repeated initView from registering twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = findViewById(R.id.recyclerView);
        content_edit = findViewById(R.id.content_edit);
        size_tip = findViewById(R.id.size_tip);
        jzvd = findViewById(R.id.jzvd);
        findViewById(R.id.radioBtn).setOnClickListener(this::onClick);
        findViewById(R.id.cameraBtn).setOnClickListener(this::onClick);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // With no uploads yet the grid shows just the add placeholder cell.
        image.add("tag");
        madapter = new Recentdapter(ReleaseMoodActivity.this, image);
        recyclerView.setAdapter(madapter);
        content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text returns before the counter is touched.
                if (CheckUtil.IsEmpty(content_edit.getText().toString())) {
                    return;
                }
                if (content_edit.getText().toString().length() > 500) {
                    ToastUtil.toastShortMessage("最多只能输入500字哦！");
                    // Truncating with setText fires afterTextChanged again; that pass sees exactly
                    // 500 characters and takes the else branch.
                    content_edit.setText(content_edit.getText().toString().substring(0, 500));
                    size_tip.setText(content_edit.getText().toString().length() + "/500");
                } else {
                    size_tip.setText(content_edit.getText().toString().length() + "/500");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps that ButtonUtils.isFastClick reports as a repeat are ignored, so a double tap
        // cannot publish twice or open two dialogs.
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
            case R.id.radioBtn:
                // Mixing is detected by searching the JSON form of resultUrls for the extension,
                // so a single uploaded .jpg blocks the video picker.
                if (GsonUtils.toJson(resultUrls).contains(".jpg")) {
                    ToastUtils.showShort("视频与图片不能同时发布，请重新选择");
                    return;
                }
                isPhoto = false;
                GetLocalPhoto(onclick2);
                break;
            case R.id.cameraBtn:
                // The reverse check: any uploaded .mp4 URL blocks the image picker.
                if (GsonUtils.toJson(resultUrls).contains(".mp4")) {
                    ToastUtils.showShort("视频与图片不能同时发布，请重新选择");
                    return;
                }
                isPhoto = true;
                GetLocalPhoto(onclick);
                break;
        }
    }

    private void subData() {
        String img = "";
        String str = "";
        // Builds ",a,b" for URLs a and b; the leading comma is stripped below to give "a,b". No
        // URLs leave str empty.
        for (int i = 0; i < resultUrls.size(); i++) {
            str += "," + resultUrls.get(i);
        }
        if (str.startsWith(",")) {
            str = str.substring(1);
        }
        PostStringBuilder builder = NetUtils.postHttpGetBuilder();
        // Publishing needs text or at least one uploaded file; whitespace-only text with no media
        // counts as empty.
        if (CheckUtil.IsEmpty(content_edit.getText().toString().trim()) && CheckUtil.IsEmpty(str)) {
            ToastUtil.toastShortMessage("请填写您的心情！");
        } else {
            // Empty text is sent as "", and with no media the empty img string is sent instead of
            // str.
            String jsonStr = InputToJson.realeaseMood(CheckUtil.IsEmpty(content_edit.getText().toString()) ? "" : content_edit.getText().toString(), CheckUtil.IsEmpty(str) ? img : str);
            PostStringBuilder builders = builder.content(jsonStr);
            LogUtils.e(jsonStr);
            // The result arrives in onResponse or onError, keyed by this same path string.
            NetUtils.getDataByPost(builders, "/general/homefeed/createMood/", this);
            // The loading dialog is closed in onError; on success the activity finishes instead.
            Utils.showDialog(ReleaseMoodActivity.this);
        }
    }

    //弹出对话框
    private void GetLocalPhoto(View.OnClickListener onclick) {
        uploadPicDialog = new XPopup.Builder(this).moveUpToKeyboard(false)
                .asCustom(new UploadPicDialog(this, onclick)).show();
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.upimg_carema_pic://点击相机
                    Uri imageUri = Utils.getImageUri();
                    takePhoto.onPickFromCapture(imageUri);
                    // Compression caps each image at 800 * 1024 = 819200 bytes and 1200 pixels;
                    // takeSuccess uploads the compressed path when one exists.
                    CompressConfig config = new CompressConfig.Builder().setMaxSize(800 * 1024).setMaxPixel(1200).create();
                    takePhoto.onEnableCompress(config, false);
                    break;
                case R.id.upimg_album_pic://点击相册
                    // The placeholder, when the grid list holds it as its last entry, is not counted.
                    // With 3 images plus the placeholder, size is 4 and up to 9 - 3 = 6 more may
                    // be picked.
                    int sum = limitSum - (image.contains("tag") ? image.size() - 1 : image.size());
                    takePhoto.onPickMultiple(sum);
                    CompressConfig config2 = new CompressConfig.Builder().setMaxSize(800 * 1024).setMaxPixel(1200).create();
                    takePhoto.onEnableCompress(config2, false);
                    break;
            }
            // The chooser dialog closes after any button tap that passes the repeat check.
            uploadPicDialog.dismiss();
        }
    };

    View.OnClickListener onclick2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.upimg_carema_pic://点击相机
                    //进入拍视频界面
                    getPermission(1);
                    break;
                case R.id.upimg_album_pic://点击相册
                    getPermission(2);
                    break;
            }
            uploadPicDialog.dismiss();
        }
    };

    /**
     * All three permissions are requested together; type 1 opens the video recorder and type 2 the
     * video album. The chosen file comes back later through onGetMessageEvent.
     */
    private void getPermission(int type) {
        //权限申请
        XXPermissions.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA").request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // Only a full grant opens the video screen; a partial grant shows a toast and does
                // nothing else.
                if (isAll) {
                    Intent intent = null;
                    switch (type) {
                        case 1:
                            intent = new Intent(ReleaseMoodActivity.this, VideoCameraActivity.class);
                            break;
                        case 2:
                            intent = new Intent(ReleaseMoodActivity.this, VideoAlbumActivity.class);
                            break;
                    }
                    ActivityUtils.startActivity(ReleaseMoodActivity.this, intent);
                } else {
                    ToastUtils.showShort("部分权限未正常授予");
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // quick marks a permanent denial, so the system settings page is opened for the
                // denied permissions.
                if (quick) {
                    //如果是被永久拒绝就跳转到应用权限系统设置页面
                    XXPermissions.startPermissionActivity(ReleaseMoodActivity.this, denied);
                } else {
                    ToastUtils.showShort("获取权限失败");
                }
            }
        });
    }

    //录视频
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(EventbusData event) {
        // Event types 102 and 103 both carry a local video path in getMessage and are handled
        // alike.
        switch (event.getType()) {
            case 102:
            case 103:
                Utils.showDialog(this);
                // Clears everything inside a fixed folder under external storage before the upload
                // starts.
                FileUtils.deleteAllInDir(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "haodiaoyu");
                // The "video" tag routes the success callback to the video branch of upSuccess.
                new UpLoadFileUtils().startUpFile(event.getMessage(), this, "video");
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        LogUtils.e(GsonUtils.toJson(result.getImages()));
        // The placeholder is removed before the new images are uploaded; upSuccess and ShowPhoto
        // put it back at the end.
        for (int i = 0; i < image.size(); i++) {
            if (image.get(i).equals("tag"))
                image.remove(i);
        }
        madapter.notifyDataSetChanged();
        ArrayList<TImage> images = result.getImages();
        for (int i = 0; i < images.size(); i++) {
            TImage img = images.get(i);
            // Falls back to the original file when no compressed path was produced, then starts
            // one upload per image, each showing the loading dialog.
            upImg(new File(CheckUtil.IsEmpty(img.getCompressPath()) ? img.getOriginalPath() : img.getCompressPath()));
        }
    }

    /**
     * The dialog shown here is dismissed in upSuccess or upFailure.
     */
    private void upImg(File file) {
        Utils.showDialog(this);
        new UpLoadFileUtils().startUpFile(file.getAbsolutePath(), this, "img");
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void upSuccess(PutObjectRequest request, PutObjectResult result, String resultUrl, Long fileSize, String type) {
        try {
            LogUtils.e(resultUrl);
            // The dialog is closed on every upload success, whatever the type.
            Utils.dismissDialog(this);
            switch (type) {
                case "img":
                    // Removing the placeholder first means image.size() counts real images only in
                    // the check below.
                    for (int i = 0; i < image.size(); i++) {
                        if (image.get(i).equals("tag"))
                            image.remove(i);
                    }
                    // An upload that would exceed nine images is dropped. Example: with 8 images
                    // the ninth is added, size becomes 9, and ShowPhoto then adds no placeholder.
                    if (image.size() < limitSum) {
                        resultUrls.add("" + resultUrl);
                        image.add(resultUrl);
                        ShowPhoto();
                    }
                    break;
                // A video is kept only as a URL; the player layout is built on the main thread by
                // message 2002.
                case "video":
                    resultUrls.add("" + resultUrl);
                    videoUrl = resultUrl;
                    handler.sendEmptyMessage(2002);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the placeholder back at the end when there is room, then asks the handler to rebind the
     * grid.
     */
    private void ShowPhoto() {
        // At the nine-image limit this block is skipped, so no add cell is shown.
        if (image.size() < limitSum) {
            for (int j = 0; j < image.size(); j++)
                if (image.get(j).equals("tag"))
                    image.remove(j);
            // A placeholder is appended only when at least one image remains after removing the
            // old one.
            if (image.size() >= 1)
                image.add(image.size(), "tag");
        }
        handler.sendEmptyMessage(2005);
    }

    @Override
    public void upFailure(PutObjectRequest request, ClientException exception, ServiceException serviceException) {
        Utils.dismissDialog(ReleaseMoodActivity.this);
        ToastUtils.showShort("图片上传失败");
        // Rebuilds the grid, which restores the placeholder that takeSuccess removed before the
        // upload.
        ShowPhoto();
    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        Utils.dismissDialog(ReleaseMoodActivity.this);
        ToastUtil.toastShortMessage("发布失败,请重试");
    }

    @Override
    public void onResponse(String response, int id, String url) {
        switch (url) {
            case "/general/homefeed/createMood/":
                // Sets a shared flag that the next screen can read to reload its feed.
                ConstantUtil.IS_REFRESH = true;
                ToastUtils.showShort("发布成功");
                // The loading dialog opened in subData is not dismissed here; finishing the
                // activity ends the screen instead.
                finish();
                break;
        }
    }

    /**
     * Grid adapter over the image list: the placeholder cell opens the image chooser, and an image
     * cell opens the viewer and offers a delete button.
     */
    private class Recentdapter extends RecyclerView.Adapter<Recentdapter.ViewHolder> {
        private Context context;
        private List<Object> datas = new ArrayList<>();

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            private ImageView delete_item;

            public ViewHolder(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.img);
                delete_item = view.findViewById(R.id.delete_item);
            }
        }

        public Recentdapter(Context context, List<Object> data) {
            this.context = context;
            // Keeps the caller's list reference, so changes to image show after a notify without
            // copying.
            this.datas = data;
            this.notifyDataSetChanged();
        }

        public void setdata(List<Object> data) {
            this.datas = data;
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The placeholder cell hides the delete button and opens the image chooser.
            if (datas.get(position).equals("tag")) {
                holder.delete_item.setVisibility(View.GONE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // image still holds the placeholder here, so the limit is nine images plus
                        // one. Example: 8 images + "tag" gives size 9 < 10, so the chooser opens.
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
                        // only real images go into the viewer, never the add placeholder
                        for (int i = 0; i < image.size(); i++) {
                            if (!image.get(i).equals("tag")) {
                                imgList.add(image.get(i));
                            }
                        }
                        // Passing the adapter position works because the placeholder is last, so
                        // image positions are the same with or without it.
                        new XPopup.Builder(context)
                                .asImageViewer(holder.img, position, imgList, ReleaseMoodActivity.this,
                                        new ImageLoader()).show();
                    }
                });
            }
            // The placeholder drawable is shown while each cell loads, and a 0.1 thumbnail is
            // shown first.
            Glide.with(getApplicationContext()).load(datas.get(position)).apply(new RequestOptions().placeholder(R.mipmap.addimg_1x)).thumbnail(0.1f).into(holder.img);
            // The item is captured at bind time so that delete looks it up by value rather than by
            // a position that may have moved.
            final Object item = datas.get(position);
            holder.delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf finds the first equal entry, and a stale binding whose item is
                    // already gone returns early.
                    int index = image.indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    image.remove(index);
                    // Removes the matching URL from resultUrls by the same index, using the
                    // shared-index rule noted on resultUrls.
                    resultUrls.remove(index);
                    // Rebuilds the grid so the placeholder comes back once the count drops below
                    // nine.
                    ShowPhoto();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    //权限监听
    private InvokeParam invokeParam;

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    //权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the saved invokeParam back so the picker action can go on once permission is
        // granted.
        PermissionManager.handlePermissionsResult(ReleaseMoodActivity.this, type, invokeParam, ReleaseMoodActivity.this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto keep its state across recreation before the base class saves its own.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker and camera results go to TakePhoto first, which then calls takeSuccess, takeFail
        // or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Creates the picker lazily and wraps it in a proxy that routes permission checks
            // through invoke.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * URL of the last uploaded video, written in upSuccess and read by message 2002.
     */
    private String videoUrl = "";
    /**
     * Created during construction on the main thread, so messages 2002 (show video) and 2005
     * (refresh grid) run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2002:
                    //显示拍摄的视频第一帧图片
                    Log.e("DFDF", "handleMessage: " + videoUrl);
                    // Index 0 holds the width and index 1 the height.
                    int[] arr = Utils.getImageWidthHeight(videoUrl);
                    int wid = arr[0];
                    int height = arr[1];
                    int maxWid = ScreenUtils.getAppScreenWidth();
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) jzvd.getLayoutParams();
                    // Portrait videos take half the screen width and others the full width minus
                    // 80 pixels. Example: on a 1080-pixel screen a 720x1280 video gets width 540.
                    param.width = wid < height ? maxWid / 2 : maxWid - 80;
                    // Keeps the aspect ratio: 540 * 1280 / 720 = 960; a 1920x1080 video gets 1000
                    // * 1080 / 1920 = 562 after integer division.
                    param.height = param.width * height / wid;
                    jzvd.setLayoutParams(param);
                    jzvd.setVisibility(View.VISIBLE);
                    jzvd.setUp(videoUrl, "");
                    // The poster is loaded from the video URL with a fixed suffix from Constants,
                    // showing a default image until it arrives.
                    Glide.with(ReleaseMoodActivity.this).load(videoUrl + Constants.FIRST_VIDEO_IMG).apply(new RequestOptions().placeholder(R.mipmap.defalt_sfang))
                            .into(jzvd.posterImageView);
                    break;
                case 2005:
                    recyclerView.setVisibility(View.VISIBLE);
                    // Rebinding to image keeps the adapter on the shared list before the full
                    // refresh.
                    madapter.setdata(image);//刷新
                    madapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back either leaves full-screen playback and clears the shared flag, or closes the
        // screen; the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出全屏播放视频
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_mood;
    }


    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }
}
