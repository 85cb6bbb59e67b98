/*
 * Lets a user file a report made of a description of up to 200 characters and up to five photos,
 * plus the subject type, id and type name read from the launching intent. Photos come from the
 * album or the camera through TakePhoto. Each picked file is uploaded by UpLoadFileUtils, and the
 * returned object key is appended to the shared `image` list, which the grid adapter renders
 * directly. A trailing "tag" string in that list stands for the add-photo cell and is removed and
 * re-added around each pick and upload. Tapping the right action-bar text joins the keys with
 * commas and posts them with the description, and a response for that path closes the screen.
 */
package com.ralmevo.zj_c.my.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is itself the listener for every callback it needs: action-bar clicks, picker
 * results, permission checks, upload results, HTTP results and the image viewer.
 */
public class ReportSubmitActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener,
        InvokeListener, UpLoadFileUtils.UpCallBack, NetUtils.Callback, OnSrcViewUpdateListener {

    private TextView customer_phone;
    private Recentdapter madapter;
    private RecyclerView recyclerView;
    /**
     * Holds uploaded object keys in upload order, then, while there is room for more, one "tag"
     * entry as the last element. The adapter is given this same list object, so changes here show
     * after a notify.
     */
    private List<Object> image = new ArrayList<>();
    /**
     * Scratch copy of `image` without "tag", rebuilt on each photo tap so the viewer gets only
     * real images.
     */
    private List<Object> imgList = new ArrayList<>();
    private EditText desc;
    private TextView text_desc;
    /**
     * The add cell is offered while `image` holds fewer than five keys; with five it is not
     * re-added.
     */
    private int limitSum = 5;//限制上传5张图
    /**
     * These three come from the intent extras in initView and are passed unchanged to the report
     * request.
     */
    private String subType="";
    private String subId="";
    private String typeName="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_submit;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The TakePhoto instance is created and given the saved state before the base class runs
        // onCreate.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_submit);
        initView();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        setMiddleTitleText("举报");
        setLeftTextOrImageListener(this);
        setRightText("举报");
        setRightTextOrImageListener(this);
    }


    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        // A missing extra yields null here, replacing the "" defaults.
        subType= getIntent().getStringExtra("subType");
        subId= getIntent().getStringExtra("subId");
        typeName= getIntent().getStringExtra("typeName");
        customer_phone = findViewById(R.id.customer_phone);
        customer_phone.setText("客服电话：400-000-0000");
        recyclerView = findViewById(R.id.recyclerView);
        desc = findViewById(R.id.desc);
        text_desc = findViewById(R.id.text_desc);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Starts the list with only the add cell, so the grid first shows one tile.
        image.add("tag");
        madapter = new Recentdapter(this, image);
        recyclerView.setAdapter(madapter);

        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the counter in sync and caps input at 200 characters. The setText in the
            // overflow branch fires this method again, but the text is then exactly 200 long and
            // takes the plain branch, so there is no loop. For example, pasting 210 characters
            // gives a toast, a cut to 200 and "200/200".
            @Override
            public void afterTextChanged(Editable editable) {
                if (CheckUtil.IsEmpty(desc.getText().toString())) {
                    text_desc.setText("0/200");
                } else {
                    if (desc.getText().toString().length() > 200) {
                        ToastUtil.toastShortMessage("最多只能输入200字哦！");
                        desc.setText(desc.getText().toString().substring(0, 200));
                        text_desc.setText(desc.getText().toString().length() + "/200");
                    }else {
                        text_desc.setText(desc.getText().toString().length() + "/200");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving too soon after the previous one are dropped.
        if (ButtonUtils.isFastClick()) return;//控制点击间隔
        switch (v.getId()) {
            case R.id.rl_left_imageview://返回
                finish();
                break;
            case R.id.title_right_textview://确定
                subData();
                break;
        }
    }

    private void subData() {
        // Only the description is required. A report with no photos is sent with an empty image
        // string.
        if (CheckUtil.IsEmpty(desc.getText().toString())) {
            ToastUtils.showShort("请输入投诉描述");
            return;
        }
        // Joins every image key with commas, skipping "tag", then drops the leading one. For
        // example, ["a","b","tag"] becomes ",a,b" and then "a,b".
        String imgId = "";
        for (int i = 0; i < image.size(); i++) {
            if (!image.get(i).equals("tag")) {
                imgId += (","+ image.get(i));
            }
        }
        imgId = imgId.isEmpty() ? imgId : imgId.substring(1);

        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().
                content(InputToJson
                        .subReport(desc.getText().toString(),Constants.GPS_CITY_CODE,imgId,subId,subType,typeName))

                , "/general/feedback/addFeedBack/", this);
        // The progress dialog is closed in onError or onResponse.
        Utils.showDialog(ReportSubmitActivity.this);
    }

    /**
     * The dialog is closed and nothing is shown. Exceptions from dismissing are ignored.
     */
    @Override
    public void onError(Call call, Exception e, int id, String qFlag) {
        try {
            Utils.dismissDialog(ReportSubmitActivity.this);
        } catch (Exception e1) {

        }
    }

    /**
     * The response body is not read. Arriving here with the feedback path as the flag is enough to
     * toast and close the screen.
     */
    @Override
    public void onResponse(String response, int id, String qFlag) {
        try {
            Utils.dismissDialog(ReportSubmitActivity.this);
            switch (qFlag) {
                case "/general/feedback/addFeedBack/"://投诉
                    ToastUtils.showShort("提交成功");
                    finish();
                    break;
            }
        } catch (Exception e) {

        }
    }


    private BasePopupView uploadPicDialog;

    /**
     * Opens the album/camera chooser. Its buttons are handled by `onclick`, and the popup is kept
     * so that handler can dismiss it.
     */
    private void GetLocalPhoto() {
        uploadPicDialog = new XPopup.Builder(this).moveUpToKeyboard(false) //弹窗不随软键盘上移
                .asCustom(new UploadPicDialog(ReportSubmitActivity.this, onclick))
                .show();
    }


    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ButtonUtils.isFastClick()) return;//控制点击间隔
            switch (v.getId()) {
                case R.id.upimg_album_pic://从相册中选择图片
                    // Only the add cell opens this chooser, so `image` ends with "tag" here and
                    // size minus one is the photo count. For example, ["a","b","tag"] gives 5 - 2
                    // = 3 more photos allowed.
                    int limit = (limitSum - (image.size() - 1));
                    takePhoto.onPickMultiple(limit);
                    break;
                case R.id.upimg_carema_pic://用相机拍照
                    takePhoto.onPickFromCapture(Utils.getImageUri());
                    // Compression is capped at 50 * 1024 bytes and 800 pixels.
                    CompressConfig config = new CompressConfig.Builder()
                            .setMaxSize(50 * 1024)
                            .setMaxPixel(800)
                            .create();
                    takePhoto.onEnableCompress(config, false);
                    break;
            }
            // The chooser closes after any click that passed the fast-click check, including
            // clicks on views other than the two handled above.
            uploadPicDialog.dismiss();
        }
    };


    /**
     * Grid adapter over the same list object as `image`. Each entry is either an object key or the
     * "tag" add cell.
     */
    private class Recentdapter extends RecyclerView.Adapter<Recentdapter.ViewHolder> {
        private Context context;
        private List<Object> datas = new ArrayList<>();


        public Recentdapter(Context context, List<Object> index) {
            this.context = context;
            this.datas = index;
            notifyDataSetChanged();

        }

        public void setdata(List<Object> orderBeans) {
            this.datas = orderBeans;
            notifyDataSetChanged();
        }

        public long getItemId(int position) {
            return position;
        }


        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Items are compared with equals("tag"), so a real key that equals "tag" would be
            // treated as the add cell.
            if (datas.get(position).equals("tag")) {
                holder.delete_item.setVisibility(View.GONE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counting the "tag" entry, a size below six means fewer than five photos.
                        if (image.size() < (limitSum + 1)) {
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
                    public void onClick(View v) {

                        imgList.clear();
                        for (int i = 0; i < image.size(); i++) {
                            if (!image.get(i).equals("tag")) {
                                imgList.add(image.get(i));
                            }
                        }

                        // "tag" is only ever last in the list, so a photo's adapter position
                        // equals its index in `imgList`, and the viewer opens on the tapped image.
                        new XPopup.Builder(context)
                                .asImageViewer(holder.img,
                                        position,
                                        imgList,
                                        ReportSubmitActivity.this,
                                        //图片加载引擎
                                        new ImageLoader())
                                .show();
                    }
                });

            }

            // The "tag" string is not an image source, so that cell relies on the placeholder
            // drawable.
            Glide.with(getApplicationContext())
                    .load(datas.get(position))
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.addimg_1x))
                    .thumbnail(0.1f)
                    .into(holder.img);

            final Object item = datas.get(position);
            holder.delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry this row was bound to, wherever an earlier delete moved it,
                    // then rebuilds the trailing "tag" cell.
                    int index = image.indexOf(item);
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
            // Counts the add cell as an item when it is present.
            return datas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            private ImageView delete_item;

            public ViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
                delete_item = itemView.findViewById(R.id.delete_item);

            }
        }

    }

    private TakePhoto takePhoto;

    /**
     * Creates the picker lazily and binds it to this activity, whose invoke() supplies the
     * permission check. Lifecycle callbacks reach it through this getter, so it exists before any
     * of them use it.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        for (int i = 0; i < image.size(); i++) {
            if (image.get(i).equals("tag")) {
                image.remove(i);
            }
        }
        madapter.notifyDataSetChanged();

        ArrayList<TImage> images = result.getImages();
        for (int i = 0; i < images.size(); i++) {
            TImage img = images.get(i);
            // Uses the compressed file when one was produced, otherwise the original.
            upImg(new File(CheckUtil.IsEmpty(img.getCompressPath()) ? img.getOriginalPath() : img.getCompressPath()));
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * Each file gets its own uploader and its own progress dialog call. Results come back to
     * upSuccess or upFailure with the tag "img".
     */
    private void upImg(File file) {
        Utils.showDialog(ReportSubmitActivity.this);
        UpLoadFileUtils upLoadFileUtils = new UpLoadFileUtils();
        upLoadFileUtils.startUpFile(file.getAbsolutePath(), this, "img");
    }

    /**
     * A key that would push the list past five is dropped. For example, with four keys, a fifth is
     * added, and ShowPhoto then does not re-add "tag" because the size is no longer below five.
     */
    @Override
    public void upSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, Long speed, String mTag) {
        try {
            Utils.dismissDialog(ReportSubmitActivity.this);
            for (int i = 0; i < image.size(); i++) {
                if (image.get(i).equals("tag")) {
                    image.remove(i);
                }
            }

            if (image.size() < limitSum) {
                image.add(objectKey);
                ShowPhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the add cell to the end only when there is room for another photo. The refresh is then
     * posted to `handler` rather than done here.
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
        handler.sendEmptyMessage(100);
    }


    /**
     * Created with the activity on its thread, so handleMessage always runs there, whatever thread
     * calls ShowPhoto. The message code 100 is not checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            madapter.setdata(image);
            madapter.notifyDataSetChanged();
        }
    };

    /**
     * Calling ShowPhoto restores the add cell that takeSuccess removed, as long as the list has
     * room.
     */
    @Override
    public void upFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        Utils.dismissDialog(ReportSubmitActivity.this);
        ToastUtils.showShort("图片上传失败");
        ShowPhoto();
    }

    private InvokeParam invokeParam;

    /**
     * When the permission result is still pending, the call is stored so
     * onRequestPermissionsResult can pass it on once the user answers.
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
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards camera and album results to the picker, which reports them through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }
}
