package app.callbacks;

/**
 * A value that may arrive later. Implementations take a Reply through submit; each Reply receives
 * a Supplier of the value once it is there.
 */
public interface Deferred {
    /**
     * Receives a {@link Supplier}.
     */
    interface Reply {
        void onResult(Supplier supplier);
    }

    /**
     * Hands a {@link Reply} to this deferred value.
     */
    void submit(Reply reply);
}
