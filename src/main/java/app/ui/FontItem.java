/*
 * Holds a font's name, its enabled flag and the sample text that FontMapper produces for that
 * name.
 */
package app.ui;

public class FontItem {
    private int enabled;
    private String name;
    private String text;

    public FontItem(String name, int enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public int getEnabled() {
        return this.enabled;
    }

    public String getName() {
        return this.name;
    }

    public String getText() {
        return this.text;
    }

    /**
     * getText returns null until this has been called once.
     */
    public void applyMapping(String text) {
        this.text = FontMapper.map(this.name, text);
    }
}
