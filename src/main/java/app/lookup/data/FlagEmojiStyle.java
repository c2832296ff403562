/*
 * Text style that replaces each ASCII letter with an entry from a 52-slot table and leaves every
 * other character as it is. The table is built once from a literal string. The same table drives
 * hashCode, which StylePositionSorter uses as this style's saved-position key.
 */
package app.lookup.data;

import java.util.Arrays;

import style.TextStyle;

public class FlagEmojiStyle implements TextStyle {
    private static final String[] FLAG_EMOJIS = new String[52];

    static {
        String flags = "\uD83C\uDDE6 \uD83C\uDDE7 \uD83C\uDDE8 \uD83C\uDDE9 \uD83C\uDDEA \uD83C\uDDEB \uD83C\uDDEC \uD83C\uDDED \uD83C\uDDEE \uD83C\uDDEF \uD83C\uDDF0 \uD83C\uDDF1 \uD83C\uDDF2 \uD83C\uDDF3 \uD83C\uDDF4 \uD83C\uDDF5 \uD83C\uDDF6 \uD83C\uDDF7 \uD83C\uDDF8 \uD83C\uDDF9 \uD83C\uDDFA \uD83C\uDDFB \uD83C\uDDFC \uD83C\uDDFD \uD83C\uDDFE \uD83C\uDDFF " +
                "\uD83C\uDDE6 \uD83C\uDDE7 \uD83C\uDDE8 \uD83C\uDDE9 \uD83C\uDDEA \uD83C\uDDEB \uD83C\uDDEC \uD83C\uDDED \uD83C\uDDEE \uD83C\uDDEF \uD83C\uDDF0 \uD83C\uDDF1 \uD83C\uDDF2 \uD83C\uDDF3 \uD83C\uDDF4 \uD83C\uDDF5 \uD83C\uDDF6 \uD83C\uDDF7 \uD83C\uDDF8 \uD83C\uDDF9 \uD83C\uDDFA \uD83C\uDDFB \uD83C\uDDFC \uD83C\uDDFD \uD83C\uDDFE \uD83C\uDDFF ";

        for (int i = 0; i < FLAG_EMOJIS.length; i++) {
            // Each token in the literal is two chars followed by a space, so slot i is the 3-char
            // slice starting at i*3; slot 1, for example, is chars 3 to 5. The literal lists the
            // same 26 tokens twice, so slot n and slot n+26 hold the same text.
            FLAG_EMOJIS[i] = flags.substring(i * 3, i * 3 + 3);
        }
    }

    @Override
    public String decorate(String textToStyle) {
        StringBuilder s = new StringBuilder();
        String alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < textToStyle.length(); i++) {
            char c = textToStyle.charAt(i);
            // The index in alpha matches the table: 'a' is 0 and 'A' is 26. So "Ab!" becomes slot
            // 0, then slot 27, then '!' unchanged. Because every slot ends in a space, the letters
            // come out space-separated.
            int ind = alpha.indexOf(c);

            try {
                if (ind == -1) {
                    s.append(c);
                } else {
                    s.append(FLAG_EMOJIS[ind]);
                }
            } catch (Exception e) {
                s.append(c);
            }
        }

        return s.toString();
    }

    @Override
    public int hashCode() {
        // Built only from the static table, so every instance returns the same hash.
        return Arrays.hashCode(FLAG_EMOJIS);
    }
}
