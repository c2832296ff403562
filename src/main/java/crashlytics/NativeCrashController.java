/*
 * Stands in for a native crash handler that may not exist yet. The constructor registers with a
 * Deferred, and when that delivers a supplier, the handler it yields is stored in an
 * AtomicReference. The query methods read that reference and fall back to empty answers while it
 * is null. openSession instead is handed to the Deferred and reads the handler from the supplier
 * it receives. All casts assume the supplier's value is a NativeCrashHandler.
 */
package crashlytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.Deferred;
import app.callbacks.Supplier;

import session.SessionData;

public final class NativeCrashController implements NativeCrashHandler {
    /**
     * Returned while no native handler is stored. Every getter returns null, and returning this
     * object keeps getSessionFiles non-null as its annotation requires.
     */
    private static final NativeFiles NO_OP_FILES =
            new NativeFiles() {

                @Nullable
                @Override
                public File getMinidumpDir() {
                    return null;
                }

                @Nullable
                @Override
                public File getSessionDir() {
                    return null;
                }

                @Nullable
                @Override
                public File getMetadataDir() {
                    return null;
                }

                @Nullable
                @Override
                public File getAppDir() {
                    return null;
                }

                @Nullable
                @Override
                public File getLogDir() {
                    return null;
                }

                @Nullable
                @Override
                public File getFileDir() {
                    return null;
                }
            };
    @NonNull private final Deferred deferredComponent;
    /**
     * Null until onNativeComponentAvailable runs. AtomicReference makes that write visible across
     * threads.
     */
    @NonNull private final AtomicReference deferredNativeComponent = new AtomicReference<>(null);



    private void onNativeComponentAvailable(Supplier nativeComponentSupplier) {
        Logger.getInstance().debug("Crashlytics native component now available.");
        // Calls get() once and keeps the result; later queries use this stored value, not the
        // supplier.
        deferredNativeComponent.set(nativeComponentSupplier.get());
    }

    public NativeCrashController(@NonNull Deferred deferredCrashReportingComponent) {
        this.deferredComponent = deferredCrashReportingComponent;
        // Registration happens in the constructor, so the reference can be filled only after this
        // call.
        deferredCrashReportingComponent.submit(this::onNativeComponentAvailable);
    }

    /**
     * Casts the supplied value to NativeCrashHandler and forwards all four session arguments
     * unchanged.
     */
    private static void openSessionDeferred(
            String sessionId,
            String generator,
            long startTimeEpoch,
            SessionData staticSessionData,
            Supplier nativeComponent) {
        ((NativeCrashHandler) nativeComponent.get()).openSession(sessionId, generator, startTimeEpoch, staticSessionData);
    }

    @NonNull
    @Override
    public NativeFiles getSessionFiles(String sessionId) {
        NativeCrashHandler component = (NativeCrashHandler) deferredNativeComponent.get();
        // Before a native handler is stored (right after construction, for example), callers get
        // NO_OP_FILES, whose directories are all null.
        return component == null ? NO_OP_FILES : component.getSessionFiles(sessionId);
    }

    @Override
    public void openSession(
            String sessionId,
            String generator,
            long startTimeEpoch,
            SessionData staticSessionData) {
        Logger.getInstance().verbose("Deferring native open session: " + sessionId);
        // The lambda captures the arguments and reaches the handler through the supplier, so this
        // path never reads deferredNativeComponent.
        deferredComponent.submit(
                (nativeComponent) -> {
                    openSessionDeferred(
                            sessionId, generator, startTimeEpoch, staticSessionData, nativeComponent);
                });
    }

    @Override
    public boolean isAvailable() {
        NativeCrashHandler component = (NativeCrashHandler) deferredNativeComponent.get();
        // Returns false both when no handler is stored and when the stored one reports itself
        // unavailable.
        return component != null && component.isAvailable();
    }


    @Override
    public boolean hasCrashDataForSession(String sessionId) {
        NativeCrashHandler component = (NativeCrashHandler) deferredNativeComponent.get();
        // With no stored handler, no crash data is reported for any session id.
        return component != null && component.hasCrashDataForSession(sessionId);
    }


}
