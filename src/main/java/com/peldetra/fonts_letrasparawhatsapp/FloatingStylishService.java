/*
 * A started service that adds a small bubble window on top of other apps when it is created and
 * removes it when it is destroyed. The bubble opens the main screen on a tap, and stops the
 * service on a long press. The WindowManager and the bubble view are held between onCreate and
 * onDestroy so the same view can be taken off the screen.
 */
package com.peldetra.fonts_letrasparawhatsapp;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * Floats a bubble over other apps. A tap opens MainActivity; a long press removes the bubble and
 * stops the service.
 */
public class FloatingStylishService extends Service {
    private WindowManager windowManager;
    private View bubbleView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the bubble lives only while the service is
        // started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bubbleView = LayoutInflater.from(this).inflate(R.layout.floating_bubble, null);
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0 (API 26) for windows drawn over
        // other apps; TYPE_PHONE serves older releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath, while touches on
        // the bubble itself still reach it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, x and y are offsets from the top-left corner, so the bubble
        // starts at the left edge 100 pixels down.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 100;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Adding an overlay window needs the draw-over-other-apps permission to have been granted.
        windowManager.addView(bubbleView, params);

        bubbleView.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainActivity.class);
            // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        bubbleView.setOnLongClickListener(v -> {
            // stopSelf leads to onDestroy, which removes the bubble. Returning true consumes the
            // long press, so no click follows it.
            stopSelf();
            return true;
        });
    }

    @Override
    public void onDestroy() {
        // The null check and reset keep the view from being removed twice.
        if (bubbleView != null) {
            windowManager.removeView(bubbleView);
            bubbleView = null;
        }
        super.onDestroy();
    }
}
