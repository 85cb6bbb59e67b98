package com.ralmevo.zj_c.share;

/**
 * 分享结果回调：501 已分享到外部平台，504 分享给站内好友
 */
public interface ShareCallBack {
    void shareResult(int code);
}
