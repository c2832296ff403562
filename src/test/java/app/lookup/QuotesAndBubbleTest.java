/*
 * Robolectric tests for the quotes fragment, its full-font and quote-listing screens, the overlay
 * permission fragment and the floating bubble service. Most tests write a language code to the
 * "QUOTES_APP" preferences first and then host a fresh fragment through host, so the fragment
 * reads that value while building its view. quotesOf collects the expected quotes from raw
 * resources whose names contain the language. shownQuote advances simulated time before reading
 * the quote card. Tests assert the exact contents of the static PremiumFacade.calls list, which is
 * cleared before each test.
 */
package app.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.peldetra.fonts_letrasparawhatsapp.FloatingStylishService;
import com.peldetra.fonts_letrasparawhatsapp.FullFontActivity;
import com.peldetra.fonts_letrasparawhatsapp.HelpActivity;
import com.peldetra.fonts_letrasparawhatsapp.MainActivity;
import com.peldetra.fonts_letrasparawhatsapp.QuotesListing;
import com.peldetra.fonts_letrasparawhatsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import app.ui.FontItem;
import app.ui.PrefsUtil;
import premium.PremiumFacade;

@RunWith(RobolectricTestRunner.class)
public class QuotesAndBubbleTest {
    /**
     * Set by host and by one test directly; quotesOf and the clipboard, intent and preference
     * assertions all use whichever activity was built last.
     */
    private AppCompatActivity activity;

    @Before
    public void reset() {
        // PremiumFacade.calls is static and outlives a test, so without this an earlier test's
        // recordings would break exact checks such as "[interstitial]".
        PremiumFacade.calls.clear();
    }

    private View host(Fragment fragment) {
        // Each call builds a new activity, so a test that hosts twice is left with the second one
        // in the field.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's view exists when getView
        // is called on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private void savedLanguage(String language) {
        // commit writes synchronously, so a fragment created right after this call already sees
        // the new language.
        org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("QUOTES_APP", Context.MODE_PRIVATE).edit().putString("pref_lang", language).commit();
    }

    /** Every quote line of the raw files of a language (line 0 of each file is its heading). */
    private List<String> quotesOf(String language) throws Exception {
        List<String> lines = new ArrayList<>();
        // Walks every id in the numeric range from the first to the last Spanish file; ids with no
        // resource are skipped through the NotFoundException catch. Names are matched by
        // substring, so "spain" selects quotes_spain_00 and its siblings.
        for (int id = R.raw.quotes_spain_00; id <= R.raw.quotes_spain_28; id++) {
            String name;
            try {
                name = activity.getResources().getResourceEntryName(id);
            } catch (android.content.res.Resources.NotFoundException unused) {
                continue;
            }
            if (!name.contains(language)) continue;
            InputStream in = activity.getResources().openRawResource(id);
            // The "\A" delimiter makes next() return the whole stream as one token, which is then
            // split into lines; for "Title\nQ1\nQ2" the loop below adds Q1 and Q2.
            String[] text = new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("\n");
            for (int i = 1; i < text.length; i++) lines.add(text[i]);
        }
        return lines;
    }

    private String shownQuote(View view) {
        // 600 ms of main-looper time lets the delayed quote load finish; the two visibility checks
        // then confirm loading ended before the text is read.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        TextView quote = view.findViewById(R.id.cardView);
        assertEquals(View.VISIBLE, quote.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
        return quote.getText().toString();
    }

    @Test
    public void savedLanguageSetsFlagLabelQuoteAndList() throws Exception {
        // Each row holds the saved value, the expected button label and the language whose raw
        // files must contain the quote; an empty value is expected to show English, and an unknown
        // "other" to fall back to Portugues.
        String[][] cases = {{"", "English", "eng"}, {"eng", "English", "eng"}, {"spain", "Español", "spain"}, {"port", "Portugues", "port"}, {"other", "Portugues", "port"}};
        for (String[] c : cases) {
            savedLanguage(c[0]);
            View view = host(new QuotesFragment());
            assertEquals(c[1], ((Button) view.findViewById(R.id.language_button)).getText().toString());
            // The saved value is the failure message, so a failing row can be identified.
            assertTrue(c[0], quotesOf(c[2]).contains(shownQuote(view)));
            ListView list = view.findViewById(R.id.quote_listing);
            // Selects the name array for the language: "eng" and "spain" have their own arrays,
            // and Portuguese uses the plain array_name.
            int array = c[2].equals("eng") ? R.array.array_name_eng : c[2].equals("spain") ? R.array.array_name_spain : R.array.array_name;
            String first = activity.getResources().getStringArray(array)[0];
            FontItem row = (FontItem) list.getAdapter().getItem(0);
            // The first row's text must be its name's mapping of the first array entry, so the
            // list is built from the selected language's array.
            assertEquals(app.ui.FontMapper.map(row.getName(), first), row.getText());
        }
    }

    @Test
    public void refreshCopyAndShareTheShownQuote() throws Exception {
        savedLanguage("spain");
        View view = host(new QuotesFragment());
        shownQuote(view);
        // Each draw is a line of a file, the last line included.
        List<String> spanish = quotesOf("spain");
        // Twenty refreshes; after each click the progress bar must be visible at once, and after
        // the delay a Spanish quote must be shown.
        for (int draw = 0; draw < 20; draw++) {
            view.findViewById(R.id.refreshFab).performClick();
            assertEquals(View.VISIBLE, view.findViewById(R.id.progress_bar).getVisibility());
            assertTrue(spanish.contains(shownQuote(view)));
        }
        // Read after the last refresh so that copy and share are compared against the same text.
        String shown = ((TextView) view.findViewById(R.id.cardView)).getText().toString();

        view.findViewById(R.id.btnCopy).performClick();
        // A copy from the card records exactly one interstitial request.
        assertEquals("[interstitial]", PremiumFacade.calls.toString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.clip_label), clipboard.getPrimaryClip().getDescription().getLabel().toString());
        assertEquals(activity.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        view.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser; the actual send intent is carried in its EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.subject_quote), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void languageMenuSwitchesSavesAndRebuildsTheList() throws Exception {
        savedLanguage("eng");
        View view = host(new QuotesFragment());
        shownQuote(view);
        view.findViewById(R.id.language_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the Portuguese item to stand in for a tap on
        // that menu entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.portuguese));
        assertEquals("Portugues", ((Button) view.findViewById(R.id.language_button)).getText().toString());
        // The choice is saved under pref_lang as "port", the same code that savedLanguage writes.
        assertEquals("port", activity.getSharedPreferences("QUOTES_APP", Context.MODE_PRIVATE).getString("pref_lang", ""));
        assertTrue(quotesOf("port").contains(shownQuote(view)));
        ListView list = view.findViewById(R.id.quote_listing);
        // Row 1 is checked against entry 1 of array_name, so the list was rebuilt for Portuguese
        // and not just relabelled.
        FontItem row = (FontItem) list.getAdapter().getItem(1);
        assertEquals(app.ui.FontMapper.map(row.getName(), activity.getResources().getStringArray(R.array.array_name)[1]), row.getText());
    }

    @Test
    public void listRowsShareCopyAndOpenAllFonts() {
        savedLanguage("eng");
        View view = host(new QuotesFragment());
        ListView list = view.findViewById(R.id.quote_listing);
        String text = ((FontItem) list.getAdapter().getItem(2)).getText();

        // getView with a null convert view inflates a fresh row; main_action shares the row text
        // and main_container_button copies it.
        list.getAdapter().getView(2, null, list).findViewById(R.id.main_action).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        list.getAdapter().getView(2, null, list).findViewById(R.id.main_container_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Only the last row is checked for the visible main_all button, which opens
        // FullFontActivity.
        int last = list.getAdapter().getCount() - 1;
        View allRow = list.getAdapter().getView(last, null, list);
        assertEquals(View.VISIBLE, allRow.findViewById(R.id.main_all).getVisibility());
        allRow.findViewById(R.id.main_all).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullFontActivity.class.getName(), all.getComponent().getClassName());

        FullFontActivity full = Robolectric.buildActivity(FullFontActivity.class, all).setup().get();
        ListView fonts = full.findViewById(R.id.listView);
        // Built from the intent it was started with, the full-font screen lists 13 fonts.
        assertEquals(13, fonts.getAdapter().getCount());
    }

    @Test
    public void listingButtonOpensTheLanguageQuotesAndAdsFollowThePurchase() {
        savedLanguage("spain");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A purchaseEnd one minute in the future, stored in the preferences named by app_name, is
        // expected to turn showToasts off.
        activity.getSharedPreferences(activity.getString(R.string.app_name), 0).edit()
                .putLong("purchaseEnd", System.currentTimeMillis() + 60000).commit();
        View view = host(new QuotesFragment());
        assertFalse(PrefsUtil.showToasts);
        Button listing = view.findViewById(R.id.listingButton);
        // The listing button shows the last_quote text and opens QuotesListing, which for saved
        // "spain" lists every entry of array_name_spain in order.
        assertEquals(activity.getString(R.string.last_quote), listing.getText().toString());
        listing.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuotesListing.class.getName(), intent.getComponent().getClassName());
        QuotesListing screen = Robolectric.buildActivity(QuotesListing.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.quotes_list);
        String[] spanish = screen.getResources().getStringArray(R.array.array_name_spain);
        assertEquals(spanish.length, list.getAdapter().getCount());
        assertEquals(spanish[0], list.getAdapter().getItem(0));

        activity.getSharedPreferences(activity.getString(R.string.app_name), 0).edit()
                .putLong("purchaseEnd", System.currentTimeMillis() - 60000).commit();
        // A stored "lang" of "es" is expected to change the JVM default locale, which is
        // process-wide, so it is restored below.
        activity.getSharedPreferences(activity.getString(R.string.app_name), 0).edit().putString("lang", "es").commit();
        java.util.Locale before = java.util.Locale.getDefault();
        host(new QuotesFragment());
        assertTrue(PrefsUtil.showToasts);
        assertEquals("es", java.util.Locale.getDefault().getLanguage());
        java.util.Locale.setDefault(before);
    }

    // Floating bubble

    @Test
    public void helpAreaOpensHelpAndButtonAsksForOverlayThenStartsTheBubble() {
        // Overlay drawing starts denied, so the button has to go through the settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        OverlayPermissionFragment fragment = new OverlayPermissionFragment();
        View view = host(fragment);
        view.findViewById(R.id.helpLayout).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Without the permission the button opens the overlay settings for this package, expecting
        // a result, records a "reset" and starts no service.
        view.findViewById(R.id.overlayButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals("[reset]", PremiumFacade.calls.toString());
        assertNull(shadowOf(activity).getNextStartedService());

        // A cancelled return while the permission is still denied starts no service.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedService());
        // The same return on API 23: no bubble either.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            fragment.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
        assertNull(shadowOf(activity).getNextStartedService());

        view.findViewById(R.id.overlayButton).performClick();
        settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The permission is granted before the cancelled result arrives, and the service still
        // starts, so the fragment checks the permission, not the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(FloatingStylishService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Drains the started-activity queue so the assertNull below sees only what the next click
        // starts.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // With the permission already held, the click starts the service directly and opens no
        // settings screen.
        view.findViewById(R.id.overlayButton).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void bubbleOpensMainOnTapAndLeavesOnLongPress() {
        // create() alone is expected to add exactly one view, the bubble, to the window manager.
        ServiceController<FloatingStylishService> controller = Robolectric.buildService(FloatingStylishService.class).create();
        FloatingStylishService service = controller.get();
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager)).getViews();
        assertEquals(1, views.size());
        View bubble = views.get(0);

        bubble.performClick();
        Intent main = shadowOf(service).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A long press makes the service stop itself; destroy() must then remove the bubble view
        // from the window manager.
        bubble.performLongClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager)).getViews().isEmpty());
    }
}
