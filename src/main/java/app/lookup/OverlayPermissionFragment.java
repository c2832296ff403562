/*
 * Shows a help area and a button that starts FloatingStylishService, asking first for permission
 * to draw over other apps when the device needs it. On API 23 (Android 6.0) and later, the button
 * checks Settings.canDrawOverlays. If that permission is missing, it opens the system overlay
 * settings page with request code 10001, and onActivityResult starts the service only when that
 * code returns and the permission is now granted. Below API 23 there is no runtime check, so the
 * service starts at once.
 */
package app.lookup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.peldetra.fonts_letrasparawhatsapp.FloatingStylishService;
import com.peldetra.fonts_letrasparawhatsapp.HelpActivity;
import com.peldetra.fonts_letrasparawhatsapp.R;

import app.lookup.data.AppHelper;

public class OverlayPermissionFragment extends Fragment {
    View rootView;
    ConstraintLayout helpLayout;
    Button overlayButton;

    public OverlayPermissionFragment() {
        // Required empty public constructor
    }

    /**
     * Both the button path and the permission-result path start the service through this one
     * method, so the intent is built the same way in each case.
     */
    private void startOverlayService(){
        Intent serviceIntent = new Intent(getContext(), FloatingStylishService.class);
        getContext().startService(serviceIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is never read, so the outcome depends only on a fresh canDrawOverlays check,
        // not on what the settings screen returned.
        if (requestCode == 10001) { //CODE_DRAW_OVER_OTHER_APP_PERMISSION
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) startOverlayService();
            }else{
                startOverlayService();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_overlay_permission, container, false);
        helpLayout = rootView.findViewById(R.id.helpLayout);
        overlayButton = rootView.findViewById(R.id.overlayButton);


        helpLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent helpIntent = new Intent(getContext(), HelpActivity.class);
                        startActivity(helpIntent);
                    }
                }
        );

        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same API split as onActivityResult, and the 10001 passed below
                // must match the code checked there.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getContext())) {
                        AppHelper.resetPremium();
                        // The package: URI opens the settings page on this app's own entry instead
                        // of on the full list of apps.
                        Uri uri = Uri.parse("package:" + getContext().getPackageName());
                        Intent permissionIntent =
                                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                        startActivityForResult(permissionIntent, 10001);
                    } else {
                        startOverlayService();
                    }
                }else{
                    startOverlayService();
                }
            }
        });

        return rootView;
    }

    public static OverlayPermissionFragment newInstance() {
        return new OverlayPermissionFragment();
    }
}
