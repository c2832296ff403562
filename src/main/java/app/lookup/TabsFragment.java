/*
 * Hosts a ViewPager filled by TabPagerAdapter with a TabLayout bound to it, gives the first three
 * tabs icons, and marks the selected tab by painting its background. setupWithViewPager must run
 * before the first-tab highlight and setupTabIcons, because it creates the tabs they look up. The
 * highlight is kept by hand: selecting a tab paints it colorBarHighlight and unselecting resets it
 * to 0, which is transparent.
 */
package app.lookup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peldetra.fonts_letrasparawhatsapp.R;

import adapters.TabPagerAdapter;

import app.lookup.data.AppHelper;

public class TabsFragment extends Fragment {
    View rootView;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    public TabsFragment() {
        // Required empty public constructor
    }

    void setupTabIcons(){
        // Entry i is the icon for tab i. The loop reads exactly three entries, so this array and
        // the loop bound must stay the same size.
        int[] tabIcons = {
                R.drawable.ic_text_share_24dp,
                R.drawable.ic_panorama_wide_angle_24dp,
                R.drawable.ic_watch_later_24dp
        };

        try {
            for (int i = 0; i < 3; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // getTabAt returns null when the pager has fewer pages than the index, so missing
                // tabs are skipped.
                if (tab != null) {
                    tab.setIcon(tabIcons[i]);
                    tab.view.setPadding(8, 0, 8, 0);
                    // Child 1 of the tab view is taken as its label. Both the index and the cast
                    // depend on how TabLayout builds its tab views.
                    TextView textView = (TextView) tab.view.getChildAt(1);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(layoutParams);
                }
            }
        }catch (Exception e){
            // A failure only logs, and tabs handled before it keep the icon, padding and label
            // layout already applied.
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // Highlight the first tab
        tabLayout.getTabAt(0).view.setBackgroundColor(getResources().getColor(R.color.colorBarHighlight));

        // Set menu icons
        setupTabIcons();


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This runs on each change of selection but not on reselection, since
                // onTabReselected is empty.
                AppHelper.maybePromptRating(getActivity());

                // Highlight the selected tab
                tab.view.setBackgroundColor(getResources().getColor(R.color.colorBarHighlight));
            }
            // Clearing to 0 leaves only the current tab coloured.
            @Override public void onTabUnselected(TabLayout.Tab tab) {tab.view.setBackgroundColor(0);}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });

        return rootView;
    }

    public static TabsFragment newInstance() {
        return new TabsFragment();
    }

}
