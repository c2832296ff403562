package misc;

/** Singleton placeholder value. */
public final class Placeholder {
    /**
     * This is the only instance, so comparing against INSTANCE by identity is enough.
     */
    public static final Placeholder INSTANCE = new Placeholder();

    private Placeholder() {
        // Prevents external instantiation.
    }
}
