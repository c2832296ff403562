/*
 * Static pass-through layer that the data classes call for premium status, ads, rating, terms,
 * onboarding and dialogs. Each method forwards straight to PremiumFacade, except showRatingDialog,
 * which builds a dialog through DialogHelper from two string resources. The class keeps no state,
 * so its methods can be called in any order.
 */
package app.lookup.data;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.peldetra.fonts_letrasparawhatsapp.R;

import dialogs.DialogHelper;

import premium.PremiumFacade;

public abstract class AppHelper {

    /**
     * Only a user for whom isPremium() is false sees the rating prompt; a premium user gets
     * nothing. The prompt's second argument is always null.
     */
    public static void maybePromptRating(Activity activity) {
        if(!AppHelper.isPremium()) {
            PremiumFacade.RatingPrompt.show(activity, null);
        }
    }

    public static boolean isPremium() {
        return PremiumFacade.isPremium();
    }

    public static void resetPremium() {
        PremiumFacade.resetPremium();
    }

    /**
     * The caller's delay is passed on unchanged, with -1 fixed as the middle argument; ShareHelper
     * passes 1500 here.
     */
    public static void showInterstitial(AppCompatActivity activity, int adsDelay) {
        PremiumFacade.showInterstitial(activity, -1, adsDelay);
    }

    public static boolean canShowAd(Activity activity) {
        return PremiumFacade.canShowAd(activity);
    }

    public static void showRatingDialog(Activity activity) {
        DialogHelper.showDialog(activity, activity.getString(R.string.share_accent_color_text), activity.getString(R.string.enjoying_accent_color_text));
    }

    public static void showBanner(Activity activity, String bannerId) {
        PremiumFacade.showBanner(activity, bannerId);
    }

    public static void showTermsScreen(Activity activity) {
        PremiumFacade.showTermsScreen(activity);
    }

    public static void showFragmentDialog(FragmentManager fragmentManager) {
        PremiumFacade.showFragmentDialog(fragmentManager);
    }

    public static void showOnboarding(Activity activity) {
        PremiumFacade.showOnboarding(activity);
    }

}
