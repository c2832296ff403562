/*
 * Crop screen that takes an image Uri from the launching intent's data, loads it into a
 * CropImageView and lets the user change the crop shape and rotate the image before confirming.
 * All tool buttons share one click listener that switches on the view id. On the done button, the
 * crop view is given the source Uri and a BitmapCallback. A non-null bitmap is stored in the
 * static lastCroppedBitmap and the activity finishes with RESULT_OK, so a caller reads the image
 * from that field rather than from the result intent. If loading fails, the screen closes.
 */
package com.peldetra.fonts_letrasparawhatsapp.modules.cropmodule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.isseiaoki.simplecropview.CropImageView;
import com.peldetra.fonts_letrasparawhatsapp.R;

import d4.BitmapCallback;
import d4.LoadCallback;

public class CropLayout extends Activity {

    private Uri sourceUri=null;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private RectF cropRect = null;
    private int aspectRatio = 1;
    private CropImageView cropView;
    /**
     * Shared result slot that other code reads after this activity returns RESULT_OK. Being
     * static, it keeps the bitmap after the activity is gone, until the next onCreate clears it or
     * a later crop replaces it.
     */
    public static Bitmap lastCroppedBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Cleared on every launch so that a reader never sees the bitmap from an earlier crop when
        // this run is cancelled or fails.
        lastCroppedBitmap=null;

        // With no data Uri, toString throws a NullPointerException, which is caught here and
        // closes the screen.
        try {
            sourceUri=getIntent().getData();
            Log.e("source", " : "+sourceUri.toString());
        }
        catch (Exception e){
            finish();
        }

        cropView = findViewById(R.id.cropImageView);

        // Every tool button uses the same listener, so a new button does nothing until it is
        // registered here and given a case in the switch.
        findViewById(R.id.buttonDone).setOnClickListener(toolClickListener);
        findViewById(R.id.buttonFitImage).setOnClickListener(toolClickListener);
        findViewById(R.id.button1_1).setOnClickListener(toolClickListener);
        findViewById(R.id.button3_4).setOnClickListener(toolClickListener);
        findViewById(R.id.button4_3).setOnClickListener(toolClickListener);
        findViewById(R.id.button9_16).setOnClickListener(toolClickListener);
        findViewById(R.id.button16_9).setOnClickListener(toolClickListener);
        findViewById(R.id.buttonFree).setOnClickListener(toolClickListener);
        findViewById(R.id.buttonPickImage).setOnClickListener(toolClickListener);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(toolClickListener);
        findViewById(R.id.buttonRotateRight).setOnClickListener(toolClickListener);
        findViewById(R.id.buttonCustom).setOnClickListener(toolClickListener);
        findViewById(R.id.buttonCircle).setOnClickListener(toolClickListener);
        findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(toolClickListener);

        // Starts loading the source image; loadCallback closes the screen if loading fails and
        // does nothing on success.
        cropView.j0(sourceUri).a(loadCallback);
    }


    /**
     * Mode and rotate buttons only change what the crop view shows; the image is cut only when the
     * done button is pressed.
     */
    private final View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonDone:

                    Log.e("source_", " : "+sourceUri.toString());
                    // The crop result arrives later in the callback, so the static field is set
                    // and the activity finished there rather than right after this call.
                    cropView.F(sourceUri).b(new BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            lastCroppedBitmap=bitmap;
                            // A null bitmap finishes without calling setResult, so the caller gets
                            // Android's default RESULT_CANCELED.
                            if(bitmap==null){
                                Log.e("sourcebitmap", " is null");
                                finish();
                            }
                            else {
                                // The "result" extra is only a marker; the cropped image itself is
                                // passed through lastCroppedBitmap.
                                Intent intent = new Intent();
                                intent.putExtra("result", "ok");
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            // On error the screen stays open and shows a short toast, so the user
                            // can press done again.
                            Toast.makeText(CropLayout.this, "Error -: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });


                    break;
                case R.id.button3_4:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.button1_1:
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.buttonCircle:
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
                case R.id.buttonCustom:
                    cropView.B0(7, 5);
                    break;
                case R.id.buttonFree:
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.buttonFitImage:
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.buttonRotateLeft:
                    // The left and right buttons pass opposite 90-degree directions to the same
                    // rotate call.
                    cropView.rotateImage(CropImageView.RotateDirection.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDirection.ROTATE_90D);
                    break;
            }
        }
    };

    // Closes the screen when the source image cannot be loaded.
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable e) {
            finish();
        }
    };


}
