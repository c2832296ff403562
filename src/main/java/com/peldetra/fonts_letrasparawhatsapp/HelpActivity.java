/*
 * Shows the activity_help layout; it has no logic beyond setting the content view.
 */
package com.peldetra.fonts_letrasparawhatsapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Explains the floating bubble.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
