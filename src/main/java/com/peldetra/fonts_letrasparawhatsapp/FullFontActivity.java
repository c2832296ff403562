/*
 * Hosts a TextShareFragment alone in its own screen, adding it once into fragment_container.
 */
package com.peldetra.fonts_letrasparawhatsapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.lookup.TextShareFragment;

/**
 * Shows every font style of the table.
 */
public class FullFontActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_font);

        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, TextShareFragment.newInstance())
                    .commit();
        }
    }
}
