/*
 * Sets up the app process at startup and tracks whether the app is in the foreground. onCreate
 * configures screen scaling, records the screen size, starts the chat kit, map, crash-report and
 * push libraries, and opens the database last. A lifecycle callback counts started activities;
 * when the count reaches zero it switches offline push to background mode and listens for new chat
 * messages to post notifications, and the next start undoes both. On phones, rotation retunes the
 * design size used for scaling.
 */
package com.ralmevo.zj_c;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.lzy.ninegrid.NineGridView;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.ralmevo.zj_c.share.ShareEntity;
import com.ralmevo.zj_c.sqlite.DaoMaster;
import com.ralmevo.zj_c.sqlite.DaoSession;
import com.ralmevo.zj_c.sqlite.GreenDaoUpgradeHelper;
import com.ralmevo.zj_c.tuikit.MessageNotification;
import com.ralmevo.zj_c.tuikit.tpns.TPNSUtils;
import com.ralmevo.zj_c.tuikit.uikit.TUIKit;
import com.ralmevo.zj_c.tuikit.uikit.base.IMEventListener;
import com.ralmevo.zj_c.tuikit.uikit.config.CustomFaceConfig;
import com.ralmevo.zj_c.tuikit.uikit.config.GeneralConfig;
import com.ralmevo.zj_c.tuikit.uikit.config.TUIKitConfigs;
import com.ralmevo.zj_c.tuikit.uikit.modules.conversation.ConversationManagerKit;
import com.ralmevo.zj_c.utils.NineImageLoader;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

public class MyApplication extends MultiDexApplication {
  //    配置支持多dex 的分包app
  private static Context mAppContext;
  /**
   * Set only by setDatabase at the end of onCreate, so anything run earlier in onCreate that asks
   * for the session gets null.
   */
  private DaoSession daoSession;
  private DaoMaster daoMaster;
  private SQLiteDatabase db;
  /**
   * Filled from the app name in onCreate and used as the log tag; it is null until then.
   */
  public static String TAG; //appName
  public static String weChatAppId = "YOUR_WECHAT_APP_ID";

  @Override
  public void onCreate() {
    super.onCreate();
    //设置自定义Fragment
    AutoSizeConfig.getInstance().setCustomFragment(true);
    //确保主进程中执行
    AutoSize.initCompatMultiProcess(this);

    // Chooses the scaling design size by device class; it uses isTabletDevice, so it only needs
    // the resources that are already available here.
    setConsentLayout();
    // 获取屏幕尺寸
    getWindow();
    // Gives other code a fresh shared share object each time the process starts.
    ConstantUtil.shareEntity = new ShareEntity();
    TAG = AppUtils.getAppName();
    // Kept statically so getAppContext works without an activity; it is null before this line
    // runs.
    mAppContext = getApplicationContext();
    //获取配置
    TUIKitConfigs configs = TUIKit.getConfigs();
    //配置SDK自定义配置
    configs.setSdkConfig(new V2TIMSDKConfig());
    //配置表情自定义
    configs.setCustomFaceConfig(new CustomFaceConfig());
    //设置通用配置
    configs.setGeneralConfig(new GeneralConfig());
    //初始化TUIKit
    TUIKit.init(this, 1400448265, configs);
    //初始化 SDKInitializer
    SDKInitializer.initialize(this);
    // Coordinates exchanged with the map SDK are treated as BD09LL latitude and longitude from
    // here on.
    SDKInitializer.setCoordType(CoordType.BD09LL);
    //初始化Bugly
    Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    // Push is initialised before it is registered; registerPush relies on that setup.
    TPNSUtils.initPush(this);
    TPNSUtils.registerPush(this);

    //提交隐私协议授权结果
    MobSDK.submitPolicyGrantResult(true, null);

    //图片加载优化
    ViewTarget.setTagId(R.id.glideIndexTag);
    // From here on, every activity start and stop is counted to decide foreground and background.
    registerActivityLifecycleCallbacks(new StatisticActivityLifecycleCallback());

    NineGridView.setImageLoader(new NineImageLoader());

    //绑定数据库
    setDatabase();

  }


  /**
   * Detects app-level foreground and background from activity start and stop counts, ignoring the
   * stop and start pair caused by a configuration change.
   */
  class StatisticActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Started minus stopped activities; zero means nothing of this app is visible.
     */
    private int foregroundActivities = 0;
    private boolean isChangingConfiguration;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Log.i(TAG, "onActivityCreated bundle: " + savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
      foregroundActivities++;
      // Rotation trace: the stop makes the count 0 with the flag true, so background is skipped.
      // The recreated activity's start makes it 1 with the flag still true, so foreground is
      // skipped too.
      if (foregroundActivities == 1  && !isChangingConfiguration) {
        // 应用切到前台处理
        Log.i(TAG, "application enter foreground");
        V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
          @Override
          public void onSuccess() {
            Log.i(TAG, "doForeground success");
          }

          @Override
          public void onError(int code, String desc) {
            Log.e(TAG, "doForeground err = " + code + ", desc = " + desc);
          }
        });
        // Back in the foreground, new messages no longer go through the notification listener, and
        // any pending notification timeout is cancelled.
        TUIKit.removeIMEventListener(mIMEventListener);
        ConversationManagerKit.getInstance().removeUnreadWatcher(mUnreadWatcher);
        MessageNotification.getInstance().cancelTimeout();
      }
      // Cleared after every start, so the flag only ever affects the start that directly follows a
      // configuration-change stop.
      isChangingConfiguration = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
      foregroundActivities--;
      // This records whether the stop is for a configuration change such as rotation. Such a stop
      // does not count as going to the background, and the next start reads the flag, clears it,
      // and then does not count as entering the foreground.
      isChangingConfiguration = activity.isChangingConfigurations();
      if (foregroundActivities == 0 && !isChangingConfiguration) {
        // 应用切到后台处理
        Log.i(TAG, "application enter background");
        // The current unread total is handed to the push manager as the app goes to the
        // background.
        int unreadCount = ConversationManagerKit.getInstance().getUnreadTotal();
        V2TIMManager.getOfflinePushManager().doBackground(unreadCount, new V2TIMCallback() {
          @Override
          public void onSuccess() {
            Log.i(TAG, "doBackground success");
          }

          @Override
          public void onError(int code, String desc) {
            Log.e(TAG, "doBackground err = " + code + ", desc = " + desc);
          }
        });
        // Added only in the background and removed on the next foreground entry, so at most one
        // registration is active per cycle.
        TUIKit.addIMEventListener(mIMEventListener);
        ConversationManagerKit.getInstance().addUnreadWatcher(mUnreadWatcher);
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Each new message that arrives while the listener is registered is passed to
     * MessageNotification.
     */
    private IMEventListener mIMEventListener = new IMEventListener() {
      @Override
      public void onNewMessage(V2TIMMessage msg) {
        MessageNotification.getInstance().notify(msg);
      }
    };

    //监听未读消息数
    private ConversationManagerKit.MessageUnreadWatcher mUnreadWatcher = new ConversationManagerKit.MessageUnreadWatcher() {
      @Override
      public void updateUnread(int count) {
      }
    };
  }


  // 适配平板的适配方案 横竖屏切换
  public static boolean isTabletDevice(Context activity) {
    // Masks out the screen size bits and treats LARGE or XLARGE as a tablet. NORMAL, for example,
    // is below LARGE, so a typical phone returns false.
    return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
        >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /**
   * 配置设备尺寸
   **/
  private void setConsentLayout() {
    // Tablets scale against 500x300 dp; phones scale against 375x850 dp. Font scale is excluded in
    // both cases.
    if (isTabletDevice(this)) {  // 判断是否为平板设备,如果是则为适配方案二
      AutoSizeConfig.getInstance()
          .setExcludeFontScale(true)
          .setDesignWidthInDp(500)  //平板设备的适配尺寸
          .setDesignHeightInDp(300);
    } else {
      AutoSizeConfig.getInstance()
          .setExcludeFontScale(true)
          .setDesignWidthInDp(375)
          .setDesignHeightInDp(850);
    }
  }

  /**
   * 绑定数据库
   **/
  private void setDatabase() {
    // getWritableDatabase opens the named database, DaoMaster wraps it, and newSession gives the
    // session shared through getDaoSession.
    GreenDaoUpgradeHelper helper = new GreenDaoUpgradeHelper(this, "KYWG-db", null);
    db = helper.getWritableDatabase();
    daoMaster = new DaoMaster(db);
    daoSession = daoMaster.newSession();
  }

  public DaoSession getDaoSession() {
    return daoSession;
  }

  public SQLiteDatabase getDb() {
    return db;
  }

  // 监视屏幕方向来指定布局
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reads orientation from the current resources; tablets keep their startup design size in both
    // branches.
    int ori = getResources().getConfiguration().orientation;
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
      if (isTabletDevice(this)) {

      } else {//手机端横向适配
        //设置自定义Fragment
        AutoSizeConfig.getInstance().setCustomFragment(true);
        //确保主进程中执行
        AutoSize.initCompatMultiProcess(this);
        // A landscape phone widens the design to 675 dp. Portrait restores the startup 375x850 dp.
        AutoSizeConfig.getInstance()
            .setExcludeFontScale(true)
            .setDesignWidthInDp(675)
            .setDesignHeightInDp(850);
      }
    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
      if (isTabletDevice(this)) {

      } else {//手机端竖向适配
        //设置自定义Fragment
        AutoSizeConfig.getInstance().setCustomFragment(true);
        //确保主进程中执行
        AutoSize.initCompatMultiProcess(this);
        AutoSizeConfig.getInstance()
            .setExcludeFontScale(true)
            .setDesignWidthInDp(375)
            .setDesignHeightInDp(850);
      }
    }
  }

  public static Context getAppContext() {
    return mAppContext;
  }

  /**
   * Stores the default display size in pixels into ConstantUtil once at startup;
   * onConfigurationChanged does not refresh it after rotation.
   */
  public void getWindow() {
    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
    //为获取屏幕宽、高
    @SuppressWarnings("deprecation") int width = wm.getDefaultDisplay().getWidth();
    //为获取屏幕宽、高
    @SuppressWarnings("deprecation") int height = wm.getDefaultDisplay().getHeight();
    ConstantUtil.width = width;
    ConstantUtil.height = height;
  }

  //多dex配置
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed in attachBaseContext so that classes in secondary dex files can load before
    // onCreate runs.
    MultiDex.install(this);
  }
}
