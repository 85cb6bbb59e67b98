/*
 * Gates the location call behind the fine-location runtime permission.
 * getLoacationWithPermissionCheck runs target.getLoacation at once when the permission is already
 * held, and otherwise asks the system for it. onRequestPermissionsResult must then receive the
 * outcome to finish the flow.
 */
package com.ralmevo.zj_c;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * @Description: MainActivit 申请权限
 */
/*package*/ final class MainActivityPermissionsDispatcher {

  /**
   * Request code that ties a result back to this request; onRequestPermissionsResult ignores every
   * other code.
   */
  private static final int REQUEST_GETLOACATION = 1;

  private static final String[] PERMISSION_GETLOACATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private MainActivityPermissionsDispatcher() {
  }

  /*package*/ static void getLoacationWithPermissionCheck(MainActivity target) {//需要申请权限的方法就需要写成这个格式，在方法名的后面添加“WithPermissionCheck”
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOACATION)) {
      target.getLoacation();//如果之前已经有过了，那我们就直接调用
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOACATION, REQUEST_GETLOACATION); //尚未授权时走这里
    }
  }

  /*package*/ static void onRequestPermissionsResult(MainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOACATION:
        if (PermissionUtils.verifyPermissions(grantResults)) { //这个区域把权限申请结果告诉我们，我们可以在这里进行处理。
          target.getLoacation();
        } else {

          // 判断是否需要向用户解释为什么需要申请该权限
          boolean somrPermissionShow = PermissionUtils.shouldShowRequestPermissionRationale(target,
              PERMISSION_GETLOACATION);
          /* 下次申请权限的时候，点击 不再提醒(勾选)，就返回false。 */
          if (!somrPermissionShow) {
            // A denial where no rationale may be shown calls noLocation. A plain denial that still
            // allows a rationale does nothing, so the user can be asked again later.
            target.noLocation();
          }
        }
        break;
      default:
        break;
    }
  }
}
