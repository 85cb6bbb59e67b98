/*
 * Lets a user file or edit a refund request for one order item, with a reason, a description, up
 * to five proof photos and, for one refund type, a return method. The order and item details
 * arrive as Intent extras and fill the product card. Photos come from TakePhoto (album or camera),
 * are uploaded one at a time, and each returned URL is added both to the image grid list and to
 * resultUrls. On submit the URLs are joined and posted with the form values to an apply or update
 * endpoint. The choice depends on whether a refundId was passed in.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.library.YLCircleImageView;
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
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RefundActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener, UpLoadFileUtils.UpCallBack, SelectBottomDialog.BottomCallback, NetUtils.Callback, OnSrcViewUpdateListener {
    /**
     * Grid of uploaded images; its adapter works directly on the image list.
     */
    private RecyclerView recyclerView;
    private Recentdapter madapter;
    private InvokeParam invokeParam;
    private TakePhoto takePhoto;
    /**
     * Uploaded image URLs in display order, with the string "tag" as the last entry whenever fewer
     * than limitSum images exist; that entry renders as the add-photo tile.
     */
    private List<Object> image = new ArrayList<>();
    /**
     * Scratch copy of image without the "tag" entry, rebuilt before each full-screen preview.
     */
    private List<Object> imgList = new ArrayList<>();
    private BasePopupView uploadPicDialog;

    /**
     * Uploaded URLs kept index-for-index with the real entries of image, so a delete at index n in
     * image removes the same URL here.
     */
    private List<String> resultUrls = new ArrayList<>();
    /**
     * Maximum number of photos; both the add tile and the album pick count are derived from it.
     */
    private int limitSum = 5;

    private TextView refund_text;
    private ImageView reason_img1, reason_img2;
    private EditText desc_edit;
    private TextView desc_tip;
    private TextView productName;
    private TextView productDesc;
    private YLCircleImageView product_img;
    private TextView payMoney;
    private RelativeLayout reasonBtn2;
    private TextView refund_type_text;
    private RelativeLayout refundTypeBtn;

    private String orderId;
    private String goodsId;
    private String goodsAmount;
    private String refundId;
    private String type;
    private String goodsName;
    private String goodsDesc;
    private String goodsImg;
    /**
     * Reason options; selectBottom indexes this array with the position chosen in the bottom
     * dialog.
     */
    private String[] refundContent={"多拍/错拍/不想要/不喜欢","质量问题","少件/漏发","商品与描述不符","卖家发错货","假冒品牌"};
    private String[] refundContent_type={"门店退货","自行寄回"};
    /**
     * Records which dialog was opened last (1 = reason, 2 = return method), so selectBottom knows
     * which text view to fill.
     */
    private int selectType;
    /**
     * 0 or 1, chosen by the two reason buttons and sent with the request; value 1 also requires a
     * return method.
     */
    private int refundType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created here, before super.onCreate, so it can restore its own state first,
        // and so the takePhoto field is set before the picker dialog's listener reads it directly.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);

        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setMiddleTitleText("退款");
        setLeftTextOrImageListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        refund_text = findViewById(R.id.refund_text);
        reason_img1 = findViewById(R.id.reason_img1);
        reason_img2 = findViewById(R.id.reason_img2);
        desc_edit = findViewById(R.id.desc_edit);
        desc_tip = findViewById(R.id.desc_tip);
        productName = findViewById(R.id.productName);
        productDesc = findViewById(R.id.productDesc);
        product_img = findViewById(R.id.product_img);
        payMoney = findViewById(R.id.payMoney);
        refund_type_text = findViewById(R.id.refund_type_text);
        reasonBtn2 = findViewById(R.id.reasonBtn2);
        refundTypeBtn = findViewById(R.id.refundTypeBtn);

        refundTypeBtn.setOnClickListener(this);

        findViewById(R.id.refundBtn).setOnClickListener(this);
        findViewById(R.id.reasonBtn1).setOnClickListener(this);
        findViewById(R.id.reasonBtn2).setOnClickListener(this);
        findViewById(R.id.subBtn).setOnClickListener(this);

        type=getIntent().getStringExtra("type");
        orderId=getIntent().getStringExtra("orderId");
        goodsAmount=getIntent().getStringExtra("goodsAmount");
        goodsId=getIntent().getStringExtra("goodsId");
        goodsName=getIntent().getStringExtra("goodsName");
        goodsDesc=getIntent().getStringExtra("goodsDesc");
        goodsImg=getIntent().getStringExtra("goodsImg");
        // refundId is set only when the extra is non-empty; its presence later switches submission
        // to the update endpoint.
        if(!CheckUtil.IsEmpty(getIntent().getStringExtra("refundId")))
            refundId=getIntent().getStringExtra("refundId");

        // For type "1" the second refund type is hidden, so refundType stays 0 and no return
        // method can be chosen.
        if("1".equals(type)){
            refundType=0;
            Glide.with(this).load(R.mipmap.select5).into(reason_img1);
            Glide.with(this).load(R.mipmap.select6).into(reason_img2);
            refundTypeBtn.setVisibility(View.GONE);
            reasonBtn2.setVisibility(View.GONE);
        }

        // goodsAmount is an amount in fen, shown converted to yuan.
        payMoney.setText("￥"+ Utils.fenToYuan(goodsAmount));
        productName.setText(goodsName);
        productDesc.setText(goodsDesc);
        Glide.with(this).load(goodsImg).into(product_img);

        recyclerView = findViewById(R.id.recyclerView);
        final GridLayoutManager glm = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(glm);
        // The grid starts with only the add tile.
        image.add("tag");
        madapter = new Recentdapter(this, image);
        recyclerView.setAdapter(madapter);

        desc_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Caps the description at 200 characters. Replacing the text calls this watcher again,
            // and the second pass sees exactly 200 and updates the counter. Pasting 205 characters
            // shows the toast, cuts the text to 200 and shows "200/200".
            @Override
            public void afterTextChanged(Editable editable) {
                if(CheckUtil.IsEmpty(desc_edit.getText().toString())){
                    desc_tip.setText("0/200");
                }else{
                    if(desc_edit.getText().toString().length()>200){
                        ToastUtil.toastShortMessage("最多只能输入200字哦！");
                        desc_edit.setText(desc_edit.getText().toString().substring(0,200));
                        desc_tip.setText(desc_edit.getText().toString().length()+"/200");
                    }else{
                        desc_tip.setText(desc_edit.getText().toString().length()+"/200");
                    }
                }
            }
        });
        // The return-method row starts hidden in every case; only choosing the second refund type
        // shows it.
        refundTypeBtn.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so one tap cannot open two dialogs or send two requests.
        if (ButtonUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.rl_left_imageview:
                finish();
                break;
            case R.id.refundBtn:
                selectType=1;
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .asCustom(new SelectBottomDialog(this, refundContent, this, -1,2))
                        .show();
                break;
            case R.id.refundTypeBtn:
                selectType=2;
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false)
                        .asCustom(new SelectBottomDialog(this, refundContent_type, this, -1,4))
                        .show();
                break;
            case R.id.reasonBtn1:
                refundType=0;
                Glide.with(this).load(R.mipmap.select5).into(reason_img1);
                Glide.with(this).load(R.mipmap.select6).into(reason_img2);
                refundTypeBtn.setVisibility(View.GONE);
                break;
            case R.id.reasonBtn2:
                refundType=1;
                Glide.with(this).load(R.mipmap.select5).into(reason_img2);
                Glide.with(this).load(R.mipmap.select6).into(reason_img1);
                refundTypeBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.subBtn:
                // Refund type 1 needs both a return method and a reason; type 0 needs only a
                // reason. "请选择" is the unselected text checked for.
                if(1==refundType){
                    if(CheckUtil.IsEmpty(refund_type_text.getText().toString().trim())||"请选择".equals(refund_type_text.getText().toString().trim())){
                        ToastUtils.showShort("请先选择退款方式");
                        break;
                    }
                    if(refund_text.getText().toString().equals("请选择")){
                        ToastUtils.showShort("请先选择退款原因");
                        break;
                    }
                    refundApply();
                }else {
                    if(refund_text.getText().toString().equals("请选择")){
                        ToastUtils.showShort("请先选择退款原因");
                        break;
                    }
                    refundApply();
                }
                break;
        }
    }

    /**
     * 申请退款
     */
    private void refundApply() {
        // Joins the uploaded URLs with commas. ["a","b"] first builds ",a,b", and the leading
        // comma is then cut to give "a,b"; no photos gives "".
        String urlstr = "";
        for (int i = 0; i < resultUrls.size(); i++) {
            urlstr = urlstr + "," + resultUrls.get(i);
        }
        if (urlstr.startsWith(",")) {
            urlstr = urlstr.substring(1);
        }

        // Picks one of four refundApply payloads: with or without refundId, and, for refundType 1,
        // a return-method code (0 for "门店退货", otherwise 1) instead of null. orderId and goodsId
        // must be numeric strings, because Long.parseLong throws on anything else.
        PostStringBuilder builder= NetUtils.postHttpGetBuilder().content(1 == refundType ?
                (!CheckUtil.IsEmpty(refundId)?
                InputToJson.refundApply(refundId,Long.parseLong(orderId),Long.parseLong(goodsId),desc_edit.getText().toString().trim(),urlstr,refund_text.getText().toString(),refundType,refund_type_text.getText().toString().trim().equals("门店退货")?0:1):
                InputToJson.refundApply(Long.parseLong(orderId),Long.parseLong(goodsId),desc_edit.getText().toString().trim(),urlstr,refund_text.getText().toString(),refundType,refund_type_text.getText().toString().trim().equals("门店退货")?0:1)):
                (!CheckUtil.IsEmpty(refundId)?
                InputToJson.refundApply(refundId,Long.parseLong(orderId),Long.parseLong(goodsId),desc_edit.getText().toString().trim(),urlstr,refund_text.getText().toString(),refundType,null):
                InputToJson.refundApply(Long.parseLong(orderId),Long.parseLong(goodsId),desc_edit.getText().toString().trim(),urlstr,refund_text.getText().toString(),refundType,null)));

        // The endpoint path is also the tag that onResponse matches against, to tell apply from
        // update.
        if(!CheckUtil.IsEmpty(refundId)) {
            NetUtils.getDataByPost(builder, "/general/order/refund/updateRefund", this);
        }else{
            NetUtils.getDataByPost(builder, "/general/order/refund/applyRefund", this);
        }

        // The loading dialog opened here is closed by onError or onResponse.
        Utils.showDialog(this);
    }

    @Override
    public void onError(Call call, Exception e, int id, String tag) {
        try{
            Utils.dismissDialog(this);
        }catch (Exception e1){

        }
    }

    @Override
    public void onResponse(String response, int id, String tag) {
        try{
            Utils.dismissDialog(this);
            switch (tag) {
                case "/general/order/refund/applyRefund":
                    finish();
                    ToastUtil.toastShortMessage("您的退款申请已受理！");
                    break;
                case "/general/order/refund/updateRefund":
                    finish();
                    ToastUtil.toastShortMessage("您的退款申请已受理！");
                    break;
            }
        }catch (Exception e){

        }
    }

    /**
     * Adapter over the same list object as image (passed in the constructor and in setdata), so
     * adapter positions are indexes into image.
     */
    private class Recentdapter extends RecyclerView.Adapter<Recentdapter.ViewHolder> {
        private Context context;
        private List<Object> datas = new ArrayList<Object>();

        public Recentdapter(Context c, List<Object> d) {
            context = c;
            datas = d;
            notifyDataSetChanged();
        }

        public void setdata(List<Object> list) {
            datas = list;
            notifyDataSetChanged();
        }

        @Override
        public Recentdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_img,
                    parent, false);
            Recentdapter.ViewHolder holder = new Recentdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Recentdapter.ViewHolder holder,
                                     final int position) {
            // The "tag" entry is the add tile: it has no delete button and opens the photo source
            // dialog.
            if (datas.get(position).equals("tag")) {
                holder.delete_item.setVisibility(View.GONE);
                holder.img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // image includes the tag here, so size below limitSum + 1 means fewer than
                        // five real photos.
                        if (image.size() < (limitSum + 1)) {
                            GetLocalPhoto();
                        } else {
                            ToastUtils.showShort("图片上传不能多于" + limitSum + "张");
                        }
                    }
                });
            }else {
                holder.delete_item.setVisibility(View.VISIBLE);
                holder.img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only real images go to the viewer. Because "tag" is always last,
                        // position is also the photo's index in imgList.
                        imgList.clear();
                        // the "add" placeholder is not a real image
                        for (int i = 0; i < image.size(); i++) {
                            if (!image.get(i).equals("tag")) {
                                imgList.add(image.get(i));
                            }
                        }
                        new XPopup.Builder(context)
                                .asImageViewer(holder.img, position, imgList, RefundActivity.this, new ImageLoader())
                                .show();
                    }
                });
            }
            // Every entry is handed to Glide. The add-image placeholder is what the "tag" entry
            // shows, since that string is not an image source.
            Glide.with(RefundActivity.this.getApplicationContext())
                    .load(datas.get(position))
                    .apply(new RequestOptions().placeholder(R.mipmap.addimg_1x)).thumbnail(0.1f)
                    .into(holder.img);
            final Object item = datas.get(position);
            holder.delete_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The index is looked up from the bound item rather than taken from position,
                    // because the list may have shifted since binding. A missing item (index -1)
                    // is ignored.
                    int index = image.indexOf(item);
                    if (index < 0) {
                        return;
                    }
                    // Removing from image and resultUrls at the same index keeps the two lists
                    // aligned; ShowPhoto then restores the add tile.
                    image.remove(index);
                    resultUrls.remove(index);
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
            private ImageView img;
            private ImageView delete_item;

            public ViewHolder(View view) {
                super(view);
                img = view.findViewById(R.id.img);
                delete_item = view.findViewById(R.id.delete_item);
            }
        }
    }

    /**
     * 图片处理
     */
    private void GetLocalPhoto() {
        // The popup is kept in a field so the source listener can dismiss it after a choice.
        uploadPicDialog = new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .asCustom(new UploadPicDialog(this, onclick))
                .show();
    }

    /**
     * Click handler for the photo-source dialog (album or camera).
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (ButtonUtils.isFastClick())
                return;
            switch (v.getId()) {
                case R.id.upimg_album_pic:
                    // Subtracts the "tag" entry to get the remaining slots. With [url1, url2,
                    // "tag"] this gives 5 - (3 - 1) = 3 photos allowed.
                    int selSum = limitSum - (image.size() - 1);
                    takePhoto.onPickMultiple(selSum);
                    break;
                case R.id.upimg_carema_pic:
                    // The compression settings (50 * 1024 size limit, 800 pixels) are applied to
                    // the capture just started.
                    takePhoto.onPickFromCapture(Utils.getImageUri());
                    CompressConfig compressConfig = new CompressConfig.Builder()
                            .setMaxSize(50 * 1024).setMaxPixel(800)
                            .create();
                    takePhoto.onEnableCompress(compressConfig, false);
                    break;
            }
            // Dismissed after every tap, even one whose id matches neither case.
            uploadPicDialog.dismiss();
        }
    };

    /**
     * The Handler is created with the activity on the main thread, so grid refreshes posted by
     * ShowPhoto always run there, whichever thread ShowPhoto was called from. The message code is
     * not checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            madapter.setdata(image);
            madapter.notifyDataSetChanged();
        }
    };

    @Override
    public void takeSuccess(TResult result) {
        ArrayList<TImage> ti = result.getImages();
        for (int i = 0; i < ti.size(); i++) {
            TImage img = ti.get(i);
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

    /**
     * 图片上传
     *
     * @param file
     */
    private void upImg(File file) {
        // Each upload opens the loading dialog; upSuccess or upFailure closes it.
        Utils.showDialog(this);
        new UpLoadFileUtils().startUpFile(file.getAbsolutePath(), this,
                "img");
    }

    @Override
    public void upSuccess(PutObjectRequest request, PutObjectResult result,
                          String url, Long time, String fileName) {
        try {
            Utils.dismissDialog(this);
            for(int i=0;i<image.size();i++){
                if (image.get(i).equals("tag")) {
                    image.remove(i);
                }
            }
            if (image.size() < limitSum) {
                resultUrls.add("" + url);
                image.add(url);
                ShowPhoto();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowPhoto() {
        // The tile is re-added only below the limit, and any old "tag" entry is removed first so
        // exactly one stays at the end.
        if ((image.size()) < limitSum) {
            for(int i=0;i<image.size();i++){
                if (image.get(i).equals("tag")) {
                    image.remove(i);
                }
            }
            image.add(image.size(), "tag");
        }
        handler.sendEmptyMessage(100);
    }

    @Override
    public void upFailure(PutObjectRequest request, ClientException e,
                          ServiceException serviceException) {
        Utils.dismissDialog(this);
    }

    @Override
    public void selectBottom(int position, String result) {
        if(position>-1){
            if (1==selectType){
                refund_text.setText(refundContent[position]);
            }else{
                refund_type_text.setText(refundContent_type[position]);
            }
        }
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(
                TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        // Resumes the stored TakePhoto call, or rejects it, based on the permission outcome.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its pending state first, so a capture can survive the activity being
        // recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pick and capture results go to TakePhoto, which reports them back through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created lazily and wrapped by TakePhotoInvocationHandler, with this activity as the
     * InvokeListener, so that picker calls pass through invoke.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(
                    new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onSrcViewUpdate(ImageViewerPopupView popupView, int position) {

    }
}
