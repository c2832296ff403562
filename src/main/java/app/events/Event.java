package app.events;

/**
 * A result delivered to a ResultCallback.
 */
public class Event {
}
