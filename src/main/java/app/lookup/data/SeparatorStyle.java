/*
 * Wraps every non-space character of the input in a fixed prefix and suffix; spaces are copied
 * bare.
 */
package app.lookup.data;

import style.TextStyle;

public class SeparatorStyle implements TextStyle {
    String prefix;
    String suffix;

    public SeparatorStyle(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public String decorate(String textToStyle) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < textToStyle.length(); i++) {
            // With prefix "(" and suffix ")", "hi x" becomes "(h)(i) (x)". An empty input gives an
            // empty string.
            if (textToStyle.charAt(i) == ' ') {
                s.append(" ");
            } else {
                s.append(prefix)
                        .append(textToStyle.charAt(i))
                        .append(suffix);
            }
        }

        return s.toString();
    }

    @Override
    public int hashCode() {
        // Instances with equal prefix and suffix get equal hashes. StylePositionSorter keys saved
        // positions by this hash, so such instances share one slot.
        return prefix.hashCode()*31 + suffix.hashCode();
    }
}
