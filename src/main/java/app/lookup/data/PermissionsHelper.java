/*
 * Wraps two MultiplePermissionsRequester instances, one for the storage write permission and one
 * for posting notifications, and routes their outcomes to caller-supplied PermissionCallback
 * objects. The constructor wires each requester to the private static handlers through lambdas.
 * Callers then start a flow with requestStoragePermission or requestNotificationPermission, each
 * of which checks i() first and calls onGranted directly when it is true. The storage handlers
 * pass the app's rationale and denied texts to the requester, while the notification handlers pass
 * only denied texts and otherwise call d() again.
 */
package app.lookup.data;

import android.Manifest;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetra.fonts_letrasparawhatsapp.R;
import com.zipoapps.permissions.MultiplePermissionsRequester;

import java.util.List;
import java.util.Map;

public class PermissionsHelper {
    AppCompatActivity activity;
    PermissionCallback callback;
    PermissionCallback notificationCallback;
    private final MultiplePermissionsRequester storageRequester;
    private final MultiplePermissionsRequester notificationRequester;

    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] NOTIFICATION_PERMISSIONS = new String[]{Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Implemented by the caller. onRationale receives the requester itself, so the caller can act
     * on it.
     */
    public interface PermissionCallback {
        void onGranted();
        void onRationale(MultiplePermissionsRequester requester);
    }

    public PermissionsHelper(AppCompatActivity parentActivity, PermissionCallback storageCallback, PermissionCallback notificationCallback) {
        this.activity = parentActivity;
        // Both callbacks are kept, so a permission that is already granted reaches its own one.
        this.callback = storageCallback;
        this.notificationCallback = notificationCallback;

        // The storage lambdas capture the storageCallback parameter, not the callback field.
        // Reassigning the field later therefore changes only the direct onGranted call in
        // requestStoragePermission.
        storageRequester =
                new MultiplePermissionsRequester(parentActivity, STORAGE_PERMISSIONS)
                        .m(requester -> storageGranted(storageCallback, requester))
                        .k((requester, result) -> storageRationale(storageCallback, requester, result))
                        .q((requester, list) -> showStorageRationale(parentActivity, requester, list))
                        .o((requester, result, shouldShowRationale) -> showStorageDenied(parentActivity, requester, result, shouldShowRationale));

        notificationRequester =
                new MultiplePermissionsRequester(parentActivity, NOTIFICATION_PERMISSIONS)
                        .m(requester -> notificationGranted(notificationCallback, requester))
                        .k((requester, result) -> notificationRationale(notificationCallback, requester, result))
                        .q((requester, list) -> requestNotificationAgain(requester, list))
                        .o((requester, result, shouldShowRationale) -> showNotificationDenied(parentActivity, requester, result, shouldShowRationale));
    }

    private static void storageGranted(PermissionCallback callback, MultiplePermissionsRequester requester) {
        callback.onGranted();
    }

    /**
     * The result map is ignored; the callback receives only the requester.
     */
    private static void storageRationale(PermissionCallback callback, MultiplePermissionsRequester requester, Map<String, Boolean> result) {
        callback.onRationale(requester);
    }

    private static void showStorageRationale(AppCompatActivity activity, MultiplePermissionsRequester requester, List<String> list) {
        // Passes three strings in order: rationale title, rationale message and allow-button
        // label.
        requester.g(activity.getString(R.string.storage_permission_rationale_title), activity.getString(R.string.storage_permission_rationale_message), activity.getString(R.string.storage_permission_rationale_allow_button));
    }

    private static void showStorageDenied(AppCompatActivity activity, MultiplePermissionsRequester requester, Map<String, Boolean> result, Boolean shouldShowRationale) {
        // When shouldShowRationale is false, nothing is passed to the requester and the denial
        // ends here.
        if (shouldShowRationale) {
            requester.f(activity.getString(R.string.storage_permission_rationale_title), activity.getString(R.string.storage_permission_denied), activity.getString(R.string.storage_permission_denied_positive_button), activity.getString(R.string.storage_permission_rationale_deny_button));
        }
    }

    private static void notificationGranted(PermissionCallback callback, MultiplePermissionsRequester requester) {
        callback.onGranted();
    }

    private static void notificationRationale(PermissionCallback callback, MultiplePermissionsRequester requester, Map<String, Boolean> result) {
        callback.onRationale(requester);
    }

    private static void requestNotificationAgain(MultiplePermissionsRequester requester, List<String> list) {
        // Unlike the storage path, which passes rationale texts, this handler ignores the list and
        // calls d() on the same requester that requestNotificationPermission uses.
        requester.d();
    }

    private static void showNotificationDenied(AppCompatActivity activity, MultiplePermissionsRequester requester, Map<String, Boolean> result, Boolean shouldShowRationale) {
        if (shouldShowRationale) {
            // Passes four strings: title, denied message, positive-button label and exit label.
            // This mirrors the storage version with notification resources.
            requester.f(activity.getString(R.string.notification_permission_title), activity.getString(R.string.notification_permission_denied), activity.getString(R.string.notification_permission_button_5), activity.getString(R.string.exit_permission_text));
        }
    }

    /**
     * If i() is true, notificationCallback.onGranted runs synchronously and d() is not called.
     * Otherwise d() is called on the requester whose lambdas were wired in the constructor.
     */
    public void requestNotificationPermission() {
        if (notificationRequester.i()) {
            notificationCallback.onGranted();
        } else {
            notificationRequester.d();
        }
    }

    /**
     * Same shape as requestNotificationPermission, but it reads the callback field.
     */
    public void requestStoragePermission() {
        if (storageRequester.i()) {
            callback.onGranted();
        } else {
            storageRequester.d();
        }
    }
}
