/*
 * Lets the user view and edit sex, birthday, city, nickname and avatar. Each onResume fetches
 * /general/personal/getCacheInfo/, fills the labels and stores the name and icon in the "user"
 * preferences. The sex picker, the birthday picker and the avatar upload each post to
 * /general/personal/updateInfo/, and any response from that endpoint triggers a refetch. The
 * avatar path runs from the upload dialog through TakePhoto to takeSuccess, which rescales large
 * images and uploads them; upSuccess then posts the returned URL. TakePhoto is created before
 * super.onCreate, and this activity forwards activity results, saved state and permission results
 * to it.
 */
package com.ralmevo.zj_c.my.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.nanchen.compresshelper.CompressHelper;
import com.ralmevo.zj_c.BaseActivity;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.ServerCode;
import com.ralmevo.zj_c.home.chanel.city_select.CitySelectActivity;
import com.ralmevo.zj_c.http.InputToJson;
import com.ralmevo.zj_c.http.NetUtils;
import com.ralmevo.zj_c.tuikit.uikit.component.CircleImageView;
import com.ralmevo.zj_c.utils.CheckUtil;
import com.ralmevo.zj_c.utils.Constants;
import com.ralmevo.zj_c.utils.Utils;
import com.ralmevo.zj_c.utils.takephoto.app.TakePhoto;
import com.ralmevo.zj_c.utils.takephoto.app.TakePhotoImpl;
import com.ralmevo.zj_c.utils.takephoto.compress.CompressConfig;
import com.ralmevo.zj_c.utils.takephoto.model.InvokeParam;
import com.ralmevo.zj_c.utils.takephoto.model.TContextWrap;
import com.ralmevo.zj_c.utils.takephoto.model.TResult;
import com.ralmevo.zj_c.utils.takephoto.permission.InvokeListener;
import com.ralmevo.zj_c.utils.takephoto.permission.PermissionManager;
import com.ralmevo.zj_c.utils.takephoto.permission.TakePhotoInvocationHandler;
import com.ralmevo.zj_c.utils.view.UpLoadFileUtils;
import com.ralmevo.zj_c.utils.view.UploadPicDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener, NetUtils.Callback, TakePhoto.TakeResultListener, InvokeListener, UpLoadFileUtils.UpCallBack {
    private TextView nickName, birthDay, sex;
    private TextView city;
    private CircleImageView header_img;
    /**
     * Options for the sex picker; the picker's selected index is looked up in this list to decide
     * the value sent to the server.
     */
    private List<String> sexs = new ArrayList<>();
    private BasePopupView uploadPicDialog;
    private TakePhoto takePhoto;
    /**
     * A TakePhoto call that is waiting on a runtime permission, stored by invoke and handed back
     * in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and restored before super.onCreate, and the dialog listener uses
        // the takePhoto field directly, so this must run before any avatar tap.
        getTakePhoto().onCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setLeftTextOrImageListener(this);
        setMiddleTitleText("个人资料设置");
    }

    @Override
    protected void initView() {
        super.initView();
        initActionBar();
        nickName = findViewById(R.id.nickName);
        sex = findViewById(R.id.sex);
        city = findViewById(R.id.city);
        birthDay = findViewById(R.id.birthDay);
        header_img = findViewById(R.id.header_img);
        findViewById(R.id.nickBtn).setOnClickListener(this);
        findViewById(R.id.birthDayBtn).setOnClickListener(this);
        findViewById(R.id.sexBtn).setOnClickListener(this);
        findViewById(R.id.cityBtn).setOnClickListener(this);
        header_img.setOnClickListener(this);

        // Order matters: index 0 is 男 and index 1 is 女, which is how popSexPicker maps the chosen
        // option.
        sexs.add("男");
        sexs.add("女");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the profile each time the screen comes to the foreground, including on return
        // from the nickname and city screens.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        try {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.rl_left_imageview:
                    finish();
                    break;
                case R.id.header_img:
                    GetLocalPhoto();
                    break;
                case R.id.nickBtn:
                    ActivityUtils.startActivity(new Intent(AccountSettingActivity.this, NickNameSettingActivity.class));
                    break;
                case R.id.sexBtn:
                    popSexPicker();
                    break;
                case R.id.birthDayBtn:
                    popTimePicker();
                    break;
                case R.id.cityBtn:
                    // The placeholder text means no city is chosen yet, so an empty string is
                    // passed to CitySelectActivity instead of the prompt.
                    String mCity = city.getText().toString().equals("选择你所在的城市") ? "" : city.getText().toString();
                    ActivityUtils.startActivityForResult(this, new Intent(AccountSettingActivity.this, CitySelectActivity.class).putExtra("city", mCity), 1002);

                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so TakePhoto can handle the gallery and camera results it started;
        // request 1002 with result 2001 is the city picker's reply.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == 2001) {
            String mcity = data.getStringExtra("city");
            // The city is only written to the label; no update request is sent for it here, and
            // getCacheInfo responses do not change this view.
            city.setText(mcity);
        }
    }

    private void popSexPicker() {
        /**
         * 条件选择器初始化，更多设置请查阅api
         */
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Maps the chosen index back to its label and sends 1 for 男 and 0 for 女, e.g.
                // options1 = 1 gives 女 and the value "0".
                updateSex(sexs.get(options1).equals("男") ? "1" : "0");
            }
        })
                .setTitleText("性别选择") //标题
                .setLineSpacingMultiplier(1.9f) //设置两端文字的行间距
                .setTitleColor(getResources().getColor(R.color.text_333333))
                .setDividerColor(getResources().getColor(R.color.line))
                .setTextColorCenter(getResources().getColor(R.color.text_333333))
                .setCancelColor(getResources().getColor(R.color.text_333333))
                .setSubmitColor(Color.parseColor("#378AFA"))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .setContentTextSize(16)
                .setTitleSize(16)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(sexs);
        pvOptions.show();

    }

    private void popTimePicker() {


        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The literals 00 and 01 are 0 and 1, and Calendar months start at 0, so the range runs
        // from January 1, 1900 to today's date.
        startDate.set(1900, 00, 01);
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        // Month 10 is November, so the wheel opens on 1994-11-17 until the user scrolls.
        selectedDate.set(1994, 10, 17);
        TimePickerView pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // Formats the date as yyyy-MM-dd, e.g. 1994-11-17, which is the string sent in the
                // birthday update.
                String time = TimeUtils.date2String(date, "yyyy-MM-dd");
                updateBirth(time);

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setGravity(Gravity.CENTER)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.text_333333))
                .setTitleColor(getResources().getColor(R.color.text_333333))
                .setTitleSize(15)
                .setLineSpacingMultiplier(1.9f)
                .setContentTextSize(15)
                .setTitleText("日期选择")
                .setLabel("年", "月", "日", "", "", "")
                .setLunarCalendar(false)
                .build();

        pvCustomTime.show();

    }


    private void getUserInfo() {
        // The loading dialog is shown after the request is queued; onResponse or onError dismisses
        // it.
        NetUtils.getDataByGet(NetUtils.getHttpGetBuilder(), "/general/personal/getCacheInfo/", this);
        Utils.showDialog(this);
    }

    private void updateSex(String sex) {
        // Sex, birthday and avatar updates all post to the same endpoint, so onResponse cannot
        // tell them apart and answers each one the same way.
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().
                        content(InputToJson.setUserSex(sex)),
                "/general/personal/updateInfo/", this);
        Utils.showDialog(this);

    }

    private void updateBirth(String birth) {
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().
                        content(InputToJson.setUserBirth(birth)),
                "/general/personal/updateInfo/", this);
        Utils.showDialog(this);

    }

    private void updateHead(String head) {
        NetUtils.getDataByPost(NetUtils.postHttpGetBuilder().
                        content(InputToJson.setUserHead(head)),
                "/general/personal/updateInfo/", this);
        Utils.showDialog(this);

    }

    @Override
    public void onError(Call call, Exception e, int id, String url) {
        try {
            Utils.dismissDialog(this);

        } catch (Exception ex) {

        }
    }

    @Override
    public void onResponse(String response, int id, final String url) {
        try {
            Utils.dismissDialog(this);


            // Responses are routed by the endpoint path, which must match the strings used when
            // the requests were sent.
            switch (url) {
                case "/general/personal/getCacheInfo/":
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        if (code == ServerCode.CODE_SUCCESS) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // optInt returns 0 when sex is missing, and the label below shows 0 as
                            // 女.
                            int sexy = data.optInt("sex");
                            String birthDate = data.optString("birthDate");
                            String icon = data.optString("icon");
                            String nike = data.optString("nikename");
                            // The name and icon URL are written to the "user" preferences on each
                            // successful fetch, replacing earlier values.
                            SPUtils.getInstance("user").put("nikename", nike);
                            SPUtils.getInstance("user").put("user_img", icon);
                            sex.setText(sexy == 0 ? "女" : "男");
                            nickName.setText(CheckUtil.IsEmpty(nike) ? "未设置" : nike);
                            birthDay.setText(CheckUtil.IsEmpty(birthDate) ? "选择生日" : birthDate);
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.mipmap.defalt_sfang)
                                    .override(Target.SIZE_ORIGINAL);
                            Glide.with(this).load(icon).apply(options).into(header_img);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "/general/personal/updateInfo/":
                    // Any update response, whatever its code, triggers a fresh fetch so the labels
                    // show what the server now holds.
                    getUserInfo();
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void GetLocalPhoto() {


        // The dialog's buttons report to the onclick listener below, which dismisses the dialog
        // after starting the pick.
        uploadPicDialog =
                new XPopup.Builder(this)
                        .moveUpToKeyboard(false) //如果不加这个，弹窗会移动到软键盘上面
                        .asCustom(new UploadPicDialog(this, onclick))
                        .show();

    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.upimg_album_pic://打开相册


                    // No compression config is set on this path, so takeSuccess falls back to the
                    // original path when no compressed path is returned.
                    takePhoto.onPickFromGallery();


                    break;

                case R.id.upimg_carema_pic: //拍照
                    Uri imageUri = Utils.getImageUri();
                    takePhoto.onPickFromCapture(imageUri);
                    // Builds a compression config with a max size of 50 * 1024 = 51200 and a max
                    // pixel value of 800, and enables it on TakePhoto after the capture call.
                    CompressConfig compressConfig = new CompressConfig.Builder()
                            .setMaxSize(50 * 1024)
                            .setMaxPixel(800)
                            .create();
                    takePhoto.onEnableCompress(compressConfig, false);

                    break;
            }
            // Runs for every tap that passes the fast-click check, whichever button was pressed.
            uploadPicDialog.dismiss();
        }

    };

    @Override
    public void takeSuccess(final TResult result) {
        // Prefers the compressed file and falls back to the original when the compressed path is
        // empty.
        String path = CheckUtil.IsEmpty(result.getImage().getCompressPath()) ? result.getImage().getOriginalPath() : result.getImage().getCompressPath();
        if (!CheckUtil.IsEmpty(path)) {
            File file = new File(path);

            // Files larger than Constants.IMG_SIZE_LIMIIT are rescaled before upload and smaller
            // ones are uploaded unchanged; an empty path uploads nothing.
            if (file.length() > Constants.IMG_SIZE_LIMIIT) {
                comPress(path);
            } else {
                upImg(file);
            }
        }

    }

    /**
     * Failed and cancelled picks are ignored, so the current avatar stays in place.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    private void comPress(String path1) {
        int h;
        int w;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions into options, without decoding pixels, to choose the
        // target size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path1, options);
        h = options.outHeight;
        w = options.outWidth;
        File file = null;
        // Scales so the shorter side becomes 1080, using integer division: a 3000 x 4000 portrait
        // gives 1080 x 1440, and a 4000 x 3000 landscape gives 1440 x 1080; square images take the
        // landscape branch.
        if (h > w) {//竖图片

            file = press(new File(path1), 1080, h * 1080 / w);
        } else {
            file = press(new File(path1), w * 1080 / h, 1080);
        }
        // Only a non-null result from press is uploaded.
        if (file != null) {
            upImg(file);
        }


    }
    String pathee = "";
    /**
     * Names the output after the current time in milliseconds and writes it into Utils.getPath()
     * as a JPEG at quality 100, within the given width and height bounds.
     */
    private File press(File file, int w, int h) {
        String CurrentTime = "" + TimeUtils.getNowMills();

        pathee = Utils.getPath() + CurrentTime + ".jpeg";
        File newFile = new CompressHelper.Builder(this)
                .setMaxWidth(w)
                .setMaxHeight(h)

                .setQuality(100)

                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                // 设置压缩为jpg格式
                .setDestinationDirectoryPath(Utils.getPath())
                .setFileName("" + CurrentTime)
                .build()
                .compressToFile(file);
        return newFile;

    }


    private void upImg(File path) {
        // Shows the loading dialog for the upload, tagged "img"; upSuccess or upFailure dismisses
        // it.
        Utils.showDialog(this);
        UpLoadFileUtils mUpLoadFileUtils = new UpLoadFileUtils();
        mUpLoadFileUtils.startUpFile(path.getAbsolutePath(), this, "img");


    }

    @Override
    public void upSuccess(PutObjectRequest request, PutObjectResult result, String url, Long time, String way) {
        Utils.dismissDialog(this);

        // The uploaded file's URL becomes the new avatar, which then goes through the shared
        // update-and-refetch path.
        updateHead(url);


    }

    @Override
    public void upFailure(PutObjectRequest request, ClientException clientExcepiton, ServiceException serviceException) {
        // On failure only the dialog is closed; no update request is made.
        Utils.dismissDialog(this);

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // When the permission check must wait for the user, the pending call is kept so it can
        // resume after the system dialog returns.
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
        // Hands the stored invokeParam and the request outcome to TakePhoto's permission handling.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    //获取TakePhoto实例
    public TakePhoto getTakePhoto() {
        // Created once, on first use, and wrapped by TakePhotoInvocationHandler bound to this
        // activity as its InvokeListener.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves TakePhoto's state so the getTakePhoto().onCreate call can restore it when the
        // activity is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
