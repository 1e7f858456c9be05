/*
 * Gathers the app version, OS level and Build fields and sends them to a stats server with one
 * HTTP GET. trySendStats checks connectivity, reads the version on the calling thread and starts a
 * new thread running UploadTask, which calls uploadStats. uploadStats builds the query URL, reads
 * one byte of the reply and logs any failure instead of throwing. getDeviceInfo also feeds the
 * DEVICE line of FailureReporter's reports.
 */
package com.fenrera.solmeria.utils.reporting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * A collection of utility methods for gathering information about the installation, collecting statistics and uploading
 * it to a remote server.
 */
public class InstallStats
{
    public static final String TAG = InstallStats.class.getSimpleName();

    public static final String UPLOAD_HOST = "installstat.stats.example:80";
    private static final String SCHEME = "http";
    private static final String UPLOAD_PATH = "m.php";

    private static final String TYPE_PARAM = "type";
    private static final String VERSION_PARAM = "version";
    private static final String OS_PARAM = "os";
    private static final String INFO_PARAM = "info";

    private static final char FIELD_SEPARATOR = '|';
    private static final char KEY_VALUE_SEPARATOR = '=';


    /**
     * Try to upload the installation info to the remote server. Uploading is done in a background thread, so the
     * method returns immediately. Returns false if there is no network connection.
     */
    public static boolean trySendStats(@NonNull final Context context)
    {
        // Returning true means only that an upload thread was started; its outcome is never
        // reported back.
        if (isOnline(context))
        {
            // The version lookup needs the Context, so it runs here and only the plain string is
            // passed to the thread.
            final String appVersion = getAppVersion(context);
            new Thread(UploadTask.create(appVersion)).start();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Performs actual uploading of information. It must not be called on the UI thread.
     */
    static void uploadStats(@NonNull final String appVersion)
    {
        try
        {
            // encodedAuthority takes the host and port as already encoded. appendQueryParameter
            // percent-encodes each value, so the '|' and '=' characters of the device info are
            // escaped in the URL.
            final Uri uri = new Uri.Builder()
                    .scheme(SCHEME)
                    .encodedAuthority(UPLOAD_HOST)
                    .path(UPLOAD_PATH)
                    .appendQueryParameter(TYPE_PARAM, getAppType())
                    .appendQueryParameter(VERSION_PARAM, appVersion)
                    .appendQueryParameter(OS_PARAM, getOsVersion())
                    .appendQueryParameter(INFO_PARAM, getDeviceInfo())
                    .build();
            final URL url = new URL(uri.toString());
            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // The reply's first byte must have the value 1. An empty body gives -1, which throws
            // like any other value, and both cases end in the warning below.
            try (final InputStream in = conn.getInputStream()) {
                if (in.read() != 1) {
                    throw new UnknownError();
                }
            }
        }
        catch (final Throwable throwable)
        {
            // Catching Throwable covers network errors, the reply check above and bad URLs alike;
            // the upload thread then just ends.
            Log.w(TAG, "Failed to upload installation stats", throwable);
        }
    }


    @NonNull private static String getAppType()
    {
        return "cfa";
    }

    @NonNull private static String getAppVersion(@NonNull final Context context)
    {
        try
        {
            return context.getPackageManager()
                          .getPackageInfo(context.getPackageName(), 0)
                          .versionName;
        }
        catch (final PackageManager.NameNotFoundException ex)
        {
            // Used when the package manager does not know this package name.
            return "unknown";
        }
    }

    @NonNull private static String getOsVersion()
    {
        // For example, API level 21 gives "android-21".
        return "android-" + Build.VERSION.SDK_INT;
    }

    @NonNull public static String getDeviceInfo()
    {
        // Builds KEY=value pairs joined by '|' with no separator after the last, so a trace gives
        // BOARD=...|BRAND=...| and so on, ending in SDK=21 on API 21.
        final StringBuilder params = new StringBuilder();
        params.append("BOARD").append(KEY_VALUE_SEPARATOR).append(Build.BOARD)
              .append(FIELD_SEPARATOR);
        params.append("BRAND").append(KEY_VALUE_SEPARATOR).append(Build.BRAND).append(FIELD_SEPARATOR);
        // From API 21 the ABI list is written as one field in Arrays.toString form, such as
        // [arm64-v8a, armeabi-v7a]; older levels get the two single ABI fields instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            params.append("SUPPORTED_ABIS").append(KEY_VALUE_SEPARATOR).append(Arrays.toString(Build.SUPPORTED_ABIS))
                  .append(FIELD_SEPARATOR);
        }
        else
        {
            params.append("CPU_ABI").append(KEY_VALUE_SEPARATOR).append(Build.CPU_ABI).append(FIELD_SEPARATOR);
            params.append("CPU_ABI2").append(KEY_VALUE_SEPARATOR).append(Build.CPU_ABI2).append(FIELD_SEPARATOR);
        }
        params.append("DEVICE").append(KEY_VALUE_SEPARATOR).append(Build.DEVICE).append(FIELD_SEPARATOR);
        params.append("DISPLAY").append(KEY_VALUE_SEPARATOR).append(Build.DISPLAY).append(FIELD_SEPARATOR);
        params.append("HARDWARE").append(KEY_VALUE_SEPARATOR).append(Build.HARDWARE).append(FIELD_SEPARATOR);
        params.append("MANUFACTURER").append(KEY_VALUE_SEPARATOR).append(Build.MANUFACTURER).append(FIELD_SEPARATOR);
        params.append("MODEL").append(KEY_VALUE_SEPARATOR).append(Build.MODEL).append(FIELD_SEPARATOR);
        params.append("PRODUCT").append(KEY_VALUE_SEPARATOR).append(Build.PRODUCT).append(FIELD_SEPARATOR);
        params.append("TYPE").append(KEY_VALUE_SEPARATOR).append(Build.TYPE).append(FIELD_SEPARATOR);
        params.append("SDK").append(KEY_VALUE_SEPARATOR).append(Build.VERSION.SDK_INT);
        return params.toString();
    }

    private static boolean isOnline(@NonNull Context context)
    {
        try
        {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A null result means there is no active network. Any exception, such as a missing
            // permission or a null manager, counts as offline.
            return (netInfo != null) && netInfo.isConnected();
        }
        catch (final Throwable th)
        {
            return false;
        }
    }
}
