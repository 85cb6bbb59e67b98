/*
 * TUIKit login and logout report here: success with null, errors tagged TUIKit.
 */
package com.ralmevo.zj_c.tuikit.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
