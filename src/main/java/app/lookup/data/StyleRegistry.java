package app.lookup.data;

import java.util.ArrayList;

/**
 * The registered text styles, in their default order.
 */
public class StyleRegistry {

    /**
     * A new list of new style objects on every call, so callers may sort it.
     */
    public static ArrayList getStyles() {
        ArrayList styles = new ArrayList();
        styles.add(new FlagEmojiStyle());
        styles.add(new SeparatorStyle("[", "]"));
        styles.add(new SeparatorStyle("(", ")"));
        styles.add(new SeparatorStyle("{", "}"));
        styles.add(new SeparatorStyle("<", ">"));
        return styles;
    }
}
