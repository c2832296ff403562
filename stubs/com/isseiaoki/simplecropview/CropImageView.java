/*
 * Imitates the crop view, but loads and crops at once on the calling thread, whereas the library
 * does this work in the background and calls back later.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

import d4.BitmapCallback;
import d4.LoadCallback;

/**
 * Small replacement for the crop view library, which is not available here. It shows the image
 * of a Uri, rotates it, and crops the largest centred area of the chosen ratio; free and fit
 * keep the whole image, circle masks the square crop to a circle.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode { FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE }

    public enum RotateDirection {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        final int degrees;

        RotateDirection(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;
    private int customWidth = 1, customHeight = 1;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pending load of the image at uri. */
    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public void a(LoadCallback callback) {
            try {
                source = decode(uri);
                setImageBitmap(source);
                callback.onSuccess();
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    /** A pending crop of the loaded image. */
    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        public void b(BitmapCallback callback) {
            try {
                if (source == null) {
                    source = decode(uri);
                }
                callback.onSuccess(crop(source));
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no image");
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("cannot decode " + uri);
            }
            return bitmap;
        }
    }

    public LoadRequest j0(Uri uri) {
        return new LoadRequest(uri);
    }

    public CropRequest F(Uri uri) {
        return new CropRequest(uri);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /** Custom ratio width : height. */
    public void B0(int width, int height) {
        customWidth = width;
        customHeight = height;
        cropMode = CropMode.CUSTOM;
    }

    public void rotateImage(RotateDirection direction) {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(direction.degrees);
        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        setImageBitmap(source);
    }

    /**
     * Unlike the library, which crops to the frame the user moved, this always takes the largest
     * centred area of the ratio; e.g. 1000×600 at 4:3 first needs 750 rows, too many, so it takes
     * 800×600 starting at x=100.
     */
    private Bitmap crop(Bitmap bitmap) {
        float ratio;
        switch (cropMode) {
            case RATIO_4_3: ratio = 4f / 3; break;
            case RATIO_3_4: ratio = 3f / 4; break;
            case RATIO_16_9: ratio = 16f / 9; break;
            case RATIO_9_16: ratio = 9f / 16; break;
            case SQUARE: case CIRCLE: case CIRCLE_SQUARE: ratio = 1; break;
            case CUSTOM: ratio = (float) customWidth / customHeight; break;
            default: return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = w, ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratio);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(cw / 2f, ch / 2f, cw / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return circle;
    }
}
