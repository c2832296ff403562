/*
 * Callback interface that hands one Event result to onResult.
 */
package app.events;

public interface ResultCallback {
    void onResult(Event result);
}
