/*
 * Converts text into a styled form chosen by font name, using a JSON table that load must set
 * before any map call. map selects one of three strategies. The default swaps each character
 * through the font's "mappings" object. A second places a "value" string around every character,
 * and a third wraps the text in "prepend" and "postpend". Entries are looked up by a linear scan
 * on "name".
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper that translates plain text to stylised font outputs using provided JSON mappings.
 */
public abstract class FontMapper {
    /**
     * Set only by load; it stays null until then and keeps its old value when a later load fails
     * to parse.
     */
    private static JSONArray table;

    /**
     * Example: mappings {"a":"X"} turn "Ab" into "Xb", because "A" has no key but its lowercase
     * does, and "b" passes through unchanged. An unknown name yields the empty string, not the
     * input.
     */
    private static String mapDefault(String name, String text) {
        JSONObject obj = findMappings(name);
        StringBuilder f = new StringBuilder();
        if (obj != null) {
            for (int i = 0; i < text.length(); i++) {
                // Each UTF-16 char is looked up on its own, so only single-unit keys can match.
                String c = text.charAt(i) + "";
                if (obj.has(c)) {
                    try {
                        c = obj.getString(c);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (obj.has(c.toLowerCase())) {
                    try {
                        c = obj.getString(c.toLowerCase());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                f.append(c);
            }
        }
        return f.toString();
    }

    /**
     * Example: value "~" and text "ab" give "~a~b~"; an empty text gives the value alone.
     */
    private static String mapWithSpacer(String name, String text) {
        String value = lookupField(name, "value");
        StringBuilder s = new StringBuilder();
        s.append(value);
        int i = 0;
        while (i < text.length()) {
            s.append(text.charAt(i));
            s.append(value);
            i++;
        }
        return s.toString();
    }

    private static String mapWithAffixes(String name, String text) {
        return lookupField(name, "prepend") + text + lookupField(name, "postpend");
    }

    /**
     * Three names have their own strategies; every other name, known or not, goes through
     * mapDefault.
     */
    public static String map(String name, String text) {
        switch (name) {
            case "Wavy Spacer":
                return mapWithSpacer(name, text);
            case "Fireworks":
                return mapWithSpacer(name, text);
            case "Kirby":
                return mapWithAffixes(name, text);
            case "Dotty Spacer":
                return mapWithSpacer(name, text);
            default:
                return mapDefault(name, text);
        }
    }

    /**
     * The first entry whose name matches wins; an entry without a name or without mappings is
     * logged and the scan continues.
     */
    private static JSONObject findMappings(String name) {
        for (int i = 0; i < table.length(); i++) {
            try {
                JSONObject obj = table.getJSONObject(i);
                if (obj.getString("name").equals(name))
                    return obj.getJSONObject("mappings");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * If the first matching entry lacks the key, the scan goes on to later entries with that name;
     * null comes back when none has it.
     */
    private static String lookupField(String name, String key) {
        for (int i = 0; i < table.length(); i++) {
            try {
                JSONObject obj = table.getJSONObject(i);
                if (obj.getString("name").equals(name))
                    return obj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Must run before any map call, since every lookup reads table.
     */
    public static void load(String json) {
        try {
            table = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
