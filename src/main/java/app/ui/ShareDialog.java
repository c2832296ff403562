/*
 * Shows a bitmap that was set through setBitmap and offers two buttons, each writing the bitmap as
 * a PNG into a "Fonts" folder under the public Pictures directory. File names join the formatted
 * current date with a counter kept in shared preferences. The main_copy button also sends the file
 * with ACTION_SEND through the app's FileProvider and asks for a media scan. The main_share button
 * only saves the file. The fragment is retained across recreation, and onDestroyView clears the
 * dismiss message so the retained fragment is not removed.
 */
package app.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.peldetra.fonts_letrasparawhatsapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShareDialog extends DialogFragment {
    /**
     * Set through setBitmap; it is shown in the image view and written out by both buttons.
     */
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept across a rotation, so the recreated dialog still has its bitmap.
        setRetainInstance(true);
        // Inflated without a parent, so the layout parameters of the layout's root are not
        // applied.
        View v = inflater.inflate(R.layout.dialog_share, null);
        ((ImageView) v.findViewById(R.id.main_image)).setImageBitmap(this.bitmap);
        // Despite its id, this button saves the PNG, shares it and then asks for a media scan.
        v.findViewById(R.id.main_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
                // The counter is raised before writing, so a failed save still uses up a number.
                // For example, with next stored as 4, 5 is written back and the name ends in
                // "-5.png".
                int next = prefs.getInt("next", 0);
                prefs.edit().putInt("next", next + 1).apply();
                // Day and month names follow the default locale.
                String filename = new SimpleDateFormat("EEE-MMM-d-yyyy-", Locale.getDefault()).format(new Date()) + (next + 1) + ".png";

                final File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fonts");
                File file = new File(myDir, filename);
                FileOutputStream fos = null;
                try {
                    // An existing folder does no harm. createNewFile leaves an existing file in
                    // place, and the stream then overwrites it.
                    myDir.mkdirs();
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                    // The stream goes out through the app's FileProvider, readable by the target.
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    // The read grant lets the receiving app open the content URI; NEW_TASK starts
                    // the target in a new task.
                    intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
                    intentShareFile.setType("image/png");
                    startActivity(intentShareFile);


                    // Asks the media scanner to index the saved file by its file URI, so gallery
                    // apps can list it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    getActivity().getApplicationContext().sendBroadcast(mediaScanIntent);


                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.something_went_wrong_text), Toast.LENGTH_SHORT).show();
                } finally {
                    // fos is non-null only once the file was opened, so the toast and dismiss are
                    // skipped when creating or opening the file threw.
                    if (fos != null) {
                        try {
                            fos.close();
                            Toast.makeText(getActivity().getApplicationContext(), getString(2131886462), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
        // Despite its id, this button only saves the PNG, with the same naming and folder as the
        // other button. It neither shares the file nor asks for a scan.
        v.findViewById(R.id.main_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
                int next = prefs.getInt("next", 0);
                prefs.edit().putInt("next", next + 1).apply();
                String filename = new SimpleDateFormat("EEE-MMM-d-yyyy-", Locale.getDefault()).format(new Date()) + (next + 1) + ".png";
                final File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fonts");
                File file = new File(myDir, filename);
                FileOutputStream fos = null;
                try {
                    myDir.mkdirs();
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.something_went_wrong_text), Toast.LENGTH_SHORT).show();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.saved_image), Toast.LENGTH_SHORT).show();
                            dismiss();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // The kept fragment outlives its dialog: that dialog's dismissal must not remove it.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Call this before the view is created: onCreateView passes this bitmap to the image view, and
     * both buttons compress it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
