package style;

/**
 * A way of decorating a text.
 */
public interface TextStyle {
    String decorate(String textToStyle);
}
