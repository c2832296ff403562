package app.adapter;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import app.ui.FontItem;
import app.ui.FontListAdapter;
import app.ui.ItemActionListener;

/**
 * Lists quotes with FontListAdapter's rows: row i is a FontItem named after a style of the font
 * table, whose text is quote i mapped through that style. FontMapper must be loaded first.
 */
public class QuoteAdapter extends FontListAdapter {

    public QuoteAdapter(ItemActionListener listener, String language, Context context, ArrayList quotes, boolean hasExtraItem) {
        super(listener, context, quoteItems(context, quotes), hasExtraItem);
        for (int i = 0; i < quotes.size() && i < getCount() - (hasExtraItem ? 1 : 0); i++) {
            // FontListAdapter repeats entry 0 at the end of its items; that copy keeps quote 0.
            if (i == 0 || getItem(i) != getItem(0)) {
                ((FontItem) getItem(i)).applyMapping(String.valueOf(quotes.get(i)));
            }
        }
    }

    /**
     * One unlocked entry per quote, named after the per-character styles of assets/data.txt in
     * turn.
     */
    private static String quoteItems(Context context, ArrayList quotes) {
        ArrayList<String> styles = new ArrayList<>();
        try (InputStream in = context.getAssets().open("data.txt"); Scanner scanner = new Scanner(in, "UTF-8")) {
            JSONArray table = new JSONArray(scanner.useDelimiter("\\A").next());
            for (int i = 0; i < table.length(); i++) {
                if (table.getJSONObject(i).has("mappings")) {
                    styles.add(table.getJSONObject(i).getString("name"));
                }
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < quotes.size() && !styles.isEmpty(); i++) {
                items.put(new JSONObject().put("name", styles.get(i % styles.size())).put("enabled", 1));
            }
            return items.toString();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return "[]";
        }
    }
}
