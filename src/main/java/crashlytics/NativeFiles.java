/*
 * Directory set for one native crash session. Every getter may return null, as all six do in
 * NativeCrashController's no-op instance.
 */
package crashlytics;

import androidx.annotation.Nullable;

import java.io.File;

public interface NativeFiles {
    @Nullable
    File getMinidumpDir();

    @Nullable
    File getSessionDir();

    @Nullable
    File getMetadataDir();

    @Nullable
    File getAppDir();

    @Nullable
    File getLogDir();

    @Nullable
    File getFileDir();
}
