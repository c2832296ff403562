/*
 * Subscribes a ResultCallback to an event class, passing an Executor along, and unsubscribes it.
 */
package app.events;

import java.util.concurrent.Executor;

public interface EventBus {
    void subscribe(Class eventType, Executor executor, ResultCallback callback);
    void unsubscribe(Class eventType, ResultCallback callback);
}
