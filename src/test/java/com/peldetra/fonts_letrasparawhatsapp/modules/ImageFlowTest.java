/*
 * Tests for the image paths of the text editor. One path replaces the background image: storage
 * permission, then an image picker, then CropLayout, then a preview fitted to the screen width.
 * The others cover the crop screen's aspect modes, rotation and failure exits, and sharing the
 * rendered preview through MediaStore and ShareActivity. Cropped results reach TextActivity
 * through the static CropLayout.lastCroppedBitmap, and the shared image reaches the test through
 * ShareActivity.sharedImageUri. Tests that read or write these statics set them up first.
 */
package com.peldetra.fonts_letrasparawhatsapp.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldetra.fonts_letrasparawhatsapp.R;
import com.peldetra.fonts_letrasparawhatsapp.modules.cropmodule.CropLayout;
import com.peldetra.fonts_letrasparawhatsapp.modules.textmodule.ShareActivity;
import com.peldetra.fonts_letrasparawhatsapp.modules.textmodule.TextActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageFlowTest {
    /**
     * The only permission that answer() accepts as the one last requested.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private TextActivity editor() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Checks that storage was the permission last requested, then replays the system's reply with
     * the given result and runs the follow-up work posted to the main looper.
     */
    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void replaceImageAsksForStorageThenPicksCropsAndFitsTheScreenWidth() {
        TextActivity activity = editor();
        activity.findViewById(R.id.replace_button).performClick();
        // The grant is recorded before the reply is delivered, so any later permission check the
        // activity makes also sees it as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);

        // The picker is wrapped in a chooser, so the actual GET_CONTENT intent has to be taken
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/5");
        // Delivering the picked URI makes the editor open CropLayout for that same URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropLayout.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());

        // The crop result is passed through this static field rather than the result intent, so it
        // must be set before the result arrives.
        CropLayout.lastCroppedBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("result", "ok"));
        ImageView preview = activity.findViewById(R.id.previewImage);
        assertSame(CropLayout.lastCroppedBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, preview.getLayoutParams().width);
        // The preview keeps the bitmap's 200:100 shape at full screen width. For example, a width
        // of 320 gives a height of 160, and the container is sized to match.
        assertEquals(width / 2, preview.getLayoutParams().height);
        assertEquals(width / 2, activity.findViewById(R.id.previewContainer).getLayoutParams().height);
    }

    @Test
    public void rationaleAsksAgainAndPermanentDenialOffersTheSettings() {
        TextActivity activity = editor();
        // With a rationale due, tapping replace shows an explanation dialog before it asks for
        // anything.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.findViewById(R.id.replace_button).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(activity.getString(R.string.storage_permission_rationale_message),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        // Pressing OK on the rationale is what issues the permission request that answer() then
        // reads.
        TextEditorTest.pressOk();

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // A denial while no rationale is due is treated as permanent, so a dialog pointing to the
        // settings appears.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.storage_permission_denied),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        TextEditorTest.pressOk();
        // OK on that dialog opens this app's own details page in system settings, identified by a
        // "package:" URI.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    /**
     * Writes an all-black RGB PNG of the given size with javax ImageIO and returns its file URI.
     * It can be called only once per test, because TemporaryFolder.newFile fails when "photo.png"
     * already exists.
     */
    private Uri image(int width, int height) throws Exception {
        File file = folder.newFile("photo.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void cropModesAndRotationShapeTheResult() throws Exception {
        CropLayout crop = Robolectric.buildActivity(CropLayout.class, new Intent().setData(image(400, 300))).setup().get();
        // The triples are button id, expected width and expected height for a 400x300 source. For
        // example, 1:1 is limited by the height, giving 300x300; 3:4 gives 300*3/4 = 225 by 300;
        // 9:16 gives 300*9/16 = 168.75, stored as 169; 16:9 gives 400 by 400*9/16 = 225.
        int[][] modes = {
                {R.id.buttonFree, 400, 300}, {R.id.button1_1, 300, 300}, {R.id.button3_4, 225, 300},
                {R.id.button4_3, 400, 300}, {R.id.button9_16, 169, 300}, {R.id.button16_9, 400, 225},
                {R.id.buttonCustom, 400, 286}, {R.id.buttonCircle, 300, 300},
                {R.id.buttonShowCircleButCropAsSquare, 300, 300}, {R.id.buttonFitImage, 400, 300},
                {R.id.buttonRotateRight, 300, 400}, {R.id.buttonRotateLeft, 400, 300}};
        // All modes run on one activity in table order, so each click builds on the previous
        // state. Rotate right turns the fitted 400x300 into 300x400, and rotate left turns it
        // back.
        for (int[] mode : modes) {
            crop.findViewById(mode[0]).performClick();
            crop.findViewById(R.id.buttonDone).performClick();
            // Done is pressed in every round, and the activity keeps handling clicks here even
            // after it is marked finishing.
            assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
            assertTrue(crop.isFinishing());
            assertEquals(mode[1], CropLayout.lastCroppedBitmap.getWidth());
            assertEquals(mode[2], CropLayout.lastCroppedBitmap.getHeight());
        }
    }

    @Test
    public void cropClosesWithoutAUriOrAReadableImage() {
        // With no data URI, the crop screen closes as soon as it starts.
        assertTrue(Robolectric.buildActivity(CropLayout.class).setup().get().isFinishing());
        Intent missing = new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "none.png")));
        CropLayout crop = Robolectric.buildActivity(CropLayout.class, missing).setup().get();
        assertTrue(crop.isFinishing());
        // A URI to a file that does not exist also closes the screen, and the result is reported
        // as canceled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // writes and reads a real JPEG
    public void shareSavesThePreviewAsJpegAndShareActivitySendsIt() {
        TextActivity activity = editor();
        activity.findViewById(R.id.share_button).performClick();
        // With the text field still empty, share starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((TextView) activity.findViewById(R.id.text_input)).setText("Hi");
        activity.findViewById(R.id.share_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The JPEG is inserted into MediaStore images under Pictures/FontsStylish, and its
        // returned URI is kept in ShareActivity.sharedImageUri.
        ContentValues saved = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertTrue(saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".jpg"));
        assertEquals("Pictures/FontsStylish", saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        Uri uri = ShareActivity.sharedImageUri;
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // A positive intrinsic width means the saved JPEG was read back and decoded. That needs
        // the native graphics mode set on this test.
        assertTrue(((ImageView) share.findViewById(R.id.imgView)).getDrawable().getIntrinsicWidth() > 0);
        share.findViewById(R.id.btn_share).performClick();
        // The share button also opens a chooser. The inner intent carries the image URI, the app
        // name as subject, and text ending in this package's store-listing id.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(share.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + share.getPackageName()));
        share.findViewById(R.id.btn_show).performClick();
        // The show button views the same MediaStore URI directly.
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
    }
}
