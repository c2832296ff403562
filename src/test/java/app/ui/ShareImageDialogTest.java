/*
 * Robolectric tests for ShareDialog, which saves a bitmap as a numbered PNG under Pictures/Fonts
 * and can also share it. open() attaches a dialog that holds a 20x10 bitmap to a plain Activity,
 * and saved(n) predicts the file that the n-th save in the same run should produce. One test
 * drives both buttons in turn. The other checks that the dialog still saves after the activity is
 * recreated.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.peldetra.fonts_letrasparawhatsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShareImageDialogTest {

    /**
     * Shows a new dialog under the tag "share", which the rotation test uses to find it again. The
     * pending transactions are executed at once, so getView() is non-null when this returns.
     */
    private ShareDialog open(Activity activity) {
        ShareDialog dialog = new ShareDialog();
        dialog.setBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        dialog.show(activity.getFragmentManager(), "share");
        activity.getFragmentManager().executePendingTransactions();
        return dialog;
    }

    private static File saved(int n) {
        // The name is the weekday-month-day-year pattern in the default locale, followed by the
        // counter and ".png". The first save in a run is expected to end in 1 and the next in 2,
        // even though each save comes from a fresh dialog.
        String name = new SimpleDateFormat("EEE-MMM-d-yyyy-", Locale.getDefault()).format(new Date()) + n + ".png";
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fonts"), name);
    }

    @Test
    public void buttonsSaveNumberedPngsAndCopyAlsoSharesAndScans() throws Exception {
        // As on a device, Pictures lies under the external storage that the FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = open(activity);
        // The main_share button only saves. The test expects no started activity, no broadcast,
        // the saved_image toast and a dismissed dialog.
        dialog.getView().findViewById(R.id.main_share).performClick();
        // Lets queued main-thread work, such as the save and the toast, run before the assertions.
        ShadowLooper.idleMainLooper();
        assertTrue(saved(1).isFile());
        assertEquals(activity.getString(R.string.saved_image), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());

        dialog = open(activity);
        // The main_copy button saves file 2 and also sends it.
        dialog.getView().findViewById(R.id.main_copy).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(saved(2).isFile());
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The receiving app is given read access to the content URI through this flag, not through
        // the file path.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            // Reading the content URI should yield exactly as many bytes as the saved file holds,
            // so the URI must resolve to that file.
            assertEquals(saved(2).length(), in.available());
        }
        // Index 0 is this scan broadcast, because the share-only click sent none.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved(2)), scan.getData());
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogKeepsItsBitmapWhenTheScreenTurns() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        open(controller.get());
        // Recreate destroys the activity and builds a new one. The FragmentManager restores the
        // dialog, so it has to be looked up again by its tag.
        controller.recreate();
        ShareDialog dialog = (ShareDialog) controller.get().getFragmentManager().findFragmentByTag("share");
        dialog.getView().findViewById(R.id.main_share).performClick();
        ShadowLooper.idleMainLooper();
        // A successful save after recreation shows that the restored dialog still has a bitmap to
        // write.
        assertEquals(controller.get().getString(R.string.saved_image), ShadowToast.getTextOfLatestToast());
    }
}
