package session;

/**
 * Static data of a crash-reporting session.
 */
public class SessionData {
}
