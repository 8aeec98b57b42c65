/*
 * Requests storage read, storage write or camera permission, each under its own request code, only
 * on API 23 or later and only when it is not yet granted. The answer arrives in the activity's
 * onRequestPermissionsResult with that code.
 */
package com.tortavia.xws.authoritymanager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** Asks for a runtime permission (Android 6 and later) when it isn't granted yet. */
public class AuthorityManager {
    public static final int REQUEST_SDCARD_READ = 1;
    public static final int REQUEST_SDCARD_WRITE = 2;
    public static final int REQUEST_CAMERA = 3;

    public static void applySDCardRead6(Activity activity) {
        apply(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_SDCARD_READ);
    }

    public static void applySDCardWrite6(Activity activity) {
        apply(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_SDCARD_WRITE);
    }

    public static void applyCamera6(Activity activity) {
        apply(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    private static void apply(Activity activity, String permission, int requestCode) {
        // Below API 23, permissions come with the install, so nothing is asked. The request
        // returns at once without waiting for the user.
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
