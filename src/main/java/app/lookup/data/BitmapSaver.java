/*
 * Turns a view into a Bitmap and writes bitmaps as JPEG files under the public
 * Pictures/FontsStylish folder, returning a Uri for the new image. getViewBitmap and saveBitmap
 * are independent, and a caller can chain them to export what a view shows. saveBitmap uses
 * MediaStore on Android 10 (Q) and later, and a direct file with a FileProvider Uri on older
 * versions.
 */
package app.lookup.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.Random;

public abstract class BitmapSaver {

    public static Bitmap getViewBitmap(View v) {
        // Turning the cache off first drops any earlier cached drawing, so turning it back on
        // makes getDrawingCache build a bitmap of the view's current content rather than return a
        // stale one.
        v.setDrawingCacheEnabled(false);
        v.setDrawingCacheEnabled(true);

        return v.getDrawingCache();
    }

    public static Uri saveBitmap(Bitmap bmp, Activity activity) throws IOException {
        Uri resultUri;
        OutputStream output;

        // The file name is a random number from 0 to 9999 plus ".jpg" (e.g. 4821.jpg). It is
        // picked once and used by both branches.
        int randint = new Random().nextInt(10000);
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "FontsStylish");
        directory.mkdirs();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            ContentResolver resolver = activity.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, randint + ".jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "FontsStylish");
            resultUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // If the insert returned null, requireNonNull throws a NullPointerException here,
            // before any bytes are written.
            output = resolver.openOutputStream(Objects.requireNonNull(resultUri));

            MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{directory.getAbsolutePath()}, null, null);
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "FontsStylish";
            File image = new File(imagesDir, randint + ".jpg");

            output = new FileOutputStream(image);
            // The authority is the package name plus ".provider", so it must match a FileProvider
            // declared with that authority.
            resultUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".provider", image);

            MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[] { image.getAbsolutePath() }, null, null);
        }

        // Quality 100 is the highest JPEG quality. The stream is closed right after writing, and
        // the Uri returned was already fixed before the write.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);

        Objects.requireNonNull(output).close();
        return resultUri;
    }
}
