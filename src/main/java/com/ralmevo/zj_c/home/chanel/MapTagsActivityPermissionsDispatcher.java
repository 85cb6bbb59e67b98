/*
 * Runs the location-permission flow for MapTagsActivity. If fine location is already granted,
 * getLoacation runs at once; otherwise permission is requested with code 2. The activity must
 * forward its permission results to onRequestPermissionsResult, where a grant calls getLoacation.
 */
package com.ralmevo.zj_c.home.chanel;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MapTagsActivityPermissionsDispatcher {
  private static final int REQUEST_GETLOACATION = 2;

  private static final String[] PERMISSION_GETLOACATION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private MapTagsActivityPermissionsDispatcher() {
  }

  static void getLoacationWithPermissionCheck(MapTagsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETLOACATION)) {
      target.getLoacation();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETLOACATION, REQUEST_GETLOACATION);
    }
  }

  static void onRequestPermissionsResult(MapTagsActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETLOACATION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getLoacation();
      } else {
        // A denial calls noLocation only when no rationale can be shown, such as after "don't ask
        // again"; otherwise nothing happens.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETLOACATION)) {
          target.noLocation();
        }
      }
      break;
      default:
      break;
      }
    }
}
