package com.ralmevo.zj_c.utils.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralmevo.zj_c.utils.takephoto.app.TakePhoto;
import com.ralmevo.zj_c.utils.takephoto.model.InvokeParam;
import com.ralmevo.zj_c.utils.takephoto.model.TContextWrap;
import com.ralmevo.zj_c.utils.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the TakePhoto calls. Taking a photo needs the camera; picking goes
 * through the system picker and needs none.
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        /** All needed permissions are held. */
        GRANTED,
        /** A needed permission was refused. */
        DENIED,
        /** The permissions were asked for; the call waits for the answer. */
        WAIT,
        /** The call needs no permission (or the result is not TakePhoto's). */
        NOT_NEED
    }

    private static String[] neededPermissions(Method method) {
        if ("onPickFromCapture".equals(method.getName())) {
            return new String[]{Manifest.permission.CAMERA};
        }
        return new String[0];
    }

    /**
     * Asks for what the method still lacks and returns WAIT, or tells that nothing is missing.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String[] needed = neededPermissions(method);
        if (needed.length == 0) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /**
     * GRANTED or DENIED for TakePhoto's own request; NOT_NEED for any other request code.
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        if (grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * Runs the held-back call once granted; when refused, tells the user and the listener.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        switch (type) {
            case GRANTED:
                if (invokeParam != null) {
                    try {
                        invokeParam.getMethod().invoke(invokeParam.getTarget(), invokeParam.getArgs());
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case DENIED:
                String msg = "没有相机权限，无法拍照";
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                listener.takeFail(new TResult(new ArrayList<>()), msg);
                break;
            default:
                break;
        }
    }
}
