/*
 * Robolectric tests for the app's helpers: premium and rating checks, text sharing and copying,
 * style ordering saved in preferences, permission requests across API levels, preference and
 * network utilities, log level gating, a crash controller that waits for a deferred component, and
 * encoding equality. Most tests build their own resumed activity through activity() and check
 * results through Robolectric shadows of the clipboard, toasts, started intents, permission
 * requests and logs. Static state such as PremiumFacade.calls and ShadowLog is cleared inside the
 * tests that assert its exact contents.
 */
package app.lookup.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetra.fonts_letrasparawhatsapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.Deferred;
import app.ui.Permissions;
import app.ui.PrefsUtil;
import crashlytics.Logger;
import crashlytics.NativeCrashController;
import crashlytics.NativeCrashHandler;
import crashlytics.NativeFiles;
import encoding.Encoding;
import premium.PremiumFacade;
import session.SessionData;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void appHelperIsNotPremiumAndShowsTheRatingDialog() {
        AppCompatActivity activity = activity();
        assertFalse(AppHelper.isPremium());
        // With no premium active, ads are allowed.
        assertTrue(AppHelper.canShowAd(activity));
        AppHelper.showRatingDialog(activity);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.share_accent_color_text), dialog.getTitle().toString());
        assertEquals(activity.getString(R.string.enjoying_accent_color_text), dialog.getMessage().toString());
    }

    @Test
    public void shareHelperCopiesSharesAndRefusesEmptyText() {
        AppCompatActivity activity = activity();
        ShareHelper helper = new ShareHelper(activity);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The static call list is cleared here because the interstitial checks below compare its
        // exact contents.
        PremiumFacade.calls.clear();

        // Empty text gives an error toast ending in something_went_wrong_text and sets no clip.
        helper.copyToClipboard("", false);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.something_went_wrong_text)));
        assertFalse(clipboard.hasPrimaryClip());

        // With true as the second argument the toast ends in text_copied followed by the text, and
        // no interstitial is recorded; with false, one interstitial is recorded.
        helper.copyToClipboard("abc", true);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.text_copied) + "abc"));
        assertTrue(PremiumFacade.calls.isEmpty());
        helper.copyToClipboard("abc", false);
        assertEquals("[interstitial]", PremiumFacade.calls.toString());

        // Empty text starts no chooser; non-empty text starts one titled share_via that wraps the
        // send intent.
        helper.shareText("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        helper.shareText("xyz");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("xyz", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sorterStylesInEveryRegisteredStyleAndKeepsSavedPositions() {
        AppCompatActivity activity = activity();
        // One result per registered style, in registry order when nothing is saved: index 0 comes
        // from the flag-emoji style and index 1 from the bracket separator.
        List<String> first = new StylePositionSorter(activity).styleText("a b");
        assertEquals(StyleRegistry.getStyles().size(), first.size());
        assertEquals("\uD83C\uDDE6  \uD83C\uDDE7 ", first.get(0));
        assertEquals("[a] [b]", first.get(1));
        // A null context gives the same list, so without saved positions the order does not depend
        // on preferences.
        assertEquals(first, new StylePositionSorter(null).styleText("a b"));

        SharedPreferences positions = activity.getSharedPreferences("stylish_position.xml", Context.MODE_PRIVATE);
        // Styling saves each style's position in "stylish_position.xml" under the hex string of
        // its hashCode; the bracket separator is saved at 1.
        assertEquals(1, positions.getInt(Integer.toHexString(new SeparatorStyle("[", "]").hashCode()), -1));
        // Giving the flag style position 99 moves its output to the end and brings the separator's
        // to the front, so lower saved positions sort first.
        positions.edit().putInt(Integer.toHexString(new FlagEmojiStyle().hashCode()), 99).commit();
        List<String> sorted = new StylePositionSorter(activity).styleText("a b");
        assertEquals(first.get(0), sorted.get(sorted.size() - 1));
        assertEquals(first.get(1), sorted.get(0));
    }

    @Test
    public void permissionsCheckAndRequestMediaAndCamera() {
        AppCompatActivity activity = activity();
        // At the default API level the call returns false and requests READ_MEDIA_IMAGES with
        // request code 2.
        assertFalse(Permissions.ensureMediaPermission(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        assertEquals(2, request.requestCode);
        // Below API 33 images are read with READ_EXTERNAL_STORAGE.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            assertFalse(Permissions.ensureMediaPermission(activity));
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            assertTrue(Permissions.ensureMediaPermission(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }

        // The camera check returns -1 and requests with code 1 when not granted and no rationale
        // is due, 1 when a rationale is due, and 0 once granted.
        assertEquals(-1, Permissions.ensureCameraPermission(activity));
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertEquals(1, Permissions.ensureCameraPermission(activity));
        // A due rationale still asks again, so the result under code 2 arrives.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        assertFalse(Permissions.ensureMediaPermission(activity));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        assertTrue(Permissions.ensureMediaPermission(activity));
        assertEquals(0, Permissions.ensureCameraPermission(activity));
        assertTrue(permissions.PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA));
    }

    @Test
    public void grantedNotificationPermissionReachesTheNotificationCallback() {
        List<String> calls = new ArrayList<>();
        // The helper is built while the activity is only created, then the activity is started and
        // resumed before the request is made.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        PermissionsHelper helper = new PermissionsHelper(controller.get(), recording(calls, "storage"), recording(calls, "notification"));
        controller.start().resume();
        // The permission is granted in advance, so the request reaches only the notification
        // callback and leaves the storage one untouched.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        helper.requestNotificationPermission();
        assertEquals("[notification]", calls.toString());
    }

    /**
     * Records its name on each grant and ignores rationale requests.
     */
    private static PermissionsHelper.PermissionCallback recording(List<String> calls, String name) {
        return new PermissionsHelper.PermissionCallback() {
            public void onGranted() { calls.add(name); }
            public void onRationale(com.zipoapps.permissions.MultiplePermissionsRequester requester) { }
        };
    }

    @Test
    public void prefsUtilReadsPrefsToastsAndChecksTheNetwork() {
        AppCompatActivity activity = activity();
        // A null context and a missing key both give null; once the key is written to PREFS_NAME
        // its value is returned.
        assertNull(PrefsUtil.getPref("lasttime", null));
        assertNull(PrefsUtil.getPref("lasttime", activity));
        activity.getSharedPreferences(PrefsUtil.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("lasttime", "x").commit();
        assertEquals("x", PrefsUtil.getPref("lasttime", activity));
        PrefsUtil.showToast(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The shadow starts with an active network; clearing the active NetworkInfo makes the
        // check report no network.
        assertTrue(PrefsUtil.isNetworkAvailable(activity));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(PrefsUtil.isNetworkAvailable(activity));
    }

    @Test
    public void loggerLogsFromInfoUpOrWhenTheTagAllows() {
        // Clears earlier logs so the index-based checks below count only this test's entries.
        ShadowLog.clear();
        Logger logger = new Logger("T");
        logger.verbose("v");
        logger.debug("d");
        logger.info("i");
        logger.warning("w");
        logger.error("e");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) logged.add(item.msg);
        // Verbose and debug messages are dropped by default; info, warning and error pass.
        assertEquals("[i, w, e]", logged.toString());

        // Once the tag allows DEBUG, a debug message is logged too and lands fourth, at index 3.
        ShadowLog.setLoggable("T", Log.DEBUG);
        logger.debug("d2");
        assertEquals("d2", ShadowLog.getLogsForTag("T").get(3).msg);
    }

    /** A native side for the controller, as the crash reporter would hand it in. */
    static class FakeNative implements NativeCrashHandler {
        /**
         * Records "id/generator" for each openSession call, so the test can see which sessions
         * were forwarded.
         */
        final List<String> opened = new ArrayList<>();
        /**
         * Only the minidump directory is non-null, which lets the test tell these files from the
         * controller's empty answer.
         */
        final NativeFiles files = new NativeFiles() {
            public File getMinidumpDir() { return new File("minidump"); }
            public File getSessionDir() { return null; }
            public File getMetadataDir() { return null; }
            public File getAppDir() { return null; }
            public File getLogDir() { return null; }
            public File getFileDir() { return null; }
        };
        public boolean isAvailable() { return true; }
        public void openSession(String id, String generator, long start, SessionData data) { opened.add(id + "/" + generator); }
        /**
         * Only the session id "old" reports crash data.
         */
        public boolean hasCrashDataForSession(String id) { return id.equals("old"); }
        public NativeFiles getSessionFiles(String id) { return files; }
    }

    @Test
    public void nativeCrashControllerAnswersEmptyUntilTheComponentArrives() {
        List<Deferred.Reply> waiting = new ArrayList<>();
        AtomicReference<FakeNative> component = new AtomicReference<>();
        // Queues each reply while the component is absent and answers at once after it is set,
        // standing in for a component that arrives late.
        Deferred deferred = reply -> {
            if (component.get() == null) waiting.add(reply); else reply.onResult(component::get);
        };
        NativeCrashController controller = new NativeCrashController(deferred);
        // Before the component arrives, the controller answers false for availability and crash
        // data, and a files object whose minidump directory is null.
        controller.openSession("s1", "gen", 1L, new SessionData());
        assertFalse(controller.isAvailable());
        assertFalse(controller.hasCrashDataForSession("old"));
        assertNull(controller.getSessionFiles("s1").getMinidumpDir());

        FakeNative fake = new FakeNative();
        component.set(fake);
        // Delivering the queued replies hands the component over; the earlier s1 session is then
        // forwarded exactly once.
        for (Deferred.Reply reply : waiting) reply.onResult(component::get);
        assertTrue(controller.isAvailable());
        assertTrue(controller.hasCrashDataForSession("old"));
        assertFalse(controller.hasCrashDataForSession("new"));
        assertEquals(new File("minidump"), controller.getSessionFiles("s1").getMinidumpDir());
        assertEquals("[s1/gen]", fake.opened.toString());
        // After arrival, new sessions go straight to the component.
        controller.openSession("s2", "gen", 2L, new SessionData());
        assertEquals("[s1/gen, s2/gen]", fake.opened.toString());
    }

    @Test
    public void encodingsAreEqualByName() {
        // Encodings created from the same name are equal and share a hash code; different names,
        // or a plain String, are not equal.
        assertEquals(Encoding.of("utf-8"), Encoding.of("utf-8"));
        assertEquals(Encoding.of("utf-8").hashCode(), Encoding.of("utf-8").hashCode());
        assertFalse(Encoding.of("utf-8").equals(Encoding.of("latin-1")));
        assertFalse(Encoding.of("utf-8").equals("utf-8"));
    }
}
