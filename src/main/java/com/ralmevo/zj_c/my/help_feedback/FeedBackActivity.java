/*
 * Collects feedback text and up to nine photos, shown in a three-column grid whose backing list
 * mixes uploaded image URLs with one "tag" string that stands for the add tile at the end. Tapping
 * that tile opens a chooser for the album or camera through a TakePhoto proxy, and picked files
 * reach takeSuccess, which drops the tile and uploads each file through UpLoadFileUtils. Each
 * successful upload appends its URL and file id; ShowPhoto then restores the add tile while room
 * remains and posts a handler message that hands the list to the adapter. The adapter holds the
 * same list object as the activity, so its rows read the activity's live state.
 */
package com.ralmevo.zj_c.my.help_feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.utils.ImageLoader;
import com.ralmevo.zj_c.utils.Utils;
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
import com.ralmevo.zj_c.utils.view.UpLoadFileUtils;
import com.ralmevo.zj_c.utils.view.UploadPicDialog;
import com.ralmevo.zj_c.utils.CheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener, UpLoadFileUtils.UpCallBack, OnSrcViewUpdateListener {

    /**
     * Created lazily by getTakePhoto; onCreate, onSaveInstanceState and onActivityResult forward
     * to it.
     */
    private TakePhoto takePhoto;
    /**
     * Kept when a permission check answers WAIT, so onRequestPermissionsResult can pass the
     * pending call on.
     */
    private InvokeParam invokeParam;
    private RecyclerView recyclerView;
    private Recentdapter madapter;
    /**
     * Grid entries: upload URLs in upload order, plus at most one "tag" string for the add tile,
     * kept last.
     */
    private List<Object> image = new ArrayList<>();
    /**
     * Rebuilt before each preview from image without the tag.
     */
    private List<Object> imgList = new ArrayList<>();
    /**
     * File ids of uploads that were kept, as strings, in the same order as their URLs in image.
     */
    private List<String> resultIds = new ArrayList<>();
    /**
     * The album or camera chooser; onclick dismisses it after a choice.
     */
    private BasePopupView uploadPicDialog;
    private EditText content_edit;
    /**
     * Maximum photo count; image can hold one more entry, the add tile.
     */
    private int limitSum = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the TakePhoto instance and gives it the saved state before super.onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("反馈");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        content_edit = (EditText) findViewById(R.id.content_edit);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Seeds the list with the add tile, so an empty grid still offers one cell to tap.
        image.add("tag");
        madapter = new Recentdapter(this, image);
        recyclerView.setAdapter(madapter);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that follow a previous tap too quickly.
        if (ButtonUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.rl_left_imageview: // 返回键
                finish();
                break;

        }
    }

    /**
     * Click handler for the chooser's album and camera buttons.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        public void onClick(View v) {
            if (ButtonUtils.isFastClick())
                return;
            switch (v.getId()) {
                case R.id.upimg_album_pic:
                    // The chooser opens only from the add tile, so the tag is in the list and is
                    // subtracted: with two URLs plus the tag, 9 - (3 - 1) = 7 photos may still be
                    // picked.
                    int position = limitSum - (image.size() - 1);
                    takePhoto.onPickMultiple(position);
                    takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(819200).setMaxPixel(1200).create(), false);
                    break;
                case R.id.upimg_carema_pic:
                    Uri imageUri = Utils.getImageUri();
                    takePhoto.onPickFromCapture(imageUri);
                    takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxSize(819200).setMaxPixel(1200).create(), false);
                    break;

            }
            // Runs for any click that passes the fast-click check, whether or not its id matched a
            // case.
            uploadPicDialog.dismiss();
        }
    };

    /**
     * Keeps the shown popup so onclick can dismiss it.
     */
    private void GetLocalPhoto() {
        uploadPicDialog = new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .asCustom(new UploadPicDialog(this, onclick)).show();
    }

    /**
     * Removes the add tile while uploads run.
     */
    @Override
    public void takeSuccess(TResult result) {
        for (int i = 0; i < image.size(); i++) {
            if (image.get(i).equals("tag")) {
                image.remove(i);
            }
        }
        // Each picked image is uploaded on its own, so a pick of three files starts three uploads,
        // each ending in upSuccess or upFailure.
        int sum = result.getImages().size();
        for (int i = 0; i < sum; i++) {
            TImage img = result.getImages().get(i);
            // Prefers the compressed file and falls back to the original path when no compressed
            // path is set.
            File file = new File(CheckUtil.IsEmpty(img.getCompressPath()) ? img.getOriginalPath() : img.getCompressPath());
            upImg(file);
        }


    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    private void upImg(File imgFile) {

        // Shows the loading dialog; upSuccess and upFailure dismiss it.
        Utils.showDialog(this);
        new UpLoadFileUtils().startUpFile(imgFile.getAbsolutePath(), this, "img");

    }

    /**
     * Removes the add tile again, then keeps the result only while fewer than limitSum URLs are
     * listed: with 8 URLs the 9th is added and ShowPhoto leaves the tile out; with 9, both the URL
     * and the id are dropped.
     */
    @Override
    public void upSuccess(PutObjectRequest request, PutObjectResult result, String url, Long fineId, String index) {
        try {
            Utils.dismissDialog(this);
            for (int i = 0; i < image.size(); i++) {
                if (image.get(i).equals("tag")) {
                    image.remove(i);
                }
            }
            if (image.size() < limitSum) {
                // String concatenation turns the Long into its decimal text, so 42 becomes "42"
                // and a null id becomes "null".
                resultIds.add(fineId + "");
                image.add(url);
                ShowPhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Re-adds the add tile at the end only while fewer than limitSum entries remain, so at nine
     * URLs the grid has no tile; in every case it posts message 100 to refresh the grid.
     */
    private void ShowPhoto() {
        if (image.size() < limitSum) {
            for (int i = 0; i < image.size(); i++) {
                if (image.get(i).equals("tag")) {
                    image.remove(i);
                }
            }
            image.add(image.size(), "tag");
        }
        // Goes through handler so the refresh runs on the thread that created the activity,
        // whichever thread called ShowPhoto.
        handler.sendEmptyMessage(100);
    }

    /**
     * Built in a field initializer with the no-argument constructor, so it is bound to the looper
     * of the thread that constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores the message code; any message refreshes the whole grid.
            madapter.setdata(image);
            madapter.notifyDataSetChanged();
        }
    };

    @Override
    public void upFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        Utils.dismissDialog(this);
        // restore the "add" tile that takeSuccess removed
        ShowPhoto();
    }


    /**
     * Binds each list entry to an item_img cell, showing the "tag" entry as the add tile and every
     * other entry as a photo with a delete button.
     */
    private class Recentdapter extends RecyclerView.Adapter<Recentdapter.ViewHolder> {
        private Context context;


        private List<Object> datas = new ArrayList<>();
        public Recentdapter(Context context, List<Object> datas) {
            this.context = context;
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void setdata(List<Object> datas) {
            this.datas = datas;
            notifyDataSetChanged();

        }

        @Override
        public Recentdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
            Recentdapter.ViewHolder myViewHolder = new Recentdapter.ViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final Recentdapter.ViewHolder holder, final int position) {
            // URL entries are strings too, so the tag is told apart only by its exact text.
            if (datas.get(position).equals("tag")) {
                holder.delete_item.setVisibility(View.GONE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The bound counts the tag itself, hence limitSum + 1.
                        if (image.size() < limitSum + 1) {
                            GetLocalPhoto();
                        } else {
                            ToastUtils.showShort("图片上传不能多于" + limitSum + "张");

                        }
                    }
                });
            } else {
                holder.delete_item.setVisibility(View.VISIBLE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        imgList.clear();
                        for (int i = 0; i < image.size(); i++) {
                            if (!image.get(i).equals("tag")) {
                                imgList.add(image.get(i));
                            }
                        }
                        // position is the grid position, and because the tag sits after every URL
                        // it indexes the same photo in imgList; this activity is passed as the
                        // viewer's update listener.
                        new XPopup.Builder(context)
                                .asImageViewer(holder.img, position, imgList, FeedBackActivity.this, new ImageLoader())
                                .show();
                    }
                });
            }
            // Loads the entry itself, a URL string or "tag", with addimg_1x as placeholder and a
            // thumbnail at a tenth of full size.
            Glide.with(getApplicationContext()).load(datas.get(position)).apply(new RequestOptions().placeholder(R.mipmap.addimg_1x)).thumbnail(0.1f).into(holder.img);
            // indexOf matches with equals, so if the same URL is listed twice, a delete removes
            // the first copy.
            final Object item = datas.get(position);
            holder.delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry this row was bound to, wherever an earlier delete moved it.
                    // ShowPhoto refreshes the whole grid, so every holder is rebound.
                    int index = image.indexOf(item);
                    // The index is -1 when the entry is already gone, for example on a second tap
                    // before the rebind.
                    if (index < 0) {
                        return;
                    }
                    image.remove(index);
                    ShowPhoto();
                }
            });

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img, delete_item;

            public ViewHolder(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.img);
                delete_item = (ImageView) view.findViewById(R.id.delete_item);
            }
        }
    }

    /**
     * Checks the permissions needed by the TakePhoto method being called and returns the result;
     * only a WAIT result stores the call.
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
        // Passes the stored invokeParam, which is still null if no check has answered WAIT.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets takePhoto handle the album or camera result before the base class sees it.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取TakePhoto实例 
     */
    public TakePhoto getTakePhoto() {
        // Wraps a TakePhotoImpl built with this activity in a handler also given this activity,
        // which implements both the result and invoke listeners.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * The image viewer gets this activity as its listener; the empty body means no view is updated
     * when it changes page.
     */
    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {
    }
}
