/*
 * Holds process-wide static values that many screens read and write: login and location flags,
 * selected ids, paging size, message counters, share data, countdown timer lists and integer event
 * codes. The fields are plain mutable statics with no synchronization. Apart from the final
 * constants, every value returns to its initializer when the process restarts, because none of it
 * is persisted.
 */
package com.ralmevo.zj_c;

import android.os.CountDownTimer;

import com.ralmevo.zj_c.home.home.PinListBean;
import com.ralmevo.zj_c.share.ShareEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 常量和参数统一存储
 */
public class ConstantUtil {
    public static Integer IS_FIRST_LOGIN=IS_FIRST_LOGIN = 0; //初始化是否登录判断
    public static Integer IS_PASS_WORD=IS_FIRST_LOGIN = 0; //初始化是否设置了密码
    public static boolean IS_INTENT = false; //用户是否为了认证跳转 true--认证 false--登录
    public static int ACTIVITY_TYPE = 0; //用户定位的类型
    public static String TEAM_ID; //转让或出售的ID
    public static String PRICE; //转让或出售的价格
    public static String USER_ID;
    public static String CITY_CODE;
    public static String CITY;
    public static String GPS_CITY_CODE; //GPS城市code
    public static String GPS_CITY;  //GPS城市name
    public static boolean VIEW_STATUS=false; //简历查看状况
    public static boolean IS_LOAD=false; //个人信息页面跳转
    public static double GPS_longitude; //经度
    public static double GPS_latitude; //纬度
    public static String MAP_POINT; //地图到店点
    public static int REQUEST_COUNT; //地图请求次数
    /**
     * Kept as the string "10" rather than an int, so callers that need a number must parse it.
     */
    public static String PAGE_SIZE = "10"; //页面容量
    public static String TEXT;

    public static boolean IS_SEND_MESSAGE = false; //发送消息首页刷新
    public static boolean IS_REFRESH = false; //首页刷新
    public static boolean IS_CHANGE_CITY = false; //城市切换
    public static boolean IS_AUTO = false; //是否重新获取位置
    public static boolean IS_FULL_PLAYING = false; //视频是否为全屏
    public static boolean IS_SHARED;
    public static String INTENT_PHONE;
    public static boolean isBehavior;
    public static boolean isHistory;

    /**
     * Exists only in memory as a static field, so it is gone after a process restart.
     */
    public static String token; //token

    public static int TYPE = 0;
    public static int HOME_PAGE = 0;
    public static String CUSTOM_TYPE;
    //个人头像
    public static String IMAGE_URL;

    public static PinListBean detailBean;
    public static long SHOP_ID;
    public static long FEED_ID = 0;

    /**
     * These start as null, so readers must handle the unset case.
     */
    public static String CARD_TYPE = null;
    public static String CARD_NICKNAME = null;
    public static String CARD_HEADIMG = null;
    public static String CARD_USERID = null;
    public static String ID = null;

    public static long RELATION_ID;
    public static int RELATION_TYPE;

    //消息图标数字
    public static int MESSAGE_NUM = 0;
    public static int MESSAGE_NUM_FRIEND = 0;
    //朋友提醒消息图标数字
    public static int MESSAGE_NUM_FRIEND_NO_READ = 0;

    public static int IS_USERNAME_SEARCH = 0;
    public static int IS_PHONE_SEARCH = 0;
    public static int IS_HOME = 0; //是否首页显示

    //存储分享信息
    public static ShareEntity shareEntity;

    public static int CONSTANTUTIL_ZERO = 0;
    //是否查看过主播推荐
    public static int IS_RECOMMEND_FRIEND = 0;
    public static int IS_ADD_FRIEND = 0;
    public static long WAIT_TIME = 100;

    //物流单号,快递名称,拼接成字符串
    public static String logisticsNo;
    public static String logisticsName;

    public static final String CUSTOMER_PHONE = "客服电话：400-000-0000";

    /**
     * Each list holds a reference to every timer added to it until the timer is removed,
     * independent of the screen that created it.
     */
    public static List<CountDownTimer> countDownTimers = new ArrayList<>();
    public static List<CountDownTimer> countDownTimersPin = new ArrayList<>();
    public static List<String> list;

    //防重点击时长定义
    public static int ONCLICK_MIN_TIME = 700;

    /**
     * 微信支付后支付结果标志  0成功  1失败  2回退
     */
    public static int WECHAT_TYPE = 0;

    /**
     * The event codes run from 200 to 218 and each value is distinct; reusing one would make two
     * events indistinguishable.
     */
    public static final int EVENTBUS_TWO_ZERO = 200;  //查看详情收藏赞成功，操作视频后事件通信
    public static final int EVENTBUS_TWO_ONE = 201;  //操作管理视频
    public static final int EVENTBUS_TWO_TWO = 202;  //增加视频点赞数
    public static final int EVENTBUS_TWO_THREE = 203;  //增加服务点赞数
    public static final int EVENTBUS_TWO_FOUR = 204;
    public static final int EVENTBUS_TWO_FIVE = 205; //修改点赞数
    public static final int EVENTBUS_TWO_SIX = 206; //修改收藏
    public static final int EVENTBUS_TWO_SEVEN = 207; //修改赞状态
    /**
     * Uses 218, placed here out of numeric order; 208 is not defined in this class.
     */
    public static final int EVENTBUS_TWO_EIGHTTEEN = 218;

    public static final int EVENTBUS_TWO_NINE = 209; //修改收藏状态
    public static final int EVENTBUS_TWO_TEN = 210; //修改赞
    public static final int EVENTBUS_TWO_ELEVEN = 211; //修改收藏状态
    public static final int EVENTBUS_TWO_TWELVE = 212; //修改视频的赞
    public static final int EVENTBUS_TWO_THIRTEEN = 213; //修改视频的收藏状态的
    public static final int EVENTBUS_TWO_FOURTEEN = 214; //修改服务的赞
    public static final int EVENTBUS_TWO_FIVETEEN = 215; //修改服务的收藏状态
    public static final int EVENTBUS_TWO_SIXTEEN = 216; //修改拼团文章点赞
    public static final int EVENTBUS_TWO_SEVENTEEN = 217; //修改拼团服务点赞

    public static String WEB_TITLE = "发现个不错的活动分享一下";
    public static String WEB_URL = "http://download.example/app/cweb/index.html#/download";
    //宽高
    public static int height;
    public static int width;
}
