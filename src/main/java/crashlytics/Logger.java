/*
 * Tag-bound wrapper over android.util.Log with a minimum level, plus one shared default instance
 * tagged "FirebaseCrashlytics". Each level has a method that takes a Throwable and a shorter form
 * that passes null for it.
 */
package crashlytics;

import android.util.Log;

public class Logger {
    static final Logger DEFAULT =  new Logger("FirebaseCrashlytics");

    private final String tag;
    /**
     * The threshold each call's level is compared against. It starts at INFO, and nothing here
     * changes it.
     */
    private int level;

    public Logger(String tag) {
        this.tag = tag;
        this.level = Log.INFO;
    }

    public void logDebug(String msg, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg, throwable);
        }
    }

    public void logError(String msg, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, msg, throwable);
        }
    }

    public void logInfo(String msg, Throwable throwable) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, msg, throwable);
        }
    }

    public void logVerbose(String msg, Throwable throwable) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, msg, throwable);
        }
    }

    public void logWarning(String msg, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, msg, throwable);
        }
    }

    private boolean isLoggable(int level) {
        // A message passes if its level is at or above the threshold, or if Log.isLoggable allows
        // it for this tag. With the threshold at INFO (4), debug (3) passes only through the
        // second check, while warning (5) always passes.
        return this.level <= level || Log.isLoggable(tag, level);
    }

    public static Logger getInstance(){return DEFAULT;}

    /**
     * Log level "DEBUG".
     */
    public void debug(String msg) {
        logDebug(msg, null);
    }

    /**
     * Log level "ERROR".
     */
    public void error(String msg) {
        logError(msg, null);
    }

    /**
     * Log level "INFO".
     */
    public void info(String msg) {
        logInfo(msg, null);
    }

    /**
     * Log level "VERBOSE".
     */
    public void verbose(String msg) {
        logVerbose(msg, null);
    }

    /**
     * Log level "WARNING".
     */
    public void warning(String msg) {
        logWarning(msg, null);
    }
}
