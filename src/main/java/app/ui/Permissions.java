package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class Permissions {
    /** READ_MEDIA_IMAGES exists from API 33; earlier versions read images with READ_EXTERNAL_STORAGE. */
    private static String mediaPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private static boolean hasReadMediaPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, mediaPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Makes sure the app has media read permissions before executing an operation.
     *
     * @param activity the calling activity
     * @return true if permission already granted
     */
    public static boolean ensureMediaPermission(Activity activity) {
        // Runtime permissions start at API 23; below that they are granted at install, so this
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = hasReadMediaPermission(activity);

            if (!hasPermission) {
                requestMediaPermission(activity);
                // false means the caller should wait for the result under request code 2 and try
                // again.
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    private static void requestMediaPermission(Activity activity) {
        // The request is made even when a rationale is due, so the caller's result under code 2
        // always arrives.
        ActivityCompat.requestPermissions(activity, new String[]{mediaPermission()}, 2);
    }

    /**
     * Makes sure the app has camera permissions before executing an operation.
     *
     * @param activity the calling activity
     * @return 0 if permission already granted, -1 if it was not but requested, and 1 if it was not and a rationale should be shown
     */
    public static int ensureCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                // The rationale case returns 1 without requesting, leaving the caller to explain
                // and ask again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    return 1;
                } else {
                    // The result arrives in onRequestPermissionsResult with request code 1.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
                }
            }
            return -1;
        }
        return 0;
    }
}
