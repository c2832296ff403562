package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import color.ColorHelper;
import theme.ThemeAttributes;

/**
 * Tints surface colors by elevation. Nothing changes unless enabled is true, and only colors equal
 * to backgroundColor, ignoring alpha, are changed.
 */
public class ElevationOverlay {

    // Alpha of the overlay color, about 2% of 255.
    private static final int overlayAlpha = (int) Math.round(5.1000000000000005);

    private final boolean enabled;
    private final int surfaceColor;
    private final int overlayColor;
    private final int backgroundColor;
    private final float displayDensity;


    /**
     * Returns an alpha value in the [0..1] range that indicates how much the overlay should be used
     * for a given {@code elevationDips}.
     *
     * @param elevationDips the elevation for a view.
     * @return a value in the [0..1] range that indicates how stronger the overlay should be.
     */
    public float calculateAlphaFraction(float elevationDips) {
        // A density or elevation of zero or less returns 0 and skips the division. Example:
        // elevation 6 at density 2 gives 4.5*ln(4)+2 ≈ 8.24%, so the method returns about 0.082.
        // min keeps the result at 1 or below.
        if (displayDensity <= 0 || elevationDips <= 0) {
            return 0f;
        }
        // Formula: 4.5 * ln(elevation / density + 1) + 2, in percent.
        return Math.min((4.5f * (float) Math.log1p(elevationDips / displayDensity) + 2f) / 100f, 1f);
    }
    /**
     * Composites a color overlay for the given {@code originalColor} and @{code overlayColor}.
     *
     * @param originalColor the original background color.
     * @param elevationDips the component's elevation for which the alpha must be calculated.
     * @return a compiled color that represents the {@code originalColor} with the {@code overlayColor}
     *     appropriately applied.
     */
    public int compositeOverlay(int originalColor, float elevationDips) {
        float fractionAlpha = calculateAlphaFraction(elevationDips);
        // The input alpha is saved here and put back at the end, while blending works on an opaque
        // copy.
        int alpha = Color.alpha(originalColor);
        int compositeColor =
                ColorHelper.blend(ColorUtils.setAlphaComponent(originalColor, 255), surfaceColor, fractionAlpha);
        // The overlayAlpha tint is added only when some elevation applies and overlayColor is not
        // transparent.
        if (fractionAlpha > 0 && overlayColor != Color.TRANSPARENT) {
            compositeColor =
                    ColorHelper.composite(compositeColor, ColorUtils.setAlphaComponent(overlayColor, overlayAlpha));
        }

        return ColorUtils.setAlphaComponent(compositeColor, alpha);
    }

    /**
     * If the given {@code originalColor}, ignoring its alpha, equals the background color, the value
     * returned is a compositeOverlay with the given {@code originalColor}. If not, returns the given
     * {@code originalColor}
     *
     * @param originalColor the original background color.
     * @param elevationDips the component's elevation for which the alpha must be calculated.
     * @return a compiled color that represents the {@code originalColor} with the {@code overlayColor}
     *     appropriately applied.
     */
    public int maybeOverlay(int originalColor, float elevationDips) {
        // originalColor is returned unchanged when the overlay is disabled or the color is not the
        // background color.
        if (enabled && isBackgroundColor(originalColor)) {
            return compositeOverlay(originalColor, elevationDips);
        }
        return originalColor;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public ElevationOverlay(Context context) {
        // If a theme attribute is missing, the overlay is disabled and the colors are transparent.
        enabled = ThemeAttributes.resolveBoolean(context, R.attr.r, false);
        surfaceColor = ColorHelper.resolveColor(context, R.attr.q, Color.TRANSPARENT);
        overlayColor = ColorHelper.resolveColor(context, R.attr.p, Color.TRANSPARENT);
        backgroundColor = ColorHelper.resolveColor(context, R.attr.n, Color.TRANSPARENT);
        displayDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * This constructor takes already resolved values and skips the theme lookup.
     */
    public ElevationOverlay(
            boolean enabled,
            int surfaceColor,
            int overlayColor,
            int backgroundColor,
            float displayDensity) {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.backgroundColor = backgroundColor;
        this.displayDensity = displayDensity;
    }

    /**
     * Only the input's alpha is forced to 255, so a backgroundColor that is not fully opaque never
     * matches.
     */
    private boolean isBackgroundColor(int color) {
        return ColorUtils.setAlphaComponent(color, 255) == backgroundColor;
    }
}
