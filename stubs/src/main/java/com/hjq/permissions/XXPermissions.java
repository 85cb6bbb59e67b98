// Stand-in for XXPermissions 9.x (com.hjq.permissions): checks the permissions, asks for the missing ones with
// ActivityCompat.requestPermissions (through the Activity's result registry, so the answer comes back here) and
// reports the granted and denied lists; opens the app's settings page.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class XXPermissions {
    private static int requestCount;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public void request(final OnPermission callback) {
        List<String> toRequest = new ArrayList<>();
        for (String permission : permissions) {
            String name = requestName(permission);
            // All-files access on Android 11 and later has no request name, so this stub never
            // asks for it; it is only reported as denied, with quick set. XXPermissions instead
            // opens that permission's settings page itself and checks again when the user comes
            // back.
            if (name != null && !isGranted(activity, permission) && !toRequest.contains(name)) {
                toRequest.add(name);
            }
        }
        if (toRequest.isEmpty()) {
            report(callback);
            return;
        }
        // The activity must be a ComponentActivity (every AppCompatActivity is one).
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("XXPermissions#" + (++requestCount),
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        report(callback);
                    }
                });
        launcher[0].launch(toRequest.toArray(new String[0]));
    }

    private void report(OnPermission callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean quick = false;
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // Denied with no rationale to show: "don't ask again", or a permission granted only in settings.
                String name = requestName(permission);
                if (name == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                    quick = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, quick);
        }
    }

    public static void startPermissionActivity(Activity activity, List<String> denied) {
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && denied.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        activity.startActivity(new Intent(action, uri));
    }

    // All-files access is a settings switch from Android 11 on; before that it is the storage permission.
    private static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The app-op behind Environment.isExternalStorageManager().
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                return appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                        context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            }
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // The name the request dialog knows the permission by (none for all-files access on Android 11+).
    private static String requestName(String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? null : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return permission;
    }
}
