package app.callbacks;

/**
 * A supplier for an object
 */
public interface Supplier {
    /**
     * Return the supplied object
     * @return Object
     */
    Object get();
}
