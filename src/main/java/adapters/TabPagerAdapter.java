/*
 * Supplies the three pages and their titles to a ViewPager. A page is built fresh through its
 * fragment's newInstance only when the FragmentManager has none stored for that position. Only the
 * visible page is moved to the resumed state.
 */
package adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.peldetra.fonts_letrasparawhatsapp.R;

import app.lookup.PreviewFragment;
import app.lookup.TextShareFragment;
import app.lookup.VideoFragment;

/**
 * The three main pages, in the order of TabsFragment's icons: fonts, preview, video.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so a page sees
        // onResume only when it is shown.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return TextShareFragment.newInstance();
            case 1:
                return PreviewFragment.newInstance();
            // Any position other than 0 and 1 yields the video page.
            default:
                return VideoFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int[] titles = {R.string.tab_fonts, R.string.tab_preview, R.string.tab_video};
        // Indexing throws ArrayIndexOutOfBoundsException for a position outside 0..2, the range
        // getCount of 3 allows.
        return context.getString(titles[position]);
    }
}
