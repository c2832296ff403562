/*
 * Loads the registered text styles, reorders them by positions saved in SharedPreferences, and
 * applies every style to a given text in that order. Each position is keyed by the hex form of the
 * style's hashCode, so styles whose hashes match share one saved position.
 */
package app.lookup.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import style.TextStyle;

public class StylePositionSorter {
    Context context;
    ArrayList styles;

    public StylePositionSorter(Context context) {
        this.context = context;

        long start = System.currentTimeMillis();
        styles = StyleRegistry.getStyles();

        // A null context skips loading and leaves the registry's order. The elapsed time printed
        // below is in milliseconds.
        if(context != null) {
            loadSavedPositions(context);
        }

        System.out.println("time = " + (System.currentTimeMillis() - start));
    }

    private void loadSavedPositions(Context context) {
        HashMap<TextStyle, Integer> prefPositions = new HashMap<>();
        for (int i = 0; i < styles.size(); i++) {
            prefPositions.put((TextStyle) styles.get(i), i);
        }

        SharedPreferences pref = context.getSharedPreferences("stylish_position.xml", Context.MODE_PRIVATE);
        // The first style's key acts as a marker. If it is absent, every style's current index is
        // written once (e.g. hash 1a2b -> 0). The list must hold at least one style, or get(0)
        // throws.
        if (pref.getInt(Integer.toHexString(((TextStyle)styles.get(0)).hashCode()), -1) == -1) { // positions not saved yet
            SharedPreferences.Editor editor = pref.edit();
            for (int i = 0; i < styles.size(); i++) {
                editor.putInt(Integer.toHexString(((TextStyle)styles.get(i)).hashCode()), i);
            }
            editor.apply();
        }

        for (int i = 0; i < styles.size(); i++) {
            TextStyle k = (TextStyle)styles.get(i);
            // A style with no saved key falls back to its registry index. For example, saved A=2,
            // B=0, C=1 sorts to B, C, A. Ties keep their relative order because Collections.sort
            // is stable.
            prefPositions.put(k, pref.getInt(Integer.toHexString(k.hashCode()), i));
        }
        Collections.sort(styles, (k1, k2) -> prefPositions.get(k1).compareTo(prefPositions.get(k2)));
    }

    /**
     * Returns one decorated string per style, in the sorted order.
     */
    public ArrayList styleText(String text) {
        ArrayList output = new ArrayList();

        for (TextStyle s: (ArrayList<TextStyle>)styles) {
            output.add(s.decorate(text));
        }

        return output;
    }
}
