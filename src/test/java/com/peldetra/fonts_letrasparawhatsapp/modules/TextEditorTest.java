/*
 * Robolectric tests for the controls of TextActivity. start() opens the editor, optionally with
 * restore extras, and stores it and the screen width for the helpers. Controls are driven by
 * clicks, seek bars, switches and the tap() helper on RecyclerViews. Results are read back from
 * the text view, the preview image view and list items rebound by selected(). tap() and pressOk()
 * are package-level helpers, so ImageFlowTest uses them as well.
 */
package com.peldetra.fonts_letrasparawhatsapp.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetra.fonts_letrasparawhatsapp.R;
import com.peldetra.fonts_letrasparawhatsapp.modules.textmodule.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {
    private TextActivity activity;
    private int width;

    /**
     * Must run before any other helper, because they all read the activity field. Calling it again
     * replaces that field, so later lookups go to the new activity.
     */
    private TextActivity start(Intent intent) {
        activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        width = activity.getResources().getDisplayMetrics().widthPixels;
        return activity;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private TextView text() {
        return view(R.id.text_input);
    }

    private ImageView preview() {
        return view(R.id.previewImage);
    }

    /**
     * The list is forced to a large fixed size, so the item at the given position is laid out and
     * findViewByPosition can return it. A DOWN and an UP 2 px inside the item's top-left corner,
     * 20 ms apart, count as a single tap.
     */
    static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 5000, 200);
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + 2, y = child.getTop() + 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether a list item is drawn as selected. */
    private boolean selected(int listId, int position) {
        // A fresh holder is bound for the position instead of reading the on-screen child. This
        // works even for items that are not laid out, and it reflects the adapter's current
        // selection.
        RecyclerView list = view(listId);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return color(holder.itemView) == ContextCompat.getColor(activity, R.color.swatchSelected);
    }

    private android.graphics.Bitmap image() {
        return ((android.graphics.drawable.BitmapDrawable) preview().getDrawable()).getBitmap();
    }

    /**
     * Any background that is not a ColorDrawable reads as 0, which never matches the selected
     * swatch colour.
     */
    private static int color(View view) {
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    /**
     * Returns the resource id that the drawable in the tab's first child ImageView was created
     * from. The tests use it to tell active tab icons from inactive ones.
     */
    private int tabIcon(int tabId) {
        return shadowOf(((ImageView) ((RelativeLayout) view(tabId)).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithWhite43PreviewAndTheFontsTab() {
        start(null);
        assertEquals(Color.WHITE, color(preview()));
        assertEquals(View.VISIBLE, preview().getVisibility());
        assertEquals(width, preview().getLayoutParams().width);
        // The default frame is 4:3 landscape, so the height is three quarters of the width. For
        // example, a width of 320 gives 240.
        assertEquals((int) ((width / 4f) * 3), preview().getLayoutParams().height);
        assertEquals(R.drawable.ft_tab_fonts_active, tabIcon(R.id.tab_fonts));
        assertEquals(R.drawable.ft_tab_color, tabIcon(R.id.tab_color));
        assertEquals(View.VISIBLE, view(R.id.hint_text).getVisibility());
        text().setText("x");
        // The hint is hidden as soon as the text is not empty.
        assertEquals(View.GONE, view(R.id.hint_text).getVisibility());
    }

    @Test
    public void extrasRestoreTextFontColoursAndBackground() {
        // tAlpha and shadowProg are taken as a percentage and a radius, so 50 becomes alpha 0.5
        // and 8 becomes radius 8.0.
        Intent intent = new Intent().putExtra("text", "Hello").putExtra("fontName", "fonts/kurvaceous_nf.ttf")
                .putExtra("tColor", Color.parseColor("#ffa800")).putExtra("tAlpha", 50)
                .putExtra("shadowColor", Color.parseColor("#0244ec")).putExtra("shadowProg", 8)
                .putExtra("bgDrawable", "btxt7").putExtra("bgAlpha", 128);
        start(intent);
        assertEquals("Hello", text().getText().toString());
        assertEquals(Color.parseColor("#ffa800"), text().getCurrentTextColor());
        assertEquals(0.5f, text().getAlpha(), 0.001);
        assertEquals(Color.parseColor("#0244ec"), text().getShadowColor());
        assertEquals(8f, text().getShadowRadius(), 0.001);
        // The restored colours also mark their swatches: text colour at position 5 and shadow
        // colour at position 17.
        assertTrue(selected(R.id.textColorList, 5));
        assertTrue(selected(R.id.shadowList, 17));
        ((Switch) view(R.id.outline_toggle)).setChecked(true);
        // Switching the outline on keeps the restored shadow colour.
        assertEquals(Color.parseColor("#0244ec"), text().getShadowColor());
        assertTrue(selected(R.id.backgroundList, 7));
        assertNotNull(image());
        // bgAlpha is on a 0–255 scale, so 128 becomes a preview alpha of about 0.502.
        assertEquals(128 / 255f, preview().getAlpha(), 0.001);
        GridView fonts = view(R.id.fonts_grid);
        // The restored font marks grid item 1 with the selected swatch colour.
        assertEquals(ContextCompat.getColor(activity, R.color.swatchSelected), color(fonts.getAdapter().getView(1, null, fonts)));

        // A second start with only bgColor sets a plain colour background and selects swatch 19 in
        // the colour list.
        start(new Intent().putExtra("bgColor", Color.parseColor("#00b4ff")));
        assertEquals(Color.parseColor("#00b4ff"), color(preview()));
        assertTrue(selected(R.id.backgroundColorList, 19));
    }

    @Test
    public void fontGridSwatchesTemplatesAndRatiosStyleThePreview() {
        start(null);
        GridView fonts = view(R.id.fonts_grid);
        // Item 1 of the font grid is expected to apply the kurvaceous_nf font. The check compares
        // font family names, because the Typeface objects differ.
        fonts.performItemClick(fonts.getAdapter().getView(1, null, fonts), 1, 1);
        assertEquals(shadowOf(android.graphics.Typeface.createFromAsset(activity.getAssets(), "fonts/kurvaceous_nf.ttf")).getFontDescription().getFamilyName(),
                shadowOf(text().getTypeface()).getFontDescription().getFamilyName());

        tap(view(R.id.textColorList), 9);
        assertEquals(Color.parseColor("#b50000"), text().getCurrentTextColor());
        tap(view(R.id.shadowList), 3);
        assertEquals(Color.parseColor("#717070"), text().getShadowColor());

        tap(view(R.id.backgroundList), 4);
        assertNotNull(image());
        // With a background image, the height uses integer division, (width/4)*3. Here the width
        // is divided before scaling, unlike the float form used for the plain frame; for example,
        // a width of 322 gives 240 here but 241 there.
        assertEquals((int) (width / 4) * 3, preview().getLayoutParams().height);
        tap(view(R.id.backgroundColorList), 2);
        // Picking a background colour removes the image and clears the selection of the image
        // swatch.
        assertNull(image());
        assertEquals(Color.parseColor("#383838"), color(preview()));
        assertTrue(!selected(R.id.backgroundList, 4));

        // Pairs are ratio-list position and expected height. Position 0 is square, and 1, 3 and 5
        // give width*4/3, width*16/9 and width*5/7, computed in float and truncated. For example,
        // a width of 320 at position 1 gives 426.
        int[][] ratios = {{0, width}, {1, (int) ((width / 3f) * 4)}, {3, (int) ((width / 9f) * 16)}, {5, (int) ((width / 7f) * 5)}};
        for (int[] r : ratios) {
            tap(view(R.id.ratiosList), r[0]);
            assertEquals(width, preview().getLayoutParams().width);
            assertEquals(r[1], preview().getLayoutParams().height);
        }
    }

    /**
     * Clicks OK on the most recent AlertDialog and runs what that posts.
     */
    static void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void colourPickersSetTheirColour() {
        start(null);
        tap(view(R.id.backgroundList), 4);
        view(R.id.background_color_button).performClick();
        // Accepting the background colour picker also removes the image and keeps the preview
        // visible.
        pressOk();
        assertNull(image());
        assertEquals(View.VISIBLE, preview().getVisibility());
        assertTrue(!selected(R.id.backgroundList, 4));

        tap(view(R.id.textColorList), 1);
        view(R.id.text_color_button).performClick();
        pressOk();
        // A colour from the picker deselects the swatch picked before and sets black, the colour
        // the picker returns when accepted unchanged.
        assertTrue(!selected(R.id.textColorList, 1));
        assertEquals(Color.BLACK, text().getCurrentTextColor());

        view(R.id.shadow_color_button).performClick();
        pressOk();
        assertEquals(Color.parseColor("#000000"), text().getShadowColor());
    }

    @Test
    public void barsSwitchTabsCancelAndBack() {
        start(null);
        ((SeekBar) view(R.id.alpha_bar)).setProgress(40);
        // The alpha bar is a percentage (40 becomes 0.4), while the opacity bar below is on 0–255
        // (51/255 becomes 0.2).
        assertEquals(0.4f, text().getAlpha(), 0.001);
        ((SeekBar) view(R.id.rotation_bar)).setProgress(90);
        assertEquals(90f, text().getRotation(), 0.001);
        ((SeekBar) view(R.id.shadow_layer_bar)).setProgress(12);
        assertEquals(12f, text().getShadowRadius(), 0.001);
        ((SeekBar) view(R.id.stroke_width_bar)).setProgress(7);
        assertEquals(7f, text().getPaint().getStrokeWidth(), 0.001);
        // A non-zero stroke width switches the paint to stroke style.
        assertEquals(Paint.Style.STROKE, text().getPaint().getStyle());
        ((SeekBar) view(R.id.opacity_bar)).setProgress(51);
        assertEquals(0.2f, preview().getAlpha(), 0.001);

        Switch outline = view(R.id.outline_toggle);
        outline.setChecked(true);
        assertEquals(Paint.Style.STROKE, text().getPaint().getStyle());
        // The outline switch sets a stroke of 10 whatever the stroke bar was at, and switching it
        // off goes back to fill.
        assertEquals(10f, text().getPaint().getStrokeWidth(), 0.001);
        outline.setChecked(false);
        assertEquals(Paint.Style.FILL, text().getPaint().getStyle());

        int[] tabs = {R.id.tab_color, R.id.tab_style, R.id.tab_align, R.id.tab_background};
        int[] panels = {R.id.color_panel, R.id.style_panel, R.id.align_panel, R.id.background_panel};
        int[] active = {R.drawable.ft_tab_color_active, R.drawable.ft_tab_style_active, R.drawable.ft_tab_align_active, R.drawable.ft_tab_background_active};
        // Each tab shows only its own panel and its active icon, and the fonts tab then shows its
        // inactive icon.
        for (int t = 0; t < tabs.length; t++) {
            view(tabs[t]).performClick();
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == t ? View.VISIBLE : View.GONE, view(panels[p]).getVisibility());
            }
            assertEquals(active[t], tabIcon(tabs[t]));
            assertEquals(R.drawable.ft_tab_fonts, tabIcon(R.id.tab_fonts));
        }

        view(R.id.text_options_button).performClick();
        assertEquals(View.VISIBLE, view(R.id.text_options_panel).getVisibility());
        view(R.id.text_options_button).performClick();
        // A second press hides the options panel as INVISIBLE, not GONE, so it keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, view(R.id.text_options_panel).getVisibility());

        tap(view(R.id.backgroundList), 2);
        view(R.id.cancelButton).performClick();
        // Cancel hides the preview, clears the background-image selection and sets the container
        // back to the 4:3 height.
        assertEquals(View.GONE, preview().getVisibility());
        assertTrue(!selected(R.id.backgroundList, 2));
        assertEquals((int) ((width / 4f) * 3), view(R.id.previewContainer).getLayoutParams().height);

        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back on the editor finishes it.
        assertTrue(activity.isFinishing());
    }
}
