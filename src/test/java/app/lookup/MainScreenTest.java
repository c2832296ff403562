/*
 * Drives MainActivity through Robolectric and checks the three tabs from the outside: styled rows
 * and sharing on the fonts page, the live preview list, fullscreen video, and tab highlighting.
 * Each test starts the activity through start, which stores it in the activity field the view
 * helpers read, so start must run before any of them. PrefsUtil.lastValue and PremiumFacade hold
 * static state shared across tests, so reset clears it before each one.
 */
package app.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.peldetra.fonts_letrasparawhatsapp.MainActivity;
import com.peldetra.fonts_letrasparawhatsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.security.Permission;

import app.ui.FontItem;
import app.ui.PrefsUtil;
import premium.PremiumFacade;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void reset() {
        // Emptied so no test restores text typed in an earlier one.
        PrefsUtil.lastValue = "";
        PremiumFacade.calls.clear();
        // Every test begins as a non-premium user; tests that need premium switch it on partway.
        PremiumFacade.setPremium(false);
    }

    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        // setup() takes the activity through create, start, resume and visible.
        activity = controller.setup().get();
        // Runs tasks posted to the main looper, such as pending fragment transactions, so the
        // pages exist before a test looks them up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Assumes the activity's first fragment is the tab host and that the pages are its child
        // fragments. Throws AssertionError when the wanted page is not among them.
        Fragment tabs = activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private EditText fontsInput() {
        return page(TextShareFragment.class).getView().findViewById(R.id.inputText);
    }

    private ListView fontList() {
        return page(TextShareFragment.class).getView().findViewById(R.id.listView);
    }

    /** The row of a style, made by the list's adapter as the ListView would. */
    private View row(int position) {
        ListView list = fontList();
        // A null convertView forces a new row on each call, so a row fetched after a state change
        // reflects that change.
        return list.getAdapter().getView(position, null, list);
    }

    private String styled(int position) {
        // Reads the styled string from the adapter's item rather than from the row view.
        return ((FontItem) fontList().getAdapter().getItem(position)).getText();
    }

    private Intent nextStarted() {
        // Takes the next queued started activity, so each call consumes one; null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String chooserText(Intent chooser) {
        // Fails unless the share went through a chooser; the text is read from the wrapped intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    // Fonts tab

    @Test
    public void typingShowsTheTextInEveryStyle() {
        start(null);
        // Setting the text is expected to restyle the list and save the input straight away, with
        // no looper idle in between.
        fontsInput().setText("Ab1");
        assertEquals("\uD835\uDC00\uD835\uDC1B\uD835\uDFCF", styled(0)); // Bold
        assertEquals("\u1D00\u0299" + "1", styled(5)); // Small Caps: lower-case keys only
        assertEquals("\u3030A\u3030b\u30301\u3030", styled(8)); // Wavy Spacer
        assertEquals("\u00B7A\u00B7b\u00B71\u00B7", styled(10)); // Dotty Spacer
        assertTrue(styled(11).startsWith("(") && styled(11).endsWith(" Ab1 \u2665")); // Kirby
        // The row's small text view must show the same string as the item.
        assertEquals(styled(0), ((TextView) row(0).findViewById(R.id.main_text_small)).getText().toString());
        assertEquals("Ab1", PrefsUtil.lastValue);
    }

    @Test
    public void textOutlivesTheFragmentAndProcessTextReplacesIt() {
        PrefsUtil.lastValue = "kept";
        start(null);
        // The saved value is restored into the field on a plain start.
        assertEquals("kept", fontsInput().getText().toString());

        // A launch with ACTION_PROCESS_TEXT puts the sent text in place of the saved one and saves
        // it in turn.
        start(new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "sent"));
        assertEquals("sent", fontsInput().getText().toString());
        assertEquals("sent", PrefsUtil.lastValue);
    }

    @Test
    public void shareControlOpensChooserOrToastsWithoutText() {
        start(null);
        // With the field empty, the share control only shows a toast and starts nothing.
        row(0).findViewById(R.id.main_action).performClick();
        assertEquals(activity.getString(R.string.error_empty_text), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        fontsInput().setText("hi");
        row(0).findViewById(R.id.main_action).performClick();
        assertEquals(styled(0), chooserText(nextStarted()));
    }

    @Test
    public void otherControlsOpenShareDialogThatCopiesOrShares() {
        start(null);
        fontsInput().setText("hi");
        // The container button shows the dialog as a child fragment of the fonts page; idling lets
        // it create its view.
        row(1).findViewById(R.id.main_container_button).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = dialogView();
        assertEquals(styled(1), ((TextView) dialog.findViewById(R.id.share_text)).getText().toString());
        dialog.findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(styled(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast());
        // Copying after a normal launch keeps the activity open, unlike after the PROCESS_TEXT
        // launch tested below.
        assertFalse(activity.isFinishing());

        // The more button opens the same dialog, and its share button goes through a chooser with
        // that row's text.
        row(2).findViewById(R.id.main_more).performClick();
        ShadowLooper.idleMainLooper();
        dialogView().findViewById(R.id.share_share).performClick();
        assertEquals(styled(2), chooserText(nextStarted()));
    }

    private View dialogView() {
        Fragment fonts = page(TextShareFragment.class);
        for (Fragment f : fonts.getChildFragmentManager().getFragments()) {
            // Only a ShareDialog whose view has been created counts.
            if (f instanceof components.ShareDialog && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void copyReturnsTheTextToTheAppThatSentIt() {
        start(new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "sent"));
        row(0).findViewById(R.id.main_more).performClick();
        ShadowLooper.idleMainLooper();
        View copy = dialogView().findViewById(R.id.share_copy);
        // The screen ends the process after returning the result; keep the test JVM alive.
        SecurityManager previous = System.getSecurityManager();
        // Permits every permission check so installing the manager itself works, but turns
        // System.exit into a SecurityException the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            copy.performClick();
            // Reached only if the click returned without trying to exit.
            throw new AssertionError("process not ended");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run without the stub.
            System.setSecurityManager(previous);
        }
        // The activity has set an OK result carrying row 0's styled text and is finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(styled(0), shadowOf(activity).getResultIntent().getStringExtra(Intent.EXTRA_PROCESS_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedStyleShowsLockOrPlayAndBannerUnlessPremium() {
        start(null);
        fontsInput().setText("hi");
        int locked = 6; // Script Bold, enabled 0
        View row = row(locked);
        assertEquals(View.VISIBLE, row.findViewById(R.id.main_lock).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.main_play).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.main_lock).getVisibility());

        row.findViewById(R.id.main_action).performClick();
        row.findViewById(R.id.main_container_button).performClick();
        // Each of the two clicks on the locked row records one banner call for that placement.
        assertEquals(2, PremiumFacade.calls.stream().filter("banner:home_screen_locked_item"::equals).count());
        assertNull(nextStarted());

        // A lastreward timestamp for the style name, one second old, swaps the lock icon for the
        // play icon.
        activity.getSharedPreferences(activity.getString(R.string.app_name), 0).edit()
                .putLong("lastrewardScript Bold", System.currentTimeMillis() - 1000).commit();
        // Rebuilt so the row reads the new preference.
        row = row(locked);
        assertEquals(View.GONE, row.findViewById(R.id.main_lock).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.main_play).getVisibility());

        // With premium on, the locked row shares directly through a chooser.
        PremiumFacade.setPremium(true);
        row.findViewById(R.id.main_action).performClick();
        assertEquals(styled(locked), chooserText(nextStarted()));
    }

    @Test
    public void clearButtonTogglesKeyboardAndResult10001Toasts() {
        start(null);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View clear = page(TextShareFragment.class).getView().findViewById(R.id.clearButton);
        fontsInput().setText("keep");
        // The first click shows the soft keyboard, the second hides it, and neither click changes
        // the text.
        clear.performClick();
        assertTrue(shadowOf(imm).isSoftInputVisible());
        clear.performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals("keep", fontsInput().getText().toString());

        // Request code 10001 shows a toast only for RESULT_OK.
        page(TextShareFragment.class).onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowToast.shownToastCount());
        page(TextShareFragment.class).onActivityResult(10001, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.setting_enabled), ShadowToast.getTextOfLatestToast());
    }

    // Preview tab

    private String previewRow(RecyclerView list, int position) {
        // Creates and binds a holder directly instead of laying out the list; the holder's item
        // view is expected to be a TextView.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void previewRowsFollowTheInput() {
        start(null);
        View view = page(PreviewFragment.class).getView();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        EditText input = view.findViewById(R.id.inputText);
        // With no input, the list holds 99 placeholder rows numbered from 1.
        assertEquals(99, list.getAdapter().getItemCount());
        assertEquals("Preview 1", previewRow(list, 0));
        assertEquals("Preview 99", previewRow(list, 98));

        // Typed text replaces every row, the first and last alike.
        input.setText("abc");
        assertEquals("abc", previewRow(list, 0));
        assertEquals("abc", previewRow(list, 98));

        View backspace = view.findViewById(R.id.backspaceButton);
        // A click removes the last character, a long click clears the field, and a click on an
        // empty field leaves it empty.
        backspace.performClick();
        assertEquals("ab", input.getText().toString());
        assertEquals("ab", previewRow(list, 50));
        backspace.performLongClick();
        assertEquals("", input.getText().toString());
        // Once cleared, rows show a generic placeholder rather than the numbered ones.
        assertEquals("Preview text", previewRow(list, 0));
        backspace.performClick();
        assertEquals("", input.getText().toString());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard icon shows the soft keyboard.
        view.findViewById(R.id.keyboardIC).performClick();
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // A recreated view lists the 99 rows once.
        Fragment preview = page(PreviewFragment.class);
        // Detaching and attaching destroys and recreates the view; the count staying at 99 shows
        // the rows are not added a second time.
        preview.getParentFragmentManager().beginTransaction().detach(preview).commitNow();
        preview.getParentFragmentManager().beginTransaction().attach(preview).commitNow();
        list = preview.getView().findViewById(R.id.recyclerView);
        assertEquals(99, list.getAdapter().getItemCount());
    }

    // Video tab and tabs

    private TabLayout selectTab(int index) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Idling lets the pager switch pages and the tab listeners run.
        tabs.getTabAt(index).select();
        ShadowLooper.idleMainLooper();
        return tabs;
    }

    @Test
    public void videoPlaysTheClipAndFullscreenHidesTheBars() {
        start(null);
        selectTab(2);
        View view = page(VideoFragment.class).getView();
        ShadowVideoView video = shadowOf((VideoView) view.findViewById(R.id.videoView));
        // The clip is a raw resource addressed by package name and resource id, and playback has
        // been started.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.video, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        View fullscreen = view.findViewById(R.id.fullscreen_button);
        View exit = view.findViewById(R.id.exit_fullscreen_button);
        // Three ways out of fullscreen: the exit button, a back press and the end of the clip.
        // Each is checked from a fresh entry into fullscreen.
        Runnable[] leave = {
                exit::performClick,
                () -> activity.getOnBackPressedDispatcher().onBackPressed(),
                () -> video.getOnCompletionListener().onCompletion(null)};
        for (Runnable way : leave) {
            fullscreen.performClick();
            assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
            assertEquals(View.VISIBLE, exit.getVisibility());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            way.run();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_layout).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
            assertEquals(View.GONE, exit.getVisibility());
            assertEquals(View.VISIBLE, fullscreen.getVisibility());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        }
        // Outside fullscreen, back is no longer taken by the video page and finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static int background(TabLayout.Tab tab) {
        // A missing background counts as 0; any other background is expected to be a
        // ColorDrawable.
        return tab.view.getBackground() == null ? 0 : ((ColorDrawable) tab.view.getBackground()).getColor();
    }

    @Test
    public void selectedTabIsHighlightedAndPassesTheRatingPrompt() {
        start(null);
        int highlight = ContextCompat.getColor(activity, R.color.colorBarHighlight);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(highlight, background(tabs.getTabAt(0)));
        // Opening on the first tab highlights it and makes no premium calls.
        assertTrue(PremiumFacade.calls.isEmpty());

        selectTab(1);
        assertEquals(highlight, background(tabs.getTabAt(1)));
        assertEquals(0, background(tabs.getTabAt(0)));
        // Moving to tab 1 moves the highlight off tab 0 and asks for a rating once.
        assertEquals("[rating]", PremiumFacade.calls.toString());

        PremiumFacade.setPremium(true);
        selectTab(2);
        // A premium user gets no rating prompt on the next tab change.
        assertEquals("[rating]", PremiumFacade.calls.toString());
    }
}
