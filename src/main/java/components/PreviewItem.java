package components;

/**
 * The text of one preview row.
 */
public class PreviewItem {
    private String text;

    public PreviewItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
