package crashlytics;

import androidx.annotation.NonNull;

import session.SessionData;

/**
 * Native crash support for a session: open the session, check it for crash data and find its
 * directories. getSessionFiles must return non-null even when no native data exists.
 */
public interface NativeCrashHandler {
    /** @return true if native crash support is available. */
    boolean isAvailable();

    /**
     * Opens a native session for accumulating native crash data.
     *
     * @param sessionId ID for the session
     * @param generator ID string for the error reporting agent
     * @param startTime timestamp for when the session was started
     */
    void openSession(String sessionId, String generator, long startTime, SessionData staticSessionData);

    /**
     * @param previousSessionId the previous session id
     * @return {@code true} if there's any native crash data for the provided session, {@code false} otherwise
     */
    boolean hasCrashDataForSession(String previousSessionId);

    /** @return directory records for the session with the given ID. */
    @NonNull
    NativeFiles getSessionFiles(String sessionId);
}
