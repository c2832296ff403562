package app.callbacks;

/**
 * Implementations take a Reply through submit; each Reply receives a Supplier.
 */
public interface Handler2 {
    /**
     * Receives a {@link Supplier}.
     */
    interface Reply {
        void onResult(Supplier supplier);
    }

    /**
     * Hands a {@link Reply} to this handler.
     */
    void submit(Reply reply);
}
