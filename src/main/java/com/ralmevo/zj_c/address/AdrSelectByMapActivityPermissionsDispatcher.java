/*
 * Gates the start of location behind ACCESS_FINE_LOCATION. When the permission is already held, it
 * calls getLoacation directly; otherwise it requests the permission. On the result it starts
 * location if granted, and calls noLocation when denied and no rationale should be shown.
 */
package com.ralmevo.zj_c.address;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AdrSelectByMapActivityPermissionsDispatcher {
  /**
   * Request code 0 ties the request to its branch in onRequestPermissionsResult. Results with any
   * other code fall through the switch untouched.
   */
  private static final int REQUEST_GETLOACATION = 0;

  private static final String[] PERMISSION_GETLOACATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private AdrSelectByMapActivityPermissionsDispatcher() {
  }

  static void getLoacationWithPermissionCheck(AdrSelectByMapActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOACATION)) {
      target.getLoacation();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOACATION, REQUEST_GETLOACATION);
    }
  }

  static void onRequestPermissionsResult(AdrSelectByMapActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOACATION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getLoacation();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOACATION)) {
            target.noLocation();
          }
        }
        break;
    }
  }
}
