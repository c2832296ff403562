package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class Permissions {
    private static boolean hasReadMediaPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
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
        // No request is made when a rationale should be shown, so no dialog appears and the caller
        // still gets false.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 2);
        }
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
