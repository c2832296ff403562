/*
 * Shows one random quote from a bundled raw text file and a list of quotes from a string array.
 * Both are chosen by a language code held in the language field and stored under pref_lang in the
 * QUOTES_APP preferences. onCreateView wires the views, reads the stored code, shows a first quote
 * and builds the list; the language popup, the refresh button and the copy and share buttons later
 * change or act on what is shown. Each quote change hides the text behind the progress bar, and
 * showRandomQuote swaps them back after a 500 ms delay. The tap and action callbacks of
 * ItemActionListener share or copy a list item's text.
 */
package app.lookup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peldetra.fonts_letrasparawhatsapp.R;
import com.peldetra.fonts_letrasparawhatsapp.FullFontActivity;
import com.peldetra.fonts_letrasparawhatsapp.QuotesListing;

import app.adapter.QuoteAdapter;
import app.lookup.data.AppHelper;
import app.ui.FontItem;
import app.ui.FontMapper;
import app.ui.ItemActionListener;
import app.ui.PrefsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class QuotesFragment extends Fragment implements ItemActionListener {

    View rootView;
    /**
     * Raw list handed to the adapter. onCreateView sets it empty before the first build, and
     * setupListView replaces it when the language is eng, port or spain.
     */
    ArrayList quotes;
    ProgressBar progressBar;
    boolean resumed = false;
    Button listingButton;
    Context context;
    TextView quoteText;
    AdRequest adRequest;
    private QuoteAdapter adapter;
    private Intent intent;
    /**
     * Holds "eng", "port", "spain", or "" until onCreateView picks one; setupListView,
     * showNextQuote and the language popup all branch on it.
     */
    private String language = "";

    /**
     * Reads lang (default "en") from the preferences named after app_name, which is a different
     * file and key from the pref_lang setting used for quotes. It makes that the JVM default
     * locale and pushes it into the activity's base context resources. Needs context set and the
     * fragment attached, since getActivity() is dereferenced.
     */
    private void applyLocale() {
        String lang = context.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).getString("lang", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Builds a new adapter on every call, loading the string array for the current language. With
     * language "" it only copies the stored pref_lang into language and leaves quotes as it was,
     * so the adapter gets the old list. onCreateView always sets language before its call, so that
     * case is not reached there.
     */
    private void setupListView() {
        switch (language) {
            case "eng":
                quotes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_name_eng)));
                break;
            case "port":
                quotes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_name)));
                break;
            case "spain":
                quotes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_name_spain)));
                break;
            case "":
                language = context.getSharedPreferences("QUOTES_APP", Context.MODE_PRIVATE).getString("pref_lang", "");
                break;
        }
        adapter = new QuoteAdapter(this, language, context, quotes, true);
        ListView listView = rootView.findViewById(R.id.quote_listing);
        listView.requestFocus();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            QuotesFragment.onListItemClick(parent, view, position, id);
        });
    }

    private void showRandomQuote(final TextView textView, int id, String language) {

        ArrayList<Integer> quotesID = new ArrayList<>();
        if (language.equals("eng")) {
            quotesID.add(2131820546);
            quotesID.add(2131820554);
            quotesID.add(2131820555);
            quotesID.add(2131820558);
            quotesID.add(2131820561);
            quotesID.add(2131820563);
            quotesID.add(2131820564);
            quotesID.add(2131820569);
            quotesID.add(2131820570);
        } else if (language.equals("spain")) {
            quotesID.add(2131820565);
            quotesID.add(2131820544);
            quotesID.add(2131820545);
            quotesID.add(2131820547);
            quotesID.add(2131820548);
            quotesID.add(2131820550);
            quotesID.add(2131820556);
            quotesID.add(2131820559);
            quotesID.add(2131820562);
            quotesID.add(2131820568);
            quotesID.add(2131820572);
        } else {
            quotesID.add(2131820549);
            quotesID.add(2131820557);
            quotesID.add(2131820567);
        }

        ArrayList<String> quotesList = new ArrayList<>();
        // Reads the whole raw resource into one string, sized by available(); the stream is closed
        // after.
        try (InputStream is = getResources().openRawResource(quotesID.get(id))) {
            byte[] b = new byte[is.available()];
            is.read(b);
            quotesList.add(new String(b));

        } catch (Exception e) {
            // The toast shows only the index, and quotesList stays empty.
            Toast.makeText(context, "Exception" + id, Toast.LENGTH_LONG).show();
        }
        Log.d("TAG", "" + quotesList.size());
        // The file's lines: a heading, then one quote a line.
        final ArrayList<String> quotes = new ArrayList<>(Arrays.asList(String.join("", quotesList).split("\n")));

        // Removing at i shifts the next line into slot i, so i-- makes the loop test that slot
        // again. For example, lines [head, "", "", q] lose both blanks, not just the first.
        for (int i = 0; i < quotes.size(); i++) {
            if (quotes.get(i).trim().equals("") || quotes.get(i).trim().equals("\n")) {
                quotes.remove(i);
                i--;
            }
        }
        // Handler() binds to the calling thread's looper; since this runs from view callbacks on
        // the main thread, both the delayed pick and the posted update run there. The captured
        // quotes is the local list, not the field shown by the ListView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // pos is in 1..size-1, so index 0 (the file's heading line) is never shown. The
                // bound must be positive, so at least two lines must remain after filtering.
                int pos = new Random().nextInt(quotes.size() - 1) + 1;

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(quotes.get(pos));
                    }
                });
            }
        }, 500);

    }

    /**
     * Copies whatever the quote card holds as plain text, labelled with a string resource. While a
     * new quote is pending, that is still the previous one. AppHelper.showInterstitial is called
     * first with the activity and 1500; the host must be an AppCompatActivity or the cast throws.
     */
    private void copyQuote(View buttonView) {
        AppHelper.showInterstitial((AppCompatActivity) getActivity(), 1500);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(context.getString(2131886305), quoteText.getText().toString());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the card's text through a chooser as a plain-text ACTION_SEND, with subject_quote as
     * subject; AppHelper.resetPremium runs first.
     */
    private void shareQuote(View buttonView) {
        AppHelper.resetPremium();
        String shareBody = quoteText.getText().toString();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.subject_quote));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_quote)));
    }

    /**
     * Shows the progress bar, hides the card, and asks for a new quote. Any language other than
     * port or spain, including "", falls to the English branch. Indices drawn: eng 1..8 of 9
     * entries, port 1..2 of 3, spain 1..9 of 11.
     */
    private void showNextQuote(View view) {
        progressBar.setVisibility(View.VISIBLE);
        quoteText.setVisibility(View.GONE);

        switch (language) {
            case "eng":
            default:
                int quote_num = new Random().nextInt(8) + 1;
                showRandomQuote(quoteText, quote_num, "eng");
                break;
            case "port":
                quote_num = new Random().nextInt(2) + 1;
                showRandomQuote(quoteText, quote_num, "port");
                language =  "port";
                break;
            case "spain":
                quote_num = new Random().nextInt(9) + 1;
                showRandomQuote(quoteText, quote_num, "spain");
                break;
        }


    }

    /**
     * Opens FullFontActivity, keeping the intent in the field intent.
     */
    @Override
    public void onAllTap() {
        intent = new Intent(context, FullFontActivity.class);
        startActivity(intent);
    }

    /**
     * Shares the tapped list item's text through a chooser titled edit_quote; null or empty text
     * shows empty_field instead. Adapter items must be FontItem, or the cast throws.
     */
    @Override
    public void onItemTap(int position) {
        FontItem item = (FontItem) adapter.getItem(position);
        String shareText = item.getText();
        if (shareText != null && !shareText.isEmpty()) {
            AppHelper.resetPremium();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, context.getString(R.string.edit_quote)));
        } else {
            Toast.makeText(context, getString(R.string.empty_field), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same checks as onItemTap, but puts the item's text on the clipboard instead of sharing it.
     */
    @Override
    public void onItemAction(int position) {
        FontItem item = (FontItem) adapter.getItem(position);
        String shareText = item.getText();
        if (shareText != null && !shareText.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(context.getString(2131886305), shareText);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, getString(R.string.copied), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, getString(R.string.empty_field), Toast.LENGTH_SHORT).show();
        }
    }

    private void openQuotesListing(View view) {
        intent = new Intent(context, QuotesListing.class);
        startActivity(intent);
    }

    /**
     * context must be set first, because applyLocale, readDataFile and refreshAdsState all read
     * it. refreshAdsState must run before the showToasts check so that adRequest follows the
     * current purchase state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        applyLocale();

        rootView = inflater.inflate(R.layout.fragment_letter, container, false);
        listingButton = rootView.findViewById(R.id.listingButton);
        progressBar = rootView.findViewById(R.id.progress_bar);

        // FontMapper receives the asset text with its line breaks removed (see readDataFile).
        FontMapper.load(readDataFile());
        refreshAdsState();
        if (PrefsUtil.showToasts) {
            adRequest = new AdRequest.Builder().build();
        }
        listingButton.setOnClickListener(v -> openQuotesListing(v));

        quoteText = rootView.findViewById(R.id.cardView);
        Button btnCopy = rootView.findViewById(R.id.btnCopy);
        Button btnShare = rootView.findViewById(R.id.btnShare);

        btnCopy.setOnClickListener(v -> copyQuote(v));
        btnShare.setOnClickListener(v -> shareQuote(v));

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "kurvaceous_nf" + ".ttf");
        // This local shadows the field, but the same id under the same root yields the same view,
        // so the field's card gets the typeface too.
        TextView quoteText = rootView.findViewById(R.id.cardView);
        quoteText.setTypeface(typeface);

        FloatingActionButton refreshFab = rootView.findViewById(R.id.refreshFab);
        refreshFab.setOnClickListener(v -> showNextQuote(v));

        final ImageView flagView = rootView.findViewById(R.id.language_flag);
        final Button langButton = rootView.findViewById(R.id.language_button);

        // Stored pref_lang picks the starting language: "" or "eng" gives English, "spain"
        // Spanish, and any other value Portuguese. First quote indices are eng 1..8, spain 1..9
        // and port 1..2. Nothing is hidden here before the delayed update runs.
        if (context.getSharedPreferences("QUOTES_APP", Context.MODE_PRIVATE).getString("pref_lang", "").equals("")
                || context.getSharedPreferences("QUOTES_APP", Context.MODE_PRIVATE).getString("pref_lang", "").equals("eng")) {
            langButton.setText("English");
            flagView.setImageResource(R.drawable.united_kingdom);
            Random random = new Random();
            int aleatorio = random.nextInt(8) + 1;
            showRandomQuote(quoteText, aleatorio, "eng");
            language = "eng";
        } else  if (context.getSharedPreferences("QUOTES_APP", Context.MODE_PRIVATE).getString("pref_lang", "").equals("spain")) {

            flagView.setImageResource(R.drawable.spain);
            langButton.setText("Español");
            Random random = new Random();
            int aleatorio = random.nextInt(9) + 1;
            showRandomQuote(quoteText, aleatorio, "spain");
            language = "spain";
        } else {
            Random random = new Random();
            int aleatorio = random.nextInt(2) + 1;
            showRandomQuote(quoteText, aleatorio, "port");
            language = "port";
            flagView.setImageResource(R.drawable.port);
            langButton.setText("Portugues");
        }

        langButton.setOnClickListener(new View.OnClickListener() {

            // Applies a menu choice: flag, button label, stored pref_lang, the language field, a
            // first quote drawn over the whole list (eng 0..8, spain 0..10, port 0..2), and a
            // rebuilt list. The text is hidden after showRandomQuote is called; its update comes
            // 500 ms later and shows it again. commit() writes the preference synchronously, and
            // returning true marks the click as handled.
            private boolean onLanguageSelected(ImageView flag, Button spinnerButton, final MenuItem item) {
                int index = -1;
                final SharedPreferences.Editor spEdt = context.getSharedPreferences("QUOTES_APP", Context.MODE_PRIVATE).edit();
                if (item.getItemId() == R.id.english) {

                    flag.setImageResource(R.drawable.united_kingdom);
                    spEdt.putString("pref_lang", "eng");
                    spinnerButton.setText("English");
                    language = "eng";
                    index = new Random().nextInt(9);
                    showRandomQuote(quoteText, index, language);
                } else if (item.getItemId() == R.id.spain) {
                    flag.setImageResource(R.drawable.spain);
                    spEdt.putString("pref_lang", "spain");
                    spinnerButton.setText("Español");
                    language = "spain";
                    index = new Random().nextInt(11);
                    showRandomQuote(quoteText, index, language);
                } else if (item.getItemId() == R.id.portuguese) {
                    flag.setImageResource(R.drawable.port);
                    spEdt.putString("pref_lang", "port");
                    spinnerButton.setText("Portugues");
                    language = "port";
                    index = new Random().nextInt(3);
                    showRandomQuote(quoteText, index, language);
                }
                setupListView();
                progressBar.setVisibility(View.VISIBLE);
                quoteText.setVisibility(View.GONE);

                spEdt.commit();
                return true;
            }

            @Override
            public void onClick(View v) {
                // A new popup is built from language_menu on each click, anchored to the language
                // button.
                PopupMenu popupMenu = new PopupMenu(context, langButton);
                popupMenu.getMenuInflater().inflate(R.menu.language_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(item -> onLanguageSelected(flagView, langButton, item));
                popupMenu.show();
            }
        });
        // setupListView replaces this empty list with the array for the language just chosen.
        quotes = new ArrayList<>();

        setupListView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;

        if (PrefsUtil.getPref("lasttime", context) == null) {
            this.listingButton.setText(R.string.last_quote);
        }

    }

    /**
     * Turns ads on unless purchaseEnd, stored in milliseconds, lies in the future. For example,
     * purchaseEnd = now + 86,400,000 gives showToasts = false, while 0 (the default when absent)
     * or any past time gives true. packExpiryTime here is simply the current time.
     */
    public void refreshAdsState() {
        long packExpiryTime = System.currentTimeMillis();
        final SharedPreferences sp = context.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        long pUntil = sp.getLong("purchaseEnd", 0);
        if (pUntil == 0 || pUntil < packExpiryTime) {
            // No active purchase: ads are shown
            PrefsUtil.showToasts = true;
        }
        else {
            PrefsUtil.showToasts = false;
        }
    }

    /**
     * Reads the asset data.txt line by line and joins the lines with no separator, so "ab\ncd"
     * comes back as "abcd". On IOException it logs and returns whatever was read so far, possibly
     * "". The reader is closed in finally either way.
     */
    public String readDataFile() {
        StringBuilder fileContents = new StringBuilder();
        BufferedReader reader = null;
        try {
            AssetManager assets = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(assets.open("data.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                fileContents.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContents.toString();
    }

    /**
     * Plain factory; no arguments bundle is set.
     */
    public static QuotesFragment newInstance() {
        return new QuotesFragment();
    }

    private static void onListItemClick(AdapterView<?> l, View v, int position, long id) {

    }
}
