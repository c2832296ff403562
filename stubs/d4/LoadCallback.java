package d4;

/**
 * Stand-in for the crop library's load callback.
 */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
