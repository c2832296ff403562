/*
 * Runs a screen for composing styled text over a background and exporting it as an image: the user
 * types into textInput, styles it from tabbed panels, seek bars, swatch lists and colour dialogs,
 * and picks a template tile, a flat colour or a cropped photo as the backdrop in previewImage.
 * onCreate binds every view and listener, then posts InitRunnable, so restoreFromExtras copies any
 * state passed in the launching Intent once layout has run. Styling state is split between
 * instance fields and two static fields, shadowRadius and shadowColorValue, which the shadow bar,
 * stroke bar and outline switch all read and write. Sharing renders previewContainer to a bitmap,
 * saves it, and hands the Uri to ShareActivity through a static field. Picking a photo chains two
 * activity results: the system chooser, then CropLayout, whose static lastCroppedBitmap becomes
 * the backdrop.
 */
package com.peldetra.fonts_letrasparawhatsapp.modules.textmodule;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lookup.data.AppHelper;
import app.lookup.data.BitmapSaver;
import app.lookup.data.PermissionsHelper;
import app.ui.BackPressActivity;

import com.peldetra.fonts_letrasparawhatsapp.R;
import com.peldetra.fonts_letrasparawhatsapp.SplashScreen;
import com.peldetra.fonts_letrasparawhatsapp.modules.cropmodule.CropLayout;
import com.zipoapps.permissions.MultiplePermissionsRequester;

import permissions.PermissionUtils;

import java.io.IOException;

import fonts.FontAdapter;

import adapters.ColorSwatchAdapter;
import adapters.RatioAdapter;
import adapters.RecyclerTouchListener;
import adapters.TemplateAdapter;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Handles every plain click through onClick and every seek bar through onProgressChanged,
 * switching on the view id in both.
 */
public class TextActivity extends BackPressActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private RelativeLayout tabFont, tabColor, tabStyle, tabAlign, tabBackground;
    private RelativeLayout stylePanel, colorPanel, alignPanel, backgroundPanel;
    /**
     * Static, so it is shared across instances; onCreate resets it to 5 before bindViews pushes it
     * into shadowBar, and the shadow bar listener overwrites it with each new progress.
     */
    public static int shadowRadius;
    /**
     * Shadow colour as an ARGB int, kept in step with shadowColor by applyColor and the shadow
     * bar, so the outline switch and stroke bar can rebuild the shadow without parsing
     * shadowColorHex.
     */
    public static int shadowColorValue;
    ColorSwatchAdapter textColorAdapter, shadowColorAdapter, backgroundAdapter;
    TemplateAdapter templateAdapter;
    RatioAdapter ratioAdapter;

    private SeekBar alphaBar, shadowBar, opacityBar, rotationBar, strokeBar;

    PermissionsHelper permissionsHelper;

    /**
     * backgroundColor 0 means no flat colour is chosen; restoreFromExtras only applies a colour
     * when the passed value is non-zero.
     */
    private int backgroundAlpha = 255, backgroundColor = 0;
    /**
     * Either "0" for no template or a drawable name such as "btxt7"; restoreFromExtras strips
     * "btxt" and parses the rest as the template list index.
     */
    private String backgroundDrawable = "0";
    private Bundle extras;
    /**
     * Set to false when a layout pass finds the keyboard open, which lets KeyboardLayoutListener
     * re-open the last tab once the keyboard hides; the fonts tab and done button set it back to
     * true.
     */
    boolean keyboardClosed = true;
    private String fontName = "";
    String textColorHex = "";
    String shadowColorHex = "";
    float screenWidth, screenHeight;

    /**
     * Index i here must hold drawable btxt<i>, because a template click rebuilds the resource name
     * from the list position alone.
     */
    int[] templateDrawables = {R.drawable.btxt0, R.drawable.btxt1, R.drawable.btxt2, R.drawable.btxt3,
            R.drawable.btxt4, R.drawable.btxt5, R.drawable.btxt6, R.drawable.btxt7, R.drawable.btxt8,
            R.drawable.btxt9, R.drawable.btxt10, R.drawable.btxt11, R.drawable.btxt12, R.drawable.btxt13,
            R.drawable.btxt14, R.drawable.btxt15, R.drawable.btxt16, R.drawable.btxt17, R.drawable.btxt18,
            R.drawable.btxt19, R.drawable.btxt20, R.drawable.btxt21, R.drawable.btxt22, R.drawable.btxt23,
            R.drawable.btxt24, R.drawable.btxt25};

    private boolean textFocused = true;
    /**
     * All lower-case six-digit hex, which is why colour matching in restoreFromExtras lower-cases
     * its formatted string before comparing; three ColorSwatchAdapters share this array.
     */
    String[] swatchColors = {"#ffffff", "#000000", "#383838", "#717070", "#bcbbbb", "#ffa800", "#ffcc00", "#ffe824", "#fcee74", "#b50000", "#ed0000", "#fd3e3e", "#ffabab", "#125301", "#2e8e15", "#59db36", "#b8ffa5", "#0244ec", "#0281ec", "#00b4ff", "#00deff"};

    private ImageView doneButton;

    private GridView fontGrid;
    private Intent backIntent;
    private RelativeLayout toolsContainer;
    private TextView hintText;
    /**
     * Labels only; setupRatioList maps each position to its height by a switch, so reordering this
     * array also means reordering those cases.
     */
    String[] aspectRatios = {"1 : 1", "3 : 4", "4 : 3", "9 : 16", "16 : 9", "7 : 5"};

    Switch outlineSwitch;
    /**
     * Starting progress for alphaBar; every seek bar's change then overwrites it, so after startup
     * it only holds the latest value from any bar.
     */
    int lastProgress = 100;
    private int shadowColor = Color.parseColor("#000000");
    private ImageButton backButton, shareButton;
    private int shadowProgress = 5;
    private int textAlpha = 100;
    private int textColor = Color.parseColor("#4149b6");
    private String initialText = "";

    View activeTab;
    int lastSeekProgress = 0;

    private ImageView previewImage;
    int reservedValue = 0;
    private Typeface aspergitFont;
    private InputMethodManager inputMethodManager;
    RelativeLayout previewContainer, optionsPanel;
    /**
     * Request code for the image chooser; onRequestPermissionsResult also tests the literal 1, and
     * the crop step uses 101.
     */
    private int pickImageRequest = 1;
    /**
     * The helper invokes this once storage access is granted, which continues the replace-image
     * flow by opening the chooser.
     */
    PermissionsHelper.PermissionCallback permissionCallback = new PermissionsHelper.PermissionCallback() {

        @Override
        public void onRationale(MultiplePermissionsRequester multiplePermissionsRequester) {

        }

        @Override
        public void onGranted() {
            pickImage();
        }
    };
    /**
     * Fills a new w by h ARGB bitmap with the resource repeated in both directions, e.g. a 100 by
     * 100 tile over 1080 by 810 gives 10.8 by 8.1 copies, clipped at the right and bottom edges.
     * Bitmap.createBitmap rejects a zero width or height, so callers must pass a laid-out size.
     */
    private Bitmap createTiledBitmap(Context ctx, int resId, int w, int h) {
        Paint paint = new Paint();
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), resId, new BitmapFactory.Options());
        Shader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, w, h);
        canvas.drawRect(rect, paint);
        return bitmap;
    }

    /**
     * Must run after setContentView and before setupFontGrid and restoreFromExtras, since those
     * use the adapters and seek bars bound here.
     */
    private void bindViews() {

        fontGrid = findViewById(R.id.fonts_grid);
        textInput = findViewById(R.id.text_input);
        backButton = findViewById(R.id.back_button);
        shareButton = findViewById(R.id.share_button);
        hintText = findViewById(R.id.hint_text);
        toolsContainer = findViewById(R.id.tools_container);
        tabFont = findViewById(R.id.tab_fonts);
        tabColor = findViewById(R.id.tab_color);
        tabStyle = findViewById(R.id.tab_style);
        tabAlign = findViewById(R.id.tab_align);
        tabBackground = findViewById(R.id.tab_background);
        colorPanel = findViewById(R.id.color_panel);
        stylePanel = findViewById(R.id.style_panel);
        alignPanel = findViewById(R.id.align_panel);
        backgroundPanel = findViewById(R.id.background_panel);
        doneButton = findViewById(R.id.doneButton);
        // Default tab that KeyboardLayoutListener re-clicks after the keyboard closes, until a tab
        // click replaces it.
        activeTab = tabColor;
        doneButton.setOnClickListener(this);
        alphaBar = findViewById(R.id.alpha_bar);
        rotationBar = findViewById(R.id.rotation_bar);
        strokeBar = findViewById(R.id.stroke_width_bar);
        shadowBar = findViewById(R.id.shadow_layer_bar);
        opacityBar = findViewById(R.id.opacity_bar);
        // Set before its listener is attached below, so this does not run onProgressChanged. The
        // shadowBar call comes after its listener and does run it when the value changes.
        alphaBar.setProgress(lastProgress);

        // Keeps hintText shown only while the field is empty.
        textInput.addTextChangedListener(new TextChangeWatcher());

        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.replace_button).setOnClickListener(this);
        findViewById(R.id.background_color_button).setOnClickListener(new BackgroundPickClick());
        findViewById(R.id.shadow_color_button).setOnClickListener(new ShadowPickClick());
        findViewById(R.id.text_color_button).setOnClickListener(new TextPickClick());

        // Builds all four swatch and template lists before restoreFromExtras, which marks
        // selections in their adapters.
        setupTemplateList();
        setupTextColorList();
        setupShadowList();
        setupBackgroundList();
        setupRatioList();

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        tabFont.setOnClickListener(this);
        tabColor.setOnClickListener(this);
        tabStyle.setOnClickListener(this);
        tabAlign.setOnClickListener(this);
        tabBackground.setOnClickListener(this);
        alphaBar.setOnSeekBarChangeListener(this);
        rotationBar.setOnSeekBarChangeListener(this);
        strokeBar.setOnSeekBarChangeListener(this);
        shadowBar.setOnSeekBarChangeListener(this);
        opacityBar.setOnSeekBarChangeListener(this);
        // With the listener already attached, a changed value also builds the first shadow;
        // shadowColorHex is still empty then, so the shadow is black with radius 5.
        shadowBar.setProgress(shadowRadius);
        // Asks for the keyboard at once; whether it appears this early is up to the system.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textInput, 0);
    }

    /**
     * Reapplies a look passed in the launching Intent's extras; runs from InitRunnable, after
     * onCreate has set the white default background, which the extras may then replace. With no
     * extras nothing changes.
     */
    private void restoreFromExtras() {
        extras = getIntent().getExtras();
        if (extras != null) {
            initialText = extras.getString("text", "");
            fontName = extras.getString("fontName", "");
            textColor = extras.getInt("tColor", Color.parseColor("#4149b6"));
            textAlpha = extras.getInt("tAlpha", 100);
            shadowColor = extras.getInt("shadowColor", Color.parseColor("#7641b6"));
            shadowProgress = extras.getInt("shadowProg", 5);
            backgroundDrawable = extras.getString("bgDrawable", "0");
            backgroundColor = extras.getInt("bgColor", 0);
            backgroundAlpha = extras.getInt("bgAlpha", 255);
            // Setting the text, alpha and shadow progress fires the listeners attached in
            // bindViews, so the view is updated through the same code paths as user input.
            textInput.setText(initialText);
            alphaBar.setProgress(textAlpha);
            // This listener call builds a black shadow because shadowColorHex is still empty;
            // applyColor on the next lines re-applies it with the passed colour and the same bar
            // progress.
            shadowBar.setProgress(shadowProgress);
            applyColor(textColor, 1);
            applyColor(shadowColor, 2);
            // Drops alpha and formats six upper-case hex digits, e.g. 0xFFFFFFFF gives "#FFFFFF",
            // lower-cased to "#ffffff", which selects swatch 0; a colour outside the palette such
            // as 0xFF4149B6 selects nothing.
            String colorStr = String.format("#%06X", 0xFFFFFF & textColor);
            for (int i = 0; i < swatchColors.length; i++) {
                if (swatchColors[i].equals(colorStr.toLowerCase()))
                    textColorAdapter.setSelectedPosition(i);
            }
            // Tiles the template to textInput's current size, which is only known because this
            // runs after layout.
            if (!backgroundDrawable.equals("0")) {

                previewImage.setImageBitmap(createTiledBitmap(this, getResources().getIdentifier(backgroundDrawable, "drawable", getPackageName()), textInput.getWidth(), textInput.getHeight()));
                previewImage.setVisibility(View.VISIBLE);
                previewImage.postInvalidate();
                previewImage.requestLayout();
                // Example: "btxt12" becomes "12", so template 12 is marked.
                templateAdapter.setSelectedPosition(Integer.parseInt(backgroundDrawable.replace("btxt", "")));
            }
            // A template and a flat colour can both be applied here, the colour going behind the
            // tiled image.
            if (backgroundColor != 0) {
                previewImage.setBackgroundColor(backgroundColor);
                previewImage.setVisibility(View.VISIBLE);
                colorStr = String.format("#%06X", 0xFFFFFF & backgroundColor);
                for (int i = 0; i < swatchColors.length; i++) {
                    if (swatchColors[i].equals(colorStr.toLowerCase()))
                        backgroundAdapter.setSelectedPosition(i);
                }
            }
            // Runs the opacity_bar listener, so backgroundAlpha 255 gives previewImage alpha 1.0.
            opacityBar.setProgress(backgroundAlpha);
            // Typeface.createFromAsset throws when the asset is missing, for example with the
            // empty default name; the catch then skips the font grid selection as well, and the
            // steps after the block still run.
            try {
                textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
                String[] allFonts = getResources().getStringArray(R.array.fonts_array);
                for (int i = 0; i < allFonts.length; i++) {
                    if (allFonts[i].equals(fontName)) {
                        fontAdapter.setSelectedPosition(i);
                    }
                }
            } catch (Exception ex) {

            }
            colorStr = String.format("#%06X", 0xFFFFFF & shadowColor);
            for (int i = 0; i < swatchColors.length; i++) {
                if (swatchColors[i].equals(colorStr.toLowerCase()))
                    shadowColorAdapter.setSelectedPosition(i);
            }
        }
    }

    /**
     * Created in setupFontGrid; restoreFromExtras marks the restored font in it, so it must exist
     * before InitRunnable runs.
     */
    private FontAdapter fontAdapter;

    /**
     * Each grid item is an asset path from R.array.fonts_array, used directly as the typeface
     * asset name.
     */
    private void setupFontGrid() {
        fontAdapter = new FontAdapter(this, getResources().getStringArray(R.array.fonts_array));
        fontGrid = findViewById(R.id.fonts_grid);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so later code such as restoreFromExtras compares against the same asset
                // name the grid shows.
                fontName = (String) fontAdapter.getItem(position);
                Editable txt = textInput.getText();
                textInput.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
                // Putting the same Editable back after the typeface change runs the text watchers
                // and lays the text out again in the new font.
                textInput.setText(txt);
                textInput.invalidate();
                fontAdapter.setSelectedPosition(position);
            }
        });
    }

    private AutoFitEditText textInput;

    // The soft keyboard counts as open when it hides more than 128dp of the root view.
    private boolean isKeyboardVisible(View rootView) {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // Compares the root view's bottom with the visible frame's bottom; e.g. at density 2.75
        // the threshold is 352 px, so a 900 px keyboard counts and a smaller inset such as a
        // navigation bar does not.
        int heightDiff = rootView.getBottom() - rect.bottom;
        int testDims = (int) (128 * rootView.getResources().getDisplayMetrics().density);
        return heightDiff > testDims;
    }

    /**
     * Passes the saved image through ShareActivity's static field rather than an Intent extra, so
     * it must be set before the activity starts.
     */
    private void openShare(Uri uri) {

        ShareActivity.sharedImageUri = uri;
        Intent shareIntent = new Intent(this, ShareActivity.class);
        startActivity(shareIntent);
    }

    /**
     * type 1 sets the text colour, type 2 the shadow colour; any other type changes nothing.
     */
    private void applyColor(int color, int type) {
        if (type == 1) {
            textColor = color;
            // For an opaque colour the hex has eight digits, e.g. 0xFF4149B6 gives "ff4149b6",
            // which Color.parseColor reads back as the same colour once "#" is prepended.
            textColorHex = Integer.toHexString(color);
            textInput.setTextColor(Color.parseColor("#" + textColorHex));
        } else if (type == 2) {
            shadowColor = color;
            // Kept for the outline switch and the stroke bar, which re-apply the shadow.
            shadowColorValue = color;
            // Keeps the current blur radius from the shadow bar so only the colour changes.
            int progress = shadowBar.getProgress();
            shadowColorHex = Integer.toHexString(color);
            textInput.setShadowLayer(progress, 0, 0, Color.parseColor("#" + shadowColorHex));
        }
    }

    /**
     * Public because the permission callback and onRequestPermissionsResult also open the chooser;
     * the result comes back to onActivityResult under pickImageRequest.
     */
    public void pickImage() {
        AppHelper.resetPremium();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), pickImageRequest);
    }

    /**
     * Sets the active icon on the matching tab and the plain icon on the other four; an id that
     * matches no tab, such as doneButton's, leaves every icon unchanged.
     */
    public void highlightTab(int id) {
        if (id == R.id.tab_fonts) {
            ((ImageView) tabFont.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_fonts_active, null));
            ((ImageView) tabColor.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_color, null));
            ((ImageView) tabStyle.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_style, null));
            ((ImageView) tabAlign.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_align, null));
            ((ImageView) tabBackground.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_background, null));
        }
        if (id == R.id.tab_color) {
            ((ImageView) tabFont.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_fonts, null));
            ((ImageView) tabColor.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_color_active, null));
            ((ImageView) tabStyle.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_style, null));
            ((ImageView) tabAlign.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_align, null));
            ((ImageView) tabBackground.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_background, null));
        }
        if (id == R.id.tab_style) {
            ((ImageView) tabFont.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_fonts, null));
            ((ImageView) tabColor.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_color, null));
            ((ImageView) tabStyle.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_style_active, null));
            ((ImageView) tabAlign.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_align, null));
            ((ImageView) tabBackground.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_background, null));
        }
        if (id == R.id.tab_align) {
            ((ImageView) tabFont.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_fonts, null));
            ((ImageView) tabColor.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_color, null));
            ((ImageView) tabStyle.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_style, null));
            ((ImageView) tabAlign.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_align_active, null));
            ((ImageView) tabBackground.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_background, null));
        }
        if (id == R.id.tab_background) {
            ((ImageView) tabFont.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_fonts, null));
            ((ImageView) tabColor.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_color, null));
            ((ImageView) tabStyle.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_style, null));
            ((ImageView) tabAlign.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_align, null));
            ((ImageView) tabBackground.getChildAt(0)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ft_tab_background_active, null));
        }
    }

    /**
     * Horizontal template strip; choosing a template replaces any flat colour and resizes the
     * preview to the 4:3 default.
     */
    void setupTemplateList() {
        templateAdapter = new TemplateAdapter(this, templateDrawables);
        RecyclerView backList = findViewById(R.id.backgroundList);
        backList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        backList.setHasFixedSize(true);
        backList.setAdapter(templateAdapter);
        backList.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.RecyclerTouchCallback() {

            @Override
            public void onItemClick(View view, int position) {

                previewImage.setVisibility(View.VISIBLE);
                // Rebuilds the drawable name from the position, e.g. position 7 gives "btxt7";
                // getIdentifier returns 0 when no such drawable exists.
                String fileName = "btxt" + position;
                int resId = getResources().getIdentifier(fileName, "drawable", getPackageName());
                backgroundDrawable = fileName;
                backgroundColor = 0;
                // The cast truncates the quarter width before multiplying, e.g. screenWidth 1080
                // gives 270 * 3 = 810 px tall.
                previewImage.setImageBitmap(createTiledBitmap(TextActivity.this, resId, (int) screenWidth, (int) (screenWidth / 4) * 3));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) screenWidth, (int) (screenWidth / 4) * 3);
                previewImage.setLayoutParams(params);
                // 500 is beyond the last index of the 21-colour palette, so no swatch position
                // equals it and the colour selection is cleared.
                backgroundAdapter.setSelectedPosition(500);
            }
        }));
    }

    /**
     * Text colour swatches; a tap applies the palette colour through applyColor type 1.
     */
    void setupTextColorList() {
        textColorAdapter = new ColorSwatchAdapter(this, swatchColors);
        RecyclerView colorList = findViewById(R.id.textColorList);
        colorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorList.setHasFixedSize(true);
        colorList.setAdapter(textColorAdapter);
        colorList.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.RecyclerTouchCallback() {

            @Override
            public void onItemClick(View view, int position) {

                int color = Color.parseColor(swatchColors[position]);
                applyColor(color, 1);
            }
        }));
    }

    /**
     * Shadow colour swatches; the shadow keeps the radius currently on shadowBar.
     */
    void setupShadowList() {
        shadowColorAdapter = new ColorSwatchAdapter(this, swatchColors);
        RecyclerView shadowColorList = findViewById(R.id.shadowList);
        shadowColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shadowColorList.setHasFixedSize(true);
        shadowColorList.setAdapter(shadowColorAdapter);
        shadowColorList.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.RecyclerTouchCallback() {

            @Override
            public void onItemClick(View view, int position) {

                shadowColorValue = Color.parseColor(swatchColors[position]);
                applyColor(Color.parseColor(swatchColors[position]), 2);
            }
        }));
    }

    /**
     * Flat background colours; choosing one drops any template or photo by clearing the bitmap so
     * the background colour shows.
     */
    void setupBackgroundList() {
        backgroundAdapter = new ColorSwatchAdapter(this, swatchColors);
        RecyclerView bgColorList = findViewById(R.id.backgroundColorList);
        bgColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bgColorList.setHasFixedSize(true);
        bgColorList.setAdapter(backgroundAdapter);
        bgColorList.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.RecyclerTouchCallback() {

            @Override
            public void onItemClick(View view, int position) {

                backgroundDrawable = "0";
                backgroundColor = Color.parseColor(swatchColors[position]);
                previewImage.setImageBitmap(null);
                previewImage.setBackgroundColor(backgroundColor);
                previewImage.setVisibility(View.VISIBLE);
                // 500 is past the last template index (25), so no template stays marked.
                templateAdapter.setSelectedPosition(500);
            }
        }));
    }

    /**
     * Resizes only previewImage, not previewContainer, to the chosen width:height ratio at full
     * screen width.
     */
    void setupRatioList() {
        ratioAdapter = new RatioAdapter(this, aspectRatios);
        RecyclerView ratiosList = findViewById(R.id.ratiosList);
        ratiosList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ratiosList.setHasFixedSize(true);
        ratiosList.setAdapter(ratioAdapter);
        ratiosList.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.RecyclerTouchCallback() {

            @Override
            public void onItemClick(View view, int position) {

                // Fallback 4:3 height for any position outside 0 to 5.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) screenWidth, (int) ((screenWidth / 4) * 3));
                // Heights for screenWidth 1080: 1:1 gives 1080, 3:4 gives 1440, 4:3 gives 810,
                // 9:16 gives 1920, 16:9 gives 607 and 7:5 gives 771 after truncation.
                switch (position) {
                    case 0:
                        params = new RelativeLayout.LayoutParams((int) screenWidth, (int) screenWidth);
                        break;
                    case 1:
                        params = new RelativeLayout.LayoutParams((int) screenWidth, (int) ((screenWidth / 3) * 4));
                        break;
                    case 2:
                        params = new RelativeLayout.LayoutParams((int) screenWidth, (int) ((screenWidth / 4) * 3));
                        break;
                    case 3:
                        params = new RelativeLayout.LayoutParams((int) screenWidth, (int) ((screenWidth / 9) * 16));
                        break;
                    case 4:
                        params = new RelativeLayout.LayoutParams((int) screenWidth, (int) ((screenWidth / 16) * 9));
                        break;
                    case 5:
                        params = new RelativeLayout.LayoutParams((int) screenWidth, (int) ((screenWidth / 7) * 5));
                        break;
                }
                previewImage.setLayoutParams(params);
            }
        }));
    }

    /**
     * Closes this screen with finish(); backIntent is only assigned here and not started.
     */
    @Override
    public void handleBack() {
        backIntent = new Intent(getApplicationContext(), SplashScreen.class);
        finish();
    }

    /**
     * Two-stage flow: a chooser result under pickImageRequest forwards the picked Uri to
     * CropLayout, and a result under 101 shows the cropped bitmap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or results without a Uri stop here without starting the crop step.
        if (requestCode == pickImageRequest && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri filePath = data.getData();
                Intent intent = new Intent(this, CropLayout.class);
                intent.setData(filePath);
                startActivityForResult(intent, 101);
            }
        }

        // Reads CropLayout.lastCroppedBitmap, a static field, so it relies on CropLayout having
        // set it before returning RESULT_OK.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(CropLayout.lastCroppedBitmap);
            float height = CropLayout.lastCroppedBitmap.getHeight();
            float width = CropLayout.lastCroppedBitmap.getWidth();
            // Scales to full screen width and keeps the aspect ratio, e.g. a 2000 by 1500 crop on
            // a 1080 px screen gives factor 0.54 and a 1080 by 810 preview.
            float pWidth = screenWidth / width;
            float toWidth = screenWidth;
            float toHeight = (height * pWidth);

            Log.e("bmp_size", " : " + width + " : " + height + " : " + pWidth);
            Log.e("bmp_size_after", " : " + toWidth + " : " + toHeight);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) toWidth, (int) toHeight);
            previewImage.setLayoutParams(params);
            // The container takes the same size so the exported bitmap matches the photo's
            // proportions.
            previewContainer.setLayoutParams(params);

        }
    }

    /**
     * Central click handler for the top bar, the five tabs, the done, options, cancel and replace
     * buttons.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_button) {
            handleBack();
        } else if (viewId == R.id.share_button) {
            // Whitespace-only text exports nothing and gives no message.
            if (textInput.getText().toString().trim().length() > 0) {
                // Hides the caret so it is not drawn into the captured bitmap; it is shown again
                // afterwards, on both the success and failure paths.
                textInput.setCursorVisible(false);
                // Captures the whole preview container, so the backdrop, text and any styling are
                // exported together.
                Bitmap bitmap = BitmapSaver.getViewBitmap(previewContainer);
                if (bitmap == null)
                    Toast.makeText(this, "saving bmp is null", Toast.LENGTH_SHORT).show();
                else {
                    try {
                        Uri uri = BitmapSaver.saveBitmap(bitmap, this);
                        openShare(uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.something_went_wrong_text), Toast.LENGTH_SHORT).show();
                    }
                }
                textInput.setCursorVisible(true);
            }
        } else if (viewId == R.id.tab_fonts) {
            // Fonts tab and done button both return to typing: the keyboard opens and
            // KeyboardLayoutListener then hides the tools.
            textFocused = true;
            keyboardClosed = true;
            highlightTab(v.getId());
            inputMethodManager.showSoftInput(textInput, 0);
        } else if (viewId == R.id.doneButton) {
            textFocused = true;
            keyboardClosed = true;
            highlightTab(v.getId());
            inputMethodManager.showSoftInput(textInput, 0);
        } else if (viewId == R.id.text_options_button) {
            if (optionsPanel.getVisibility() == View.INVISIBLE) {
                optionsPanel.setVisibility(View.VISIBLE);
            } else {
                optionsPanel.setVisibility(View.INVISIBLE);
            }
        } else if (viewId == R.id.tab_color) {
            highlightTab(v.getId());
            activeTab = v;
            colorPanel.setVisibility(View.VISIBLE);
            stylePanel.setVisibility(View.GONE);
            alignPanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            toolsContainer.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (viewId == R.id.tab_style) {
            highlightTab(v.getId());
            activeTab = v;
            colorPanel.setVisibility(View.GONE);
            stylePanel.setVisibility(View.VISIBLE);
            alignPanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.GONE);
            toolsContainer.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (viewId == R.id.tab_align) {
            highlightTab(v.getId());
            activeTab = v;
            colorPanel.setVisibility(View.GONE);
            stylePanel.setVisibility(View.GONE);
            alignPanel.setVisibility(View.VISIBLE);
            backgroundPanel.setVisibility(View.GONE);
            toolsContainer.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (viewId == R.id.tab_background) {
            highlightTab(v.getId());
            activeTab = v;
            colorPanel.setVisibility(View.GONE);
            stylePanel.setVisibility(View.GONE);
            alignPanel.setVisibility(View.GONE);
            backgroundPanel.setVisibility(View.VISIBLE);
            toolsContainer.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (viewId == R.id.cancelButton) {
            previewImage.setVisibility(View.GONE);
            backgroundDrawable = "0";
            backgroundColor = 0;
            templateAdapter.setSelectedPosition(500);
            backgroundAdapter.setSelectedPosition(500);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) screenWidth, (int) ((screenWidth / 4) * 3));
            previewContainer.setLayoutParams(params);
        } else if (viewId == R.id.replace_button) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickImage();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionsHelper.requestStoragePermission();
                }
            }
        }

    }

    /**
     * Setup order matters: the layout must be set before any lookup, screen metrics before the
     * preview sizes, the static shadow values before bindViews, and bindViews before
     * setupFontGrid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView; its callback is the one that continues to pickImage.
        permissionsHelper = new PermissionsHelper(this, permissionCallback, null);
        setContentView(R.layout.activity_text);
        aspergitFont = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        previewContainer = findViewById(R.id.previewContainer);
        previewImage = findViewById(R.id.previewImage);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Raw pixel width of the default display, used as the full width for every preview size in
        // this class.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Starts the preview at 4:3, e.g. 1080 by 810.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) screenWidth, (int) ((screenWidth / 4) * 3));
        previewImage.setLayoutParams(params);
        optionsPanel = findViewById(R.id.text_options_panel);
        // Reset on each creation because these static values outlive the activity.
        shadowRadius = 5;
        shadowColorValue = Color.parseColor("#ff000000");
        bindViews();
        setupFontGrid();
        // Posting delays restoreFromExtras until after the first layout, when textInput has a size
        // for createTiledBitmap and fontAdapter exists.
        previewImage.post(new InitRunnable());
        ((TextView) findViewById(R.id.editLabel)).setTypeface(aspergitFont);
        ((TextView) findViewById(R.id.styleLabel)).setTypeface(aspergitFont);
        ((TextView) findViewById(R.id.color_shadow)).setTypeface(aspergitFont);
        ((TextView) findViewById(R.id.scale_text)).setTypeface(aspergitFont);
        ((TextView) findViewById(R.id.opacity_text)).setTypeface(aspergitFont);
        ((TextView) findViewById(R.id.shadow_tint)).setTypeface(aspergitFont);
        ((TextView) findViewById(R.id.blur_shadow)).setTypeface(aspergitFont);
        ((TextView) findViewById(R.id.stroke_width)).setTypeface(aspergitFont);
        // Runs on every layout pass of textInput, which is how keyboard open and close are
        // noticed.
        textInput.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
        outlineSwitch = findViewById(R.id.outline_toggle);
        outlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches change the Paint directly and then call setShadowLayer, which also
                // makes the view redraw with the new style and current shadow.
                if (isChecked) {
                    // Fixed 10 px outline; moving the stroke bar later replaces this width.
                    textInput.getPaint().setStrokeWidth(10);
                    textInput.getPaint().setStyle(Paint.Style.STROKE);
                    textInput.setShadowLayer(shadowRadius, 0, 0, shadowColorValue);
                } else {
                    textInput.getPaint().setStyle(Paint.Style.FILL);
                    textInput.setShadowLayer(shadowRadius, 0, 0, shadowColorValue);
                }
            }
        });
        findViewById(R.id.text_options_button).setOnClickListener(this);
        // White default backdrop with no template selected; InitRunnable may replace it from the
        // extras afterwards.
        backgroundDrawable = "0";
        backgroundColor = Color.parseColor("#ffffff");
        previewImage.setImageBitmap(null);
        previewImage.setBackgroundColor(backgroundColor);
        previewImage.setVisibility(View.VISIBLE);
        templateAdapter.setSelectedPosition(500);
    }

    /**
     * Fires for user drags and for setProgress calls made in code once the listener is attached.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both fields take the value from whichever bar moved last, not from any one bar.
        lastProgress = progress;
        lastSeekProgress = progress;
        int seekId = seekBar.getId();
        if (seekId == R.id.alpha_bar) {
            // Maps progress to alpha through the bar's max, e.g. progress 40 of max 100 gives 0.4.
            textInput.setAlpha((float) seekBar.getProgress() / seekBar.getMax());
        } else if (seekId == R.id.shadow_layer_bar) {
            shadowRadius = progress;
            // shadowColorHex stays empty until applyColor type 2 runs, so until then the shadow is
            // black.
            if (shadowColorHex.equals("")) {
                shadowColorValue = Color.parseColor("#ff000000");
                textInput.setShadowLayer(progress, 0, 0, Color.parseColor("#ff000000"));
            } else {
                shadowColorValue = Color.parseColor("#" + shadowColorHex);
                textInput.setShadowLayer(progress, 0, 0, Color.parseColor("#" + shadowColorHex));
            }
        } else if (seekId == R.id.rotation_bar) {
            // Progress is used directly as rotation in degrees.
            textInput.setRotation(progress);
        } else if (seekId == R.id.stroke_width_bar) {
            // Moving this bar always switches the text to stroke style, even if the outline switch
            // is off.
            textInput.getPaint().setStrokeWidth(progress);
            textInput.getPaint().setStyle(Paint.Style.STROKE);
            textInput.setShadowLayer(shadowRadius, 0, 0, shadowColorValue);
        } else if (seekId == R.id.opacity_bar) {
            // Fixed divisor 255 rather than the bar's max, e.g. progress 128 gives about 0.5.
            previewImage.setAlpha(progress / 255f);
        }
    }

    /**
     * Fallback path for the chooser when the first requested permission is granted under request
     * code 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1)
            pickImage();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // Hides the tools while the keyboard is up and restores the last tab once it closes.
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (isKeyboardVisible(textInput.getRootView())) {
                toolsContainer.setVisibility(View.INVISIBLE);
                highlightTab(R.id.tab_fonts);
                keyboardClosed = false;
            } else {
                // Acts only on the first layout after the keyboard was seen open; keyboardClosed
                // stays false afterwards, so later passes with the keyboard hidden click activeTab
                // again.
                if (!keyboardClosed) {
                    highlightTab(activeTab.getId());
                    // Runs onClick for that tab, which shows its panel and tools container again.
                    activeTab.performClick();
                }
            }
        }
    }

    /**
     * Queued with previewImage.post in onCreate so it runs after layout.
     */
    class InitRunnable implements Runnable {
        @Override
        public void run() {
            restoreFromExtras();
            // Ends on the typing state: fonts tab highlighted and the keyboard requested.
            tabFont.performClick();
        }
    }

    class TextChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the hint only when the field is empty, including after a reset to empty text.
            if (s.length() == 0) {
                hintText.setVisibility(View.VISIBLE);
            } else {
                hintText.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class BackgroundPickClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PickListener pickListener = new PickListener();
            // Opens the colour picker seeded with the current background colour.
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(textInput.getContext(), backgroundColor, pickListener);
            dialog.show();
        }
        class PickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // A picked colour replaces any template or photo, exactly as a swatch tap does.
                backgroundDrawable = "0";
                backgroundColor = color;
                previewImage.setImageBitmap(null);
                previewImage.setBackgroundColor(backgroundColor);
                previewImage.setVisibility(View.VISIBLE);
                templateAdapter.setSelectedPosition(500);
                // A custom colour may be absent from the palette, so both lists are cleared rather
                // than matched.
                backgroundAdapter.setSelectedPosition(500);
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }
    }

    class ShadowPickClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PickListener pickListener = new PickListener();
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(textInput.getContext(), shadowColor, pickListener);
            dialog.show();
        }
        class PickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Clears the swatch mark before applying, since the picked colour may be absent
                // from the palette.
                shadowColorAdapter.setSelectedPosition(500);
                applyColor(color, 2);
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }
    }

    class TextPickClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PickListener pickListener = new PickListener();
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(textInput.getContext(), textColor, pickListener);
            dialog.show();
        }
        class PickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Same as the shadow picker, for the text colour through applyColor type 1.
                textColorAdapter.setSelectedPosition(500);
                applyColor(color, 1);
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }
    }
}
