/*
 * Reads the saved language code and shows the matching string array as a plain one-line-per-item
 * list. Which array is used depends only on that code.
 */
package com.peldetra.fonts_letrasparawhatsapp;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the quotes of the language saved under QUOTES_APP / pref_lang; blank counts as English,
 * as in QuotesFragment.
 */
public class QuotesListing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_listing);

        // The "" default also covers a language that was never saved, which is therefore treated
        // as English.
        String language = getSharedPreferences("QUOTES_APP", Context.MODE_PRIVATE).getString("pref_lang", "");
        int arrayId;
        // "" and "eng" give array_name_eng, "spain" gives array_name_spain, and any other code,
        // such as "fr", falls back to array_name.
        if (language.equals("") || language.equals("eng")) {
            arrayId = R.array.array_name_eng;
        } else if (language.equals("spain")) {
            arrayId = R.array.array_name_spain;
        } else {
            arrayId = R.array.array_name;
        }
        ListView listView = findViewById(R.id.quotes_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(arrayId)));
    }
}
