package d4;

import android.graphics.Bitmap;

/**
 * Stand-in for the crop library's crop result callback.
 */
public interface BitmapCallback {
    void onSuccess(Bitmap bitmap);

    void onError(Throwable e);
}
