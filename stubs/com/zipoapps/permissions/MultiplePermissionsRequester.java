package com.zipoapps.permissions;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Small replacement for the permissions library, which is not available here. It requests the
 * permissions through the activity and calls the matching handler: m when all are granted, q
 * when a rationale should be shown before asking, k when denied, o when denied for good.
 */
public class MultiplePermissionsRequester {

    public interface GrantedHandler {
        void a(MultiplePermissionsRequester requester);
    }

    public interface DeniedHandler {
        void a(MultiplePermissionsRequester requester, Map<String, Boolean> result);
    }

    public interface RationaleHandler {
        void a(MultiplePermissionsRequester requester, List<String> permissions);
    }

    public interface PermanentlyDeniedHandler {
        void a(MultiplePermissionsRequester requester, Map<String, Boolean> result, Boolean showSettings);
    }

    private final AppCompatActivity activity;
    private final String[] permissions;
    private final ActivityResultLauncher<String[]> launcher;
    private GrantedHandler granted;
    private DeniedHandler denied;
    private RationaleHandler rationale;
    private PermanentlyDeniedHandler permanentlyDenied;

    /** Must be created before the activity starts, as every activity result registration. */
    public MultiplePermissionsRequester(AppCompatActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        this.launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    public MultiplePermissionsRequester m(GrantedHandler handler) {
        granted = handler;
        return this;
    }

    public MultiplePermissionsRequester k(DeniedHandler handler) {
        denied = handler;
        return this;
    }

    public MultiplePermissionsRequester q(RationaleHandler handler) {
        rationale = handler;
        return this;
    }

    public MultiplePermissionsRequester o(PermanentlyDeniedHandler handler) {
        permanentlyDenied = handler;
        return this;
    }

    /** Whether every permission is granted. */
    public boolean i() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private List<String> needingRationale() {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    /** Requests the permissions, or first asks the rationale handler when one should be shown. */
    public void d() {
        if (i()) {
            if (granted != null) granted.a(this);
        } else if (rationale != null && !needingRationale().isEmpty()) {
            rationale.a(this, needingRationale());
        } else {
            launcher.launch(permissions);
        }
    }

    private void onResult(Map<String, Boolean> result) {
        if (i()) {
            if (granted != null) granted.a(this);
        } else if (!needingRationale().isEmpty()) {
            if (denied != null) denied.a(this, result);
        } else if (permanentlyDenied != null) {
            permanentlyDenied.a(this, result, true);
        }
    }

    /** Rationale dialog: its button asks for the permissions again. */
    public void g(String title, String message, String positive) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> launcher.launch(permissions))
                .show();
    }

    /** Settings dialog: its positive button opens this app's settings page. */
    public void f(String title, String message, String positive, String negative) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(negative, null)
                .show();
    }
}
