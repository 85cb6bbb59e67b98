/*
 * Bottom popup offering in-app sharing plus three external platforms. Tapping the in-app option
 * dismisses and reports 504 straight to the ShareCallBack; tapping a platform copies
 * ConstantUtil.shareEntity into webpage share params, hands them to ShareSDK with this dialog as
 * the listener, and dismisses. The SDK later calls onComplete or onError, which post to the main
 * thread to report 501 or show a toast, while onCancel does nothing. The entity is read at tap
 * time, not at construction, so a change made after the popup is shown still takes effect.
 */
package com.ralmevo.zj_c.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lxj.xpopup.core.BottomPopupView;
import com.ralmevo.zj_c.ButtonUtils;
import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.R;
import com.ralmevo.zj_c.tuikit.uikit.utils.ToastUtil;

import java.util.HashMap;

/**
 * 分享弹窗。分享内容取自ConstantUtil.shareEntity，调用方在弹出前填好。
 * type 1 分享内容给好友，type 2 发送店铺名片。
 */
public class ShareDialog extends BottomPopupView implements View.OnClickListener, PlatformActionListener {
    /**
     * These values are what ShareCallBack implementations receive and compare against, so changing
     * them breaks every caller.
     */
    private static final int SHARE_SUCCESS = 501;
    private static final int SHARE_FRIEND = 504;

    private ShareCallBack callBack;
    /**
     * Only 2 changes anything here, the friend button's label; any other value keeps the default
     * label and identical behaviour.
     */
    private int type;
    /**
     * Created on the main looper, so everything posted to it runs on the UI thread whichever
     * thread the SDK calls from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ShareDialog(@NonNull Context context, ShareCallBack callBack, int type) {
        super(context);
        this.callBack = callBack;
        this.type = type;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView share_friend = findViewById(R.id.share_friend);
        // The label is the only difference between types; the click still reports the same 504
        // code.
        share_friend.setText(type == 2 ? "发送名片" : "站内好友");
        share_friend.setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Whenever isFastClick() reports true every branch is skipped, cancel included.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.share_friend:
                // The dialog closes before the callback runs; callBack must be non-null here or
                // this throws.
                dismiss();
                callBack.shareResult(SHARE_FRIEND);
                break;
            case R.id.share_wechat:
                share(Wechat.NAME);
                break;
            case R.id.share_qq:
                share(QQ.NAME);
                break;
            case R.id.share_weibo:
                share(SinaWeibo.NAME);
                break;
            case R.id.share_cancel:
                dismiss();
                break;
        }
    }

    private void share(String platformName) {
        // If the shared entity is still null, the first getter below throws NullPointerException.
        ShareEntity entity = ConstantUtil.shareEntity;
        Platform.ShareParams params = new Platform.ShareParams();
        // Every platform gets a webpage share; the same link is set both as titleUrl and url.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(entity.getTitle());
        params.setTitleUrl(entity.getUrl());
        params.setUrl(entity.getUrl());
        params.setImageUrl(entity.getImgUrl());
        if (SinaWeibo.NAME.equals(platformName)) {
            // Weibo has no link card, so the link goes at the end of the text.
            params.setText(entity.getTextContent() + " " + entity.getUrl());
        } else {
            params.setText(entity.getTextContent());
        }
        // share returns before the outcome is known; the result arrives later through onComplete,
        // onError or onCancel.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        platform.share(params);
        // Dismissing right away doesn't stop the result from arriving, because the listener is
        // this object, which still holds callBack and handler.
        dismiss();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // The SDK may answer on its own thread; the callers touch views and send requests.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.shareResult(SHARE_SUCCESS);
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toastShortMessage("分享失败");
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
