/*
 * Builds a complaint form for a refund: the user picks a reason from a fixed list, writes up to
 * 500 characters, enters a mobile number and attaches up to five photos. The form is then posted
 * to the feedback endpoint with the refund id from the launching intent. Photos come from the
 * camera or the album through TakePhoto. Each chosen file is uploaded, and the returned URL is
 * appended to the shared image list. That list is also the grid adapter's data, and a "tag" string
 * in it marks the trailing add cell while there is room for more photos. The upload and submit
 * paths both show a progress dialog that the matching callback dismisses, and a successful submit
 * closes the screen.
 */
package com.ralmevo.zj_c.my.refund;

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

/*
投诉
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener,
        InvokeListener, UpLoadFileUtils.UpCallBack, SelectBottomDialog.BottomCallback, NetUtils.Callback, OnSrcViewUpdateListener {

    private TextView tv_complaint_reason;
    private TextView btn_complaint_canle;
    private TextView btn_complaint_sure;
    private TextView desc_tip;
    private EditText desc_edit;
    private EditText tv_complaint_phone;

    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    private BasePopupView uploadPicDialog;
    /**
     * Grid data shared with the adapter: uploaded image URLs in order, plus a "tag" string at the
     * end that stands for the add cell while fewer than limitSum photos are held.
     */
    private List<Object> image = new ArrayList<>();
    /**
     * Rebuilt on every photo tap so that it holds only URLs, for the full-screen viewer.
     */
    private List<Object> imgList = new ArrayList<>();
    /**
     * Upload URLs kept as strings. A URL is added here whenever one is added to image, and removed
     * at the same index on delete.
     */
    private List<String> resultUrls = new ArrayList<>();

    private Recentdapter madapter;
    private RecyclerView recyclerView;

    /**
     * Photo cap. It also sets how many images the album picker may return and when the add cell is
     * dropped.
     */
    private int limitSum = 5;

    private String refundId;

    /**
     * Reasons shown by the bottom selector; selectBottom maps the picked index back into this
     * array.
     */
    private String[] refundContent = {"退款未达成一致", "退款运费未达成一致", "退款金额未达成一致", "退款退货未达成一致", "换货未达成一致", "承诺没有做到", "退货后卖家未退款", "卖家拒绝延期收货", "其他原因", "未发货"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getTakePhoto() builds the instance lazily here, so the takePhoto field is already set
        // before the click listener below uses it directly.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setMiddleTitleText("投诉-客服介入");
        setLeftTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();

        // getStringExtra gives null when the extra is absent; the value is passed on unchanged as
        // the complaint's refund id.
        refundId = getIntent().getStringExtra("refundId");

        tv_complaint_reason = findViewById(R.id.tv_complaint_reason);
        tv_complaint_reason.setOnClickListener(this);
        tv_complaint_phone = findViewById(R.id.tv_complaint_phone);
        btn_complaint_canle = findViewById(R.id.btn_complaint_canle);
        btn_complaint_sure = findViewById(R.id.btn_complaint_sure);
        btn_complaint_canle.setOnClickListener(this);
        btn_complaint_sure.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gm = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gm);
        // Seeds the list with the "tag" entry, so the grid starts with a single add cell.
        image.add("tag");
        madapter = new Recentdapter(this, image);
        recyclerView.setAdapter(madapter);

        desc_tip = findViewById(R.id.desc_tip);
        desc_edit = findViewById(R.id.desc_edit);
        desc_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the counter in step with the text and cuts anything past 500 characters.
                // setText inside afterTextChanged runs this watcher again, and that nested call
                // takes the in-range branch.
                if (CheckUtil.IsEmpty(desc_edit.getText().toString())) {
                    desc_tip.setText("0/500");
                } else {
                    if (desc_edit.getText().toString().length() > 500) {
                        // For example, pasting 520 characters keeps the first 500, and the counter
                        // then reads "500/500".
                        desc_edit.setText(desc_edit.getText().toString().substring(0, 500));
                        desc_tip.setText(desc_edit.getText().toString().length() + "/500");
                        ToastUtil.toastShortMessage("最多只能输入500字哦！");
                    } else {
                        desc_tip.setText(desc_edit.getText().toString().length() + "/500");
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complaint_reason:
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .asCustom(new SelectBottomDialog(this, refundContent, this, -1, 5))
                        .show();
                break;
            case R.id.btn_complaint_sure:
                // The phone number must be non-blank and pass Utils.isMobileNO before subData
                // runs; subData then checks the reason.
                if (!CheckUtil.IsEmpty(tv_complaint_phone.getText().toString().trim())) {
                    if (Utils.isMobileNO(tv_complaint_phone.getText().toString().trim())) {
                        subData();
                    } else {
                        ToastUtils.showShort("请输入正确的手机号");
                    }
                } else {
                    ToastUtil.toastShortMessage("请填写您的手机号");
                }
                break;
            // The action-bar back button and the cancel button both close the screen without
            // sending anything.
            case R.id.rl_left_imageview:
            case R.id.btn_complaint_canle:
                finish();
                break;

        }
    }

    @Override
    public void selectBottom(int i, String s) {
        // A negative index means nothing was picked, so the current reason stays.
        if (i > -1) {
            tv_complaint_reason.setText(refundContent[i]);
        }
    }


    private void subData() {
        if (CheckUtil.IsEmpty(tv_complaint_reason.getText().toString().trim())) {
            ToastUtils.showShort("请选择投诉原因");
            return;
        }
        if (CheckUtil.IsEmpty(tv_complaint_phone.getText().toString().trim())) {
            ToastUtils.showShort("请输入您的联系方式");
            return;
        }

        // The "tag" entry is skipped. When any photo is present there is a leading comma for
        // substring(1) to strip. For example, ["a","b"] builds ",a,b" and ends as "a,b".
        String urlList = "";
        for (int i = 0; i < image.size(); i++) {
            if (!"tag".equals(image.get(i))) {
                urlList = urlList + "," + image.get(i);
            }
        }
        if (urlList.length() > 0) {
            urlList = urlList.substring(1);
        }

        // Sends the trimmed description, the city code from Constants, the joined URLs and the
        // refund id to InputToJson.subReport. The reply arrives in onResponse or onError, keyed by
        // this path.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().content(InputToJson.subReport(desc_edit.getText().toString().trim()
                , Constants.GPS_CITY_CODE, urlList, refundId, "5", "")), "/general/feedback/addFeedBack/", this);

        // Shown after the request is queued; both HTTP callbacks dismiss it.
        Utils.showDialog(this);
    }

    /*-----------相册--------*/
    //调用相册
    private void GetLocalPhoto() {
        // Offers camera or album. The choice is handled by onclick below, which also dismisses
        // this popup.
        uploadPicDialog = new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .asCustom(new UploadPicDialog(this, onclick));
        uploadPicDialog.show();
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        public void onClick(View v) {
            // A tap inside the fast-click window returns before dismiss, so the popup stays open.
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.upimg_carema_pic:
                    // The capture is written to the Uri from Utils.getImageUri, with compression
                    // limited to a max size of 50 * 1024 and 800 pixels.
                    takePhoto.onPickFromCapture(Utils.getImageUri());
                    CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
                    takePhoto.onEnableCompress(compressConfig, false);
                    break;
                case R.id.upimg_album_pic:
                    // Counts the room left, treating image as holding one "tag" entry. With two
                    // photos the list is [u1, u2, tag], so 5 - (3 - 1) = 3 more may be picked.
                    int sum = limitSum - (image.size() - 1);
                    ComplaintActivity.this.takePhoto.onPickMultiple(sum);
                    break;
            }
            uploadPicDialog.dismiss();
        }
    };

    @Override
    public void takeSuccess(TResult result) {
        // Every returned image is uploaded on its own. The compressed file is used, or the
        // original path when no compressed path exists.
        ArrayList<TImage> images = result.getImages();
        for (int i = 0; i < images.size(); i++) {
            TImage img = images.get(i);
            upImg(new File(CheckUtil.IsEmpty(img.getCompressPath()) ? img.getOriginalPath() : img.getCompressPath()));
        }
    }

    //上传
    private void upImg(File file) {
        // One dialog per file; upSuccess or upFailure dismisses it.
        Utils.showDialog(this);
        UpLoadFileUtils upLoadFileUtils = new UpLoadFileUtils();
        //发起上传文件
        upLoadFileUtils.startUpFile(file.getAbsolutePath(), ComplaintActivity.this, "img");
    }

    //图片上传成功回调
    @Override
    public void upSuccess(PutObjectRequest request, PutObjectResult result, String url, Long progress, String name) {
        try {
            Utils.dismissDialog(this);
            // The "tag" entry is taken out first, so the size check below counts only photos.
            for (int i = 0; i < image.size(); i++) {
                if (image.get(i).equals("tag")) {
                    image.remove(i);
                }
            }

            // A URL that arrives when five photos are already held is dropped. This keeps the cap
            // even when several uploads finish together.
            if (image.size() < limitSum) {
                resultUrls.add(url + "");
                image.add(url);
                ShowPhoto();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts "tag" back at the end only while fewer than limitSum entries remain, so the add cell
     * disappears at five photos. After one of five is deleted, the four left get a new "tag" after
     * them.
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
        // The grid is refreshed through the handler, which ignores the message code.
        handler.sendEmptyMessage(100);
    }

    //图片上传失败回调
    @Override
    public void upFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        // Only the dialog is closed; the failed photo is never added to the list.
        Utils.dismissDialog(this);
    }

    /**
     * Gives the shared image list to the adapter and redraws it. The handler is created with the
     * activity, so the refresh runs on that thread's looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            madapter.setdata(image);
            madapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds each image entry to an item_img cell: a "tag" entry is the add cell, and any other
     * entry is a photo with a delete button.
     */
    private class Recentdapter extends RecyclerView.Adapter<Recentdapter.ViewHolder> {
        private Context context;
        private List<Object> datas = new ArrayList<>();

        public Recentdapter(Context context, List<Object> datas) {
            this.context = context;
            // Keeps the same list object as image, so changes to image show once
            // notifyDataSetChanged is called.
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void setdata(List<Object> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.item_img, parent, false);
            ViewHolder vh = new ViewHolder(convertView);
            return vh;
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            if (datas.get(position).equals("tag")) {
                holder.delete_item.setVisibility(View.GONE);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // image counts the "tag" entry as well, hence the limitSum + 1 bound. With
                        // four photos plus the tag the size is 5, and the picker opens.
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
                    public void onClick(View view) {
                        imgList.clear();
                        // The viewer list takes every entry but the "tag" add cell.
                        for (int i = 0; i < image.size(); i++) {
                            if (!"tag".equals(image.get(i))) {
                                imgList.add(image.get(i));
                            }
                        }
                        // position indexes imgList directly. This lines up because "tag" only ever
                        // sits at the end of image.
                        new XPopup.Builder(context)
                                .asImageViewer(holder.img, position, imgList, ComplaintActivity.this, new ImageLoader())
                                .show();
                    }
                });
            }
            // Every entry is handed to Glide, the "tag" string included, with addimg_1x as the
            // placeholder.
            Glide.with(getApplicationContext())
                    .load(datas.get(position))
                    .apply(new RequestOptions().placeholder(R.mipmap.addimg_1x))
                    .thumbnail(0.1f)
                    .into(holder.img);
            // The row's entry is captured at bind time and looked up again on a tap, since an
            // earlier delete may have moved it before the rows are rebound.
            final Object item = datas.get(position);
            holder.delete_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing entry means it was already removed, so the tap is ignored.
                    int index = image.indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    image.remove(index);
                    // Removed at the same index as in image. Both lists gain URLs in the same
                    // order, and "tag" sits after them.
                    resultUrls.remove(index);
                    // Restores the add cell if it was gone and refreshes the grid.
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


        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;//图片
            private ImageView delete_item;//删除


            public ViewHolder(View convertView) {
                super(convertView);
                img = (ImageView) convertView.findViewById(R.id.img);
                delete_item = convertView.findViewById(R.id.delete_item);
            }
        }

    }

    /*---------回调----*/
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Asks PermissionManager whether the requested TakePhoto method may run now. On WAIT the
        // parameters are kept so that onRequestPermissionsResult can carry on once the user
        // answers.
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
        // Uses the invokeParam stored by invoke to resume or drop the pending camera or album
        // call.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its own state in the activity's bundle.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes camera and album results to TakePhoto, which reports them through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built once and bound through TakePhotoInvocationHandler with this activity as
            // InvokeListener, so its calls go through invoke for the permission check.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onSrcViewUpdate(ImageViewerPopupView imageViewerPopupView, int i) {

    }

    //http回调
    @Override
    public void onError(Call call, Exception e, int id, String path) {
        try {
            // Only the dialog is closed; the form stays open for another attempt.
            Utils.dismissDialog(this);
        } catch (Exception e1) {

        }
    }

    @Override
    public void onResponse(String response, int id, String path) {
        try {
            Utils.dismissDialog(this);
            // Only the feedback path is handled: a success toast, and then the screen closes.
            switch (path) {
                case "/general/feedback/addFeedBack/":
                    ToastUtil.toastShortMessage("官方已受理您的投诉申请");
                    finish();
                    break;

            }
        } catch (Exception e) {

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaint;
    }
}
