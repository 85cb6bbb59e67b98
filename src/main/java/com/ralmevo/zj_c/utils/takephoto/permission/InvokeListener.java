package com.ralmevo.zj_c.utils.takephoto.permission;

import com.ralmevo.zj_c.utils.takephoto.model.InvokeParam;

/**
 * Asked before every TakePhoto call; WAIT holds the call back until the permission result.
 */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
