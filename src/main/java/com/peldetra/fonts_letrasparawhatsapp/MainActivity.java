/*
 * Sets up the toolbar as the action bar and places the tab host fragment in main_container. The
 * fragment is added only on a first launch.
 */
package com.peldetra.fonts_letrasparawhatsapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.lookup.TabsFragment;

/**
 * The main screen: the toolbar as action bar and the tabs below it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before fragments add menu items to it.
        setSupportActionBar(toolbar);

        // After recreation the restored TabsFragment is already attached, so it is not added
        // again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, TabsFragment.newInstance())
                    .commit();
        }
    }
}
