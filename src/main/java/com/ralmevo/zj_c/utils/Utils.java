/*
 * Collects static helpers for an Android client: a shared blocking dialog, device and install
 * checks, unit and time formatting, input validation, image sizing, and the session flow.
 * initUserData writes the server's login result into SPUtils (default store plus the "user" store)
 * and ConstantUtil statics, then signs in through TUIKit. The activity-only loginTencentIM later
 * rebuilds the same sign-in from those stored values, and logoutTencentIM wipes them.
 * getImageWidthHeight produces the pair that both params overloads consume. getTimeFormatText
 * parses with StrToDate and renders with DateToStr or DateYearToStr.
 */
package com.ralmevo.zj_c.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushManager;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.MainActivity;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.home.chanel.city_select.CityBean;
import com.ralmevo.zj_c.login.LoginActivity;
import com.ralmevo.zj_c.tuikit.login.UserInfo;
import com.ralmevo.zj_c.tuikit.uikit.TUIKit;
import com.ralmevo.zj_c.tuikit.uikit.base.IUIKitCallBack;
import com.ralmevo.zj_c.utils.view.SelectDialog;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {
    private static final long day = 86400000L;
    private static final long hour = 3600000L;
    private static final long minute = 60000L;
    private static final long month = 604800000L;

    /**
     * Single dialog shared by the whole process; showDialog and dismissDialog both work on this
     * one reference, so only one instance is tracked at a time.
     */
    public static SelectDialog selectDialog;

    public static void showDialog(Context context) {
        if (CheckUtil.IsEmpty(context))
            return;

        // An already visible dialog is left as is, so repeated calls do not stack dialogs;
        // otherwise a new one replaces the old reference.
        if (!CheckUtil.IsEmpty(selectDialog) && selectDialog.isShowing()) {
        } else {
            selectDialog = new SelectDialog(context, R.style.dialog);
            // The dialog cannot be dismissed by the back key, so every path that shows it must end
            // with dismissDialog.
            selectDialog.setCancelable(false);
            selectDialog.show();
        }
    }
    //判断定位是否在设置里打开了
    public static boolean isLocationServicesAvailable(Context context) {
        // Returns true when either the GPS or the network provider is enabled, so a device with
        // only network location counts as available.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        //          判断手机里是否开启了定位  return true 手机定位已打开   return false手机定位未打开
        return gps || network;
    }
    public static void dismissDialog(Context context){
        // The context argument is not used; only the shared dialog is checked and dismissed, and
        // nothing happens when none is showing.
        if ( !CheckUtil.IsEmpty(selectDialog) && selectDialog.isShowing() ) {
            selectDialog.dismiss();
        }
    }
    // 判断程序是否已经在运行  true：运行中；false：没有运行
    public static boolean isRun(Context context) {
        //管理任务栈（只要有Activity跑起来，就会有对应的任务栈。位于栈顶的Activity永远是用户正在操作的Activity）
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Scans at most 100 tasks and reports true as soon as one has this app's package as its
        // top or base activity, so the app counts as running even when another app's activity sits
        // on top of its task.
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : taskInfos) {

            if (info.topActivity.getPackageName().equals("com.ralmevo.zj_c") || info.baseActivity.getPackageName().equals("com.ralmevo.zj_c")) {
                isAppRunning = true;
                Log.i("ActivityService isRun()", info.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                break;
            }
        }
        Log.i("ActivityService isRun()", "com.ad 程序  ...isAppRunning......" + isAppRunning);

        return isAppRunning;
    }




    public void launchAppDetail(Context context,String appPkg, String marketPkg) {
        try {
            // An empty package returns without opening anything; all failures, such as no app
            // handling the market scheme, are printed and swallowed.
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With a market package the intent is pinned to that store; without one the system
            // chooses any handler of the market URI.
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK lets the call start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static int dip2px(Context context, float dpValue)
    {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
        // 3.0 gives 30.5, cast to 30.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }


    public static int px2dp(Context context, float pxValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 31px at density 2.0 gives 15.5 + 0.5 = 16.0, so 16dp.
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * 获取当前应用程序的版本名
     */
    public static String getAppVersionName(Context context) {
        // Stays empty when the package lookup fails, so callers get "" rather than an exception.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    public static boolean isWeiboInstalled(Context c) {
        // Walks every installed package and compares its lower-cased name with the fixed literal,
        // returning on the first match.
        List<PackageInfo> packages = c.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.toLowerCase(Locale.ENGLISH)
                        .equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否安装微信
     */
    public static boolean isWeixinInstalled(Context c) {
        // Same linear scan as isWeiboInstalled, with a break instead of an early return; false
        // also when the package list is null.
        boolean isWeixin = false;

        List<PackageInfo> packages = c.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);

                if (packageInfo.packageName.toLowerCase(Locale.ENGLISH)
                        .equals("com.tencent.mm")) {
                    isWeixin = true;
                    break;
                }
            }
        }
        return isWeixin;
    }

    /**
     * 是否安装ＱＱ客户端
     */
    public static boolean isQQClientInstalled(Context c) {
        // Same scan for a different package literal; the result is only as complete as the package
        // list the PackageManager returns.
        boolean isInstall = false;
        List<PackageInfo> packages = c.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.toLowerCase(Locale.ENGLISH)
                        .equals("com.tencent.mobileqq")) {
                    isInstall = true;
                    break;
                }
            }
        }
        return isInstall;
    }

 /**
     * 检查手机上是否安装了支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {

        // Checks for any activity that resolves the app's URI scheme instead of looking up a
        // package name; a null ComponentName means nothing can handle it.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }



    public static double getDouble(double d) {
        // BigDecimal(double) keeps the exact binary value before HALF_UP rounding to two places,
        // so 2.675, stored as slightly under that, becomes 2.67, while 1.236 becomes 1.24.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public static String getPath() {
        // Builds the image folder under external storage and returns the path string with a
        // trailing slash, ready for appending a file name.
        String path = Environment.getExternalStorageDirectory() + "/zhijiao_c/image/";
        File file = new File(path);
        // Creates the parent folder first, then the image folder itself; the mkdirs result does
        // not change the returned path.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        if (!file.mkdirs()) {
        }
        return path;
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more, e.g.
        // 13812345678.
        String expression = "^1[3456789]\\d{9}$";
        CharSequence inputStr = phoneNumber;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
    public static boolean isMobileNO(String mobiles){
        // Null or empty input returns false before the regex is applied.
        if(TextUtils.isEmpty(mobiles)){
            return false;
        }else{
            // Stricter than isPhoneNumberValid: the three-digit prefix must fall in the listed
            // ranges, e.g. 14[014-9] rejects 142 and 143, followed by exactly eight digits.
            String telRegex="^((13[0-9])|(14[014-9])|(15[0-35-9])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$";
            return mobiles.matches(telRegex);
        }
    }

    public static boolean isEmail(String email) {
        boolean isValid = false;
        String expression = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if(matcher.matches()){
            isValid = true;
        }
        return isValid;
    }

    public static FlexboxLayoutManager getFlexManager(Context mContext){
        // Items flow left to right, wrap onto new lines, and pack to the start of each line,
        // giving a tag-cloud style grid.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mContext);
        //主轴为水平方向，起点在左端。
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //按正常方向换行
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        //交叉轴的起点对齐。
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        return flexboxLayoutManager;
    }

    //根据本地时间取 day 天后上午 10点距现在的毫秒数
    public static long getFitSecondDayMills(int day){
        // Moves the current local date forward by day days and sets the clock to 10:00:00, then
        // subtracts now: day = 1 at 09:00 gives about 25 hours; day = 0 after 10:00 gives a
        // negative value.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_YEAR, day);
        calendar.set(Calendar.HOUR_OF_DAY, 10); //小时
        calendar.set(Calendar.MINUTE, 0); //分
        calendar.set(Calendar.SECOND, 0);//秒
        Date tomorrow = calendar.getTime();
        long timeMills = tomorrow.getTime() - System.currentTimeMillis();

        return timeMills;
    }


    //根据毫秒值换算成 时、分、秒 两位字符串数组
    public static String[] getTimeDateByMills(long time){
        // Hours are not capped at 24, so 90061000 ms yields {"25", "01", "01"}; each part is
        // zero-padded only when its decimal text has one character.
        Integer s = 1000;  //1s = 1000ms
        Integer m = s * 60;
        Integer h = m * 60;
        Integer d = h * 24;
        String[] timeDate = new String[3];
        /**
         * 时
         */
        Long hour = time/h;
        /**
         * 分
         */
        Long minute = (time - hour * h)/m;
        /**
         * 秒
         */
        Long second = (time - hour * h - minute * m)/s ;

        String h1 = hour+"";
        String m1 = minute+"";
        String s1 = second+"";

        if(hour.toString().length() == 1){
            h1 = "0"+hour;
        }
        if(minute.toString().length() == 1){
            m1 = "0"+minute;
        }
        if(second.toString().length() == 1){
            s1 = "0"+second;
        }

        timeDate[0] = h1;
        timeDate[1] = m1;
        timeDate[2] = s1;

        return timeDate;
    }

    //根据毫秒值换算成 时间字符串 eg：02天12小时20分13秒  12小时00分05秒  00分05秒
   public static String getFriendTime(long time) {
        // Splits the milliseconds into days, hours, minutes and seconds by successive integer
        // division, then drops leading zero units: 90061000 ms gives 01天01小时01分01秒, while 5000 ms
        // gives 00分05秒.
        Integer s = 1000;  //1s = 1000ms
        Integer m = s * 60;
        Integer h = m * 60;
        Integer d = h * 24;

        /**
         * 天
         */
        Long day = time / d;
        /**
         * 时
         */
        Long hour = (time - day * d) / h;
        /**
         * 分
         */
        Long minute = (time - day * d - hour * h) / m;
        /**
         * 秒
         */
        Long second = (time - day * d - hour * h - minute * m) / s;


        // Each part below 10 gets a leading zero; the first non-zero unit decides how many units
        // appear.
        if(day != 0){   //大于一天
            return  (day < 10 ? ("0" + day):day) +"天"+ (hour < 10 ? ("0" + hour):hour)+"小时"+ (minute < 10 ? ("0" + minute):minute)+"分"+ (second < 10 ? ("0" + second):second)+"秒";
        }else if(hour != 0){   //大于1小时
            return  (hour < 10 ? ("0" + hour):hour) +"小时"+ (minute < 10 ? ("0" + minute):minute)+"分"+ (second < 10 ? ("0" + second):second)+"秒";
        }else if (minute != 0){   //大于一分钟
            return  (minute < 10 ? ("0" + minute):minute) +"分"+ (second < 10 ? ("0" + second):second)+"秒";
        }else {
            //不足一分钟时显示 00分
            return  "00分" + (second < 10 ? ("0" + second):second)+"秒";
        }
    }

    //根据毫秒值换算成 时间字符串 eg：01:12:20:13
    public static String getFriendsTime(long time) {
        // Same breakdown as getFriendTime with colons instead of unit words: 3725000 ms gives
        // 01:02:05, 5000 ms gives 00:05.
        Integer s = 1000;  //1s = 1000ms
        Integer m = s * 60;
        Integer h = m * 60;
        Integer d = h * 24;

        /**
         * 天
         */
        Long day = time / d;
        /**
         * 时
         */
        Long hour = (time - day * d) / h;
        /**
         * 分
         */
        Long minute = (time - day * d - hour * h) / m;
        /**
         * 秒
         */
        Long second = (time - day * d - hour * h - minute * m) / s;


        if(day != 0){   //大于一天
            return  (day < 10 ? ("0" + day):day) +":"+ (hour < 10 ? ("0" + hour):hour)+":"+ (minute < 10 ? ("0" + minute):minute)+":"+ (second < 10 ? ("0" + second):second) +"";
        }else if(hour != 0){   //大于1小时
            return  (hour < 10 ? ("0" + hour):hour) +":"+ (minute < 10 ? ("0" + minute):minute)+":"+ (second < 10 ? ("0" + second):second) +"";
        }else if (minute != 0){   //大于一分钟
            return  (minute < 10 ? ("0" + minute):minute) +":"+ (second < 10 ? ("0" + second):second) +"";
        }else {
            //不足一分钟时显示 00 分
            return  "00:" + (second < 10 ? ("0" + second):second)+"";
        }
    }

    public static Uri getImageUri() {
        // The file name comes from the current time in milliseconds; only the parent folder is
        // created, the file itself is not.
        File outputImage = new File(Environment.getExternalStorageDirectory(), "/zhijiao_c/" + System.currentTimeMillis() + ".jpg");
        if (!outputImage.getParentFile().exists())
            outputImage.getParentFile().mkdirs();
        return Uri.fromFile(outputImage);
    }

    /**
     * 覆盖初始用户数据
     */
    public static void initUserData(JSONObject result, Activity activity){
        // optString yields "" and optInt yields 0 for missing keys, so absent fields overwrite the
        // stored values with empty or zero.
        String userId = result.optString("userId");
        String nikename = result.optString("nikename");
        String icon = result.optString("icon");
        String phone = result.optString("phone");
        String token = result.optString("token");
        String userSig = result.optString("userSig");
        String username = result.optString("username");
        Integer isPassWord = result.optInt("isPassWord");
        Integer isFirstLogin = result.optInt("isFirstLogin");
        String wxName = result.optString("wxName");
        String wbName = result.optString("wbName");
        String qqName = result.optString("qqName");

        // These two flags are always overwritten, even when the keys are missing, unlike the
        // optional flags further down.
        ConstantUtil.IS_FIRST_LOGIN = isFirstLogin;
        ConstantUtil.IS_PASS_WORD = isPassWord;

        // The token goes to the default SPUtils store while the profile goes to the "user" store;
        // logoutTencentIM clears them by the same split.
        SPUtils .getInstance().put("token", token);
        SPUtils .getInstance("user").put("userSig", userSig);
        SPUtils .getInstance("user").put("nikename", nikename);
        SPUtils .getInstance("user").put("username", username);
        SPUtils .getInstance("user").put("userId", userId);
        SPUtils .getInstance("user").put("user_img", icon);
        SPUtils .getInstance("user").put("phone", phone);
        SPUtils .getInstance("user").put("wxName", wxName);
        SPUtils .getInstance("user").put("wbName", wbName);
        SPUtils .getInstance("user").put("qqName", qqName);

        // userId is mirrored into ConstantUtil and the default store only when CheckUtil.IsEmpty
        // reports it as not empty, so an empty id leaves the previous values in place.
        if (!CheckUtil.IsEmpty(userId)) {
            ConstantUtil.USER_ID = userId;
            SPUtils.getInstance().put("userId", userId);
        }

        // Each of these flags changes only when its key is present, so a partial response keeps
        // earlier settings.
        if(!CheckUtil.IsEmpty(result.opt("isAddFriend")))
            ConstantUtil.IS_ADD_FRIEND = result.optInt("isAddFriend");
        if(!CheckUtil.IsEmpty(result.opt("isHome")))
            ConstantUtil.IS_HOME = result.optInt("isHome");
        if(!CheckUtil.IsEmpty(result.opt("isPhoneSearch")))
            ConstantUtil.IS_PHONE_SEARCH = result.optInt("isPhoneSearch");
        if(!CheckUtil.IsEmpty(result.opt("isRecommendFriend")))
            ConstantUtil.IS_RECOMMEND_FRIEND = result.optInt("isRecommendFriend");
        if(!CheckUtil.IsEmpty(result.opt("isUsernameSearch")))
            ConstantUtil.IS_USERNAME_SEARCH = result.optInt("isUsernameSearch");
	
        // The IM account id is the stored userId with the "general" prefix; the activity-only
        // loginTencentIM and logoutTencentIM rebuild it the same way from storage.
        loginTencentIM("general"+userId,userSig,activity);

    }

    /**
     * Expects userId to already carry the prefix, since it is handed unchanged to TUIKit and
     * XGPushManager; on success it opens MainActivity and finishes the calling activity.
     */
    public static void loginTencentIM(final String userId,String userSig, final Activity activity){
        //腾讯登录
        TUIKit.login(userId, userSig, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                // The failure toast is posted through ViewUtils.runOnUiThread so it is shown from
                // the UI thread whichever thread delivers the callback.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("DFDFDF"," TUIKit.login: "+errCode+errMsg);
                        ToastUtils.showShort("登录失败,请重试");
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                UserInfo.getInstance().setAutoLogin(true);
                // Binds push delivery to the same prefixed id used for IM, replacing any
                // previously bound account.
                XGPushManager.clearAndAppendAccount(activity, userId, XGPushManager.AccountType.UNKNOWN.getValue());
                ActivityUtils.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        });
    }

    /**
     * Silent re-login from the values initUserData stored; it adds the prefix itself because the
     * stored userId is the bare id, and unlike the three-argument overload it neither navigates
     * nor shows a toast.
     */
    public static void loginTencentIM(final Activity activity){
        //腾讯登录
        final String userId =SPUtils .getInstance("user").getString("userId");
        final String userSig =SPUtils .getInstance("user").getString("userSig");
        TUIKit.login("general"+userId, userSig, new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("DFDFDF"," TUIKit.login: "+errCode+errMsg);
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                UserInfo.getInstance().setAutoLogin(true);
                XGPushManager.clearAndAppendAccount(activity,"general"+userId, XGPushManager.AccountType.UNKNOWN.getValue());
            }
        });
    }

    public static void logoutTencentIM(Activity activity){
        //腾讯登出
        final String userId =SPUtils .getInstance("user").getString("userId");
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("DFDFDF"," TUIKit.login: "+errCode+errMsg);
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {
                // Only after TUIKit confirms logout are the session values wiped; on error nothing
                // is cleared and the user stays on the current screen.
                SPUtils .getInstance().put("token", "");
                SPUtils .getInstance().put("userId", "");
                SPUtils .getInstance("user").clear();

                ConstantUtil.token = "";
                ConstantUtil.USER_ID = "";

                ActivityUtils.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();

                // Auto-login is turned off so the next start does not sign back in with the
                // cleared session.
                UserInfo.getInstance().setAutoLogin(false);
                XGPushManager.delAccount(activity, "general"+userId);
            }
        });
    }
    /**
     * 点赞
     */
    public static String addZan(TextView zanNum){
        // Parses the label text as the current count, clamps negatives to 0 and adds one: "5"
        // becomes "6", "-2" becomes "1"; non-numeric text throws NumberFormatException.
        int num = Integer.parseInt(zanNum.getText().toString());
        if(num < 0)
            num = 0;
        num ++;
        return num+"";
    }
    public static String cancelZan(TextView zanNum){
        // Never returns below zero: "0" is first raised to 1 and then decremented back to "0"; "3"
        // becomes "2".
        int num = Integer.parseInt(zanNum.getText().toString());
        if(num - 1 < 0)
            num = 1;
        num --;
        return num+"";
    }

    /**
     * 通过 cityCode 获取城市名字
     */
    public static String getCityByCode(Context mContext,String cityCode){
        // Reads and parses the whole citys_data.json asset on each call, then returns the first
        // entry whose city_code equals cityCode, or "" when none matches.
        String cityName = "";

        String ChinaArea = new GetJsonDataUtil().getJson( mContext,"citys_data.json");//获取assets目录下的json文件数据
        //获取解析json对象
        Gson gson = new Gson();
        CityBean areaBean = gson.fromJson(ChinaArea, CityBean.class);

        for(int i = 0;i< areaBean.getData().size();i++){
            String code = areaBean.getData().get(i).getCity_code();
            if(code.equals(cityCode)){
                cityName = areaBean.getData().get(i).getCity_name();
                break;
            }
        }

        return cityName;
    }

    //通过图片url 解析宽度高度
    public static int[] getImageWidthHeight(String url){
        // Reads size from a name such as pic_640x480.jpg: the text after the first underscore is
        // split on x, giving width 640 and, from "480.jpg" split at the dot, height 480; any
        // missing part yields 0.
        int width = 0;
        int height = 0;
        int[] params = new int[2];

        if(!url.contains("_")){
            params[0] = width;
            params[1] = height;
            return params;
        }

        String imagParams = url.substring(url.indexOf("_")+1);
        if(!imagParams.contains("x")){
            //不含宽高参数
            params[0] = width;
            params[1] = height;
        }else{
            String[] arr = imagParams.split("x");
            width = Integer.parseInt(arr[0]);
            String str = arr[1];
            // Without a dot the width parsed above is discarded and both values stay 0, so callers
            // see the same result as for a URL without size.
            if(!imagParams.contains(".")){
                //不含后缀
                params[0] = 0;
                params[1] = height;
            }else {
                String[] arr2 = str.split("\\.");
                height = Integer.parseInt(arr2[0]);
                params[0] = width;
                params[1] = height;

            }
        }

        return params;
    }


    //输出 小于100米 或者 1.6km
    public static String getKmByM(int m){
        // Below 100 m a fixed text is returned; otherwise meters are rounded to tenths of a
        // kilometer: 1650 gives 16.5, rounded to 17, then 1.7km, and 100 gives 1.0km.
        String km = "";
        if(m < 100){
            km = "小于100米";
        }else {
            double a = (double)Math.round(m/100.0)/10;//四舍五入保留一位小数
            km = a + "km";
        }
        return km;
    }
    public static String getKmByM(double m){
        // Same rounding as the int overload, so 1649.9 and 1650.0 also give 1.6km and 1.7km.
        String km = "";
        if(m < 100){
            km = "小于100米";
        }else {
            double a = (double)Math.round(m/100.0)/10;//四舍五入保留一位小数
            km = a + "km";
        }
        return km;
    }
    /**
     * 单位分转化成单位元
     *
     * @param str 这个数值有可能是一个null,也有可能是"",这个需要注意一下
     */
    public static String fenToYuan(String str) {
        // Empty input returns "" at once; text that cannot be parsed is returned unchanged after
        // the stack trace is printed.
        if(CheckUtil.IsEmpty(str))
            return "";
        String result;
        NumberFormat format = NumberFormat.getInstance();
        try {
            // The number format of the default locale parses the cents and the quotient is printed
            // without grouping and at most two decimals: "12345" gives 123.45, "100" gives 1, "5"
            // gives 0.05.
            double d = format.parse(str).doubleValue() / 100;
            format.setGroupingUsed(false);
            // 最多两位小数
            format.setMaximumFractionDigits(2);
            result = format.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            result = str;
        }



        return result;
    }

    //转换显示格式
    public static String getFriendNum(int number){
        // Under 1000 the number is shown as is; from 1000 up it is divided by 10000 and truncated
        // to two decimals, so 12345 becomes 1.23 and 1000 becomes 0.10, with no unit suffix added.
        String text = "";

        if (number < 1000) { //小于1000 全显示
            text = "" + number;
        }

        if (number >= 1000) {    //大于等于一千 显示以万为单位的数值
            text = new BigDecimal(number).divide(new BigDecimal(10000), 2, BigDecimal.ROUND_DOWN).toString();
        }

        return text;
    }
    //转换显示格式
    public static String getFriendNum(String countText){
        // Same rule as the int overload after parsing the text; empty input returns "", and
        // non-numeric text throws NumberFormatException from parseInt.
        String text = "";
        if(CheckUtil.IsEmpty(countText))
            return text;

        int number = Integer.parseInt(countText);

        if (number < 1000) { //小于1000 全显示
            text = ""+number;
        }

        if (number >= 1000) {    //大于等于一千 显示以万为单位的数值
            text = new BigDecimal(number).divide(new BigDecimal(10000), 2, BigDecimal.ROUND_DOWN).toString();
        }

        return text;
    }

    public static LinearLayout.LayoutParams params(int[] params,LinearLayout.LayoutParams linearParams,int type){
        // Sizes an image view from its {width, height} pair, as returned by getImageWidthHeight,
        // with the app screen width as the base.
        int width = ScreenUtils.getAppScreenWidth();//全屏宽
        try {
            int bitmapWidth = params[0];
            int bitmapHeight = params[1];

            // Type 1: portrait or square images take a third of the screen, landscape ones the
            // screen width minus 250; on a 1080 screen a 600x900 image gets 360 wide and
            // 360*900/600 = 540 high.
            if(1  == type){
                if(bitmapWidth < bitmapHeight || bitmapWidth == bitmapHeight ){
                    linearParams.width = width / 3;//宽度为全屏宽的三分之一
                }else {
                    linearParams.width = width - 250;//宽度减去间隙 约为 全屏宽高
                }
                //根据图片的宽高比例来调整显示
                linearParams.height = linearParams.width*bitmapHeight/bitmapWidth;//按照比例调整高度
            }

            // Type 2 differs only for square images, which take the wide branch; any other type
            // leaves the params untouched.
            if(2  == type){
                if(bitmapWidth < bitmapHeight){
                    linearParams.width = width / 3;//宽度为全屏宽的三分之一
                }else {
                    linearParams.width = width - 250;//宽度减去间隙 约为 全屏宽高
                }
                //根据图片的宽高比例来调整显示
                linearParams.height = linearParams.width*bitmapHeight/bitmapWidth;//按照比例调整高度
            }

        }catch (Exception e){
            // A zero width pair makes the height division throw ArithmeticException, and a short
            // array throws an index error; both fall back to screen width minus 200 by 200 high.
            linearParams.width = width - 200;
            linearParams.height = 200;
        }

        return linearParams;

    }

    public static ConsecutiveScrollerLayout.LayoutParams params(int[] params,ConsecutiveScrollerLayout.LayoutParams linearParams,int type){
        // Same sizing as the LinearLayout overload, but the landscape margin is 300 for type 1 and
        // 200 for type 2.
        int width = ScreenUtils.getAppScreenWidth();//全屏宽
        try {
            int bitmapWidth = params[0];
            int bitmapHeight = params[1];

            if(1  == type){
                if(bitmapWidth < bitmapHeight || bitmapWidth == bitmapHeight ){
                    linearParams.width = width / 3;//宽度为全屏宽的三分之一
                }else {
                    linearParams.width = width - 300;//宽度减去间隙 约为 全屏宽高
                }
                //根据图片的宽高比例来调整显示
                linearParams.height = linearParams.width*bitmapHeight/bitmapWidth;//按照比例调整高度
            }

            if(2  == type){
                if(bitmapWidth < bitmapHeight){
                    linearParams.width = width / 3;//宽度为全屏宽的三分之一
                }else {
                    linearParams.width = width - 200;//宽度减去间隙 约为 全屏宽高
                }
                //根据图片的宽高比例来调整显示
                linearParams.height = linearParams.width*bitmapHeight/bitmapWidth;//按照比例调整高度
            }

        }catch (Exception e){
            linearParams.width = width - 200;
            linearParams.height = 200;
        }

        return linearParams;

    }

    //格式转变  今年且超过一星期: 2019-01-24 15:22:33  -> 1月24日   往年: 2019-01-24 15:22:33  -> 2019年1月24日
    public static String getTimeFormatText(String time) {
        // Returns null for empty or unparsable input, so callers must handle a null label.
        String date = null;

        final int MIN = 1000 * 60;//一分钟
        final int HOUR = MIN * 60;//一小时
        final int DAY = HOUR * 24;//一天
        final long MONTH = DAY * 7;//一个星期

        if (CheckUtil.IsEmpty(time))//都为空
            return date;
        Date date2 = StrToDate(time);//Date date;//指定年月日
        if(date2 == null)
            return date;

        Calendar calendar=Calendar.getInstance();
        // Compares the first four characters of the input with the current calendar year; any
        // other year goes straight to the full date with year.
        if (time.substring(0, 4).equals(calendar.get(Calendar.YEAR) + "")) {//如果年一样
            //返回日期格式的文本
            long diff = new Date().getTime() - date2.getTime();
            long r = 0;
            if (diff > MONTH) {//大于一个星期
                r = (diff / MONTH);//获取相差了几个星期
                date = DateToStr(date2);//返回日期格式的文本
            } else if (diff > DAY) {//大于一天
                r = (diff / DAY);//获取相差了几天
                date = r + "天前";
            } else if (diff > HOUR) {//大于一小时
                r = (diff / HOUR);//获取相差了几小时
                date = r + "小时前";
            } else if (diff > MIN) {
                r = (diff / MIN);//获取相差了几分钟
                date = r + "分钟前";
            } else {
                date = "刚刚";
            }
        } else {//如果年不一样,表示 大于1年，直接展示日期
            date = DateYearToStr(date2);//返回日期格式的文本
        }

        return date;

    }


    // 格式：月 日
    public static String DateToStr(Date date) {

        // Formats with the default locale and no leading zeros, so 2019-01-24 becomes 1月24日.
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        String str = format.format(date);
        return str;
    }

    // 格式：年 月 日
    public static String DateYearToStr(Date date) {

        // Same as DateToStr with the year in front, e.g. 2019年1月24日.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
        String str = format.format(date);
        return str;
    }

    // 格式：年－月－日 小时：分钟：秒
    public static Date StrToDate(String str) {

        // Expects the exact pattern yyyy-MM-dd HH:mm:ss in local time; a parse failure is printed
        // and null is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
