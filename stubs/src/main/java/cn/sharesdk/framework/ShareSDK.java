// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): hands out the platforms the app signs in with.
package cn.sharesdk.framework;

import android.app.Activity;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /**
     * A new Platform object for the name, sharing the platform's PlatformDb; null for an unknown
     * name.
     */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }

    /**
     * The real SDK shows its sign-in pages over this activity; the stand-in shows none.
     */
    public static void setActivity(Activity activity) {
    }
}
