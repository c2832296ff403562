/*
 * App-start test: it launches SplashScreen, follows the intent that the splash starts into
 * MainActivity, and checks the resulting screen. It expects three titled tabs with icons and a
 * list whose items follow the font table in assets/data.txt, read as a JSON array.
 */
package com.peldetra.fonts_letrasparawhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.Scanner;

import app.ui.FontItem;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensMainWithThreeTabsAndTheFontStyles() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after starting main, so Back does not return to it.
        assertTrue(splash.isFinishing());

        // MainActivity is built with the splash's own intent, which is how it would be started on
        // a device.
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted work, such as tab and adapter setup, before anything is inspected.
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportActionBar());

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Fonts", "Preview", "Video"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }

        InputStream in = main.getAssets().open("data.txt");
        // The "\\A" delimiter makes Scanner return the whole stream as one token, so the entire
        // file is parsed as a single JSON array.
        JSONArray table = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        ListView list = main.findViewById(R.id.listView);
        // FontListAdapter ends its items with a copy of entry 0.
        assertEquals(table.length() + 1, list.getAdapter().getCount());
        // Only the first table.length() items are compared by name, in table order. The extra
        // trailing item is left out.
        for (int i = 0; i < table.length(); i++) {
            assertEquals(table.getJSONObject(i).getString("name"), ((FontItem) list.getAdapter().getItem(i)).getName());
        }
    }
}
