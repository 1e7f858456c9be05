/*
 * Runnable that carries an app version string into a background thread and passes it to
 * InstallStats.uploadStats when run.
 */
package com.fenrera.solmeria.utils.reporting;

import android.support.annotation.NonNull;

final class UploadTask implements Runnable
{
    private final String version;

    static Runnable create(final String version)
    {
        return new UploadTask(version);
    }

    private UploadTask(@NonNull final String version)
    {
        this.version = version;
    }

    @Override public void run()
    {
        InstallStats.uploadStats(version);
    }
}
