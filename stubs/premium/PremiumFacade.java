package premium;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads, rating and premium SDK, which is not available here. It shows nothing:
 * every call is only recorded in {@link #calls}. The user is never premium unless a test calls
 * {@link #setPremium}.
 */
public class PremiumFacade {
    /** What the app asked for, in order, e.g. "banner:home_screen_locked_item". */
    public static final List<String> calls = new ArrayList<>();
    private static boolean premium;

    /** For tests only. */
    public static void setPremium(boolean value) {
        premium = value;
    }

    public static boolean isPremium() {
        return premium;
    }

    public static void resetPremium() {
        calls.add("reset");
    }

    public static void showInterstitial(AppCompatActivity activity, int placement, int delay) {
        calls.add("interstitial");
    }

    public static boolean canShowAd(Activity activity) {
        return !premium;
    }

    public static void showBanner(Activity activity, String bannerId) {
        calls.add("banner:" + bannerId);
    }

    public static void showTermsScreen(Activity activity) {
        calls.add("terms");
    }

    public static void showFragmentDialog(FragmentManager fragmentManager) {
        calls.add("fragmentDialog");
    }

    public static void showOnboarding(Activity activity) {
        calls.add("onboarding");
    }

    public static class RatingPrompt {
        public interface Listener {
            void onRated();
        }

        public static void show(Activity activity, Listener listener) {
            calls.add("rating");
        }
    }
}
