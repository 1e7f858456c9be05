/*
 * Records failures in a private app file and sends that file by e-mail. writeReport appends a
 * block with the time, device info from InstallStats, app name and version, the stack trace, the
 * two public techProc fields and the notes text. hasReport checks whether the file exists, and
 * sendReport reads the whole file into an e-mail intent shown through a chooser. deleteReport
 * removes the file. One ReentrantLock is held while writing, sending and deleting, so these file
 * steps do not overlap; hasReport does not take it.
 */
package com.fenrera.solmeria.utils.reporting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenrera.solmeria.android.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A class for reporting application failures.
 */
public class FailureReporter
{
    private static final String TAG = FailureReporter.class.getSimpleName();

    /**
     * Written verbatim into every report's tech proc line; "N/A" appears until other code assigns
     * a value.
     */
    public static String techProcLow = "N/A";
    public static String techProcHigh = "N/A";

    @SuppressWarnings("SpellCheckingInspection")
    private static final String REPORT_FILE_NAME = "failure-report";
    private static final String SUPPORT_EMAIL = "failure-reports@support.example";
    private static final String REPORT_SUBJECT = "Solmeria for Android failure report";
    /**
     * Shared formatter; SimpleDateFormat keeps state, and it is only used inside writeReport while
     * the lock is held.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");

    private static FailureReporter instance;

    public static FailureReporter getInstance()
    {
        if (instance == null)
        {
            instance = new FailureReporter();
        }
        return instance;
    }


    /**
     * Starts as "Notes:\n" and is appended as it stands to the end of every report block.
     */
    private final StringBuilder notes = new StringBuilder("Notes:\n");
    private final Lock lock = new ReentrantLock();


    public void deleteReport(@NonNull final Context context)
    {
        lock.lock();
        try
        {
            // File.delete returns false rather than throwing when the file is absent, so deleting
            // twice is harmless; the result is ignored.
            context.getFileStreamPath(REPORT_FILE_NAME).delete();
        }
        catch (final Throwable throwable)
        {
            throwable.printStackTrace();
        }
        finally
        {
            lock.unlock();
        }
    }

    public void writeReport(@NonNull final Context context, @NonNull final Throwable error)
    {
        lock.lock();
        FileOutputStream output = null;
        try
        {
            // MODE_APPEND adds each new block after earlier ones, so the file keeps every failure
            // written since the last deleteReport.
            output = context.openFileOutput(REPORT_FILE_NAME, Context.MODE_APPEND);
            // The text is encoded with the platform default charset, matching how readReport
            // decodes it.
            output.write((DATE_FORMAT.format(new GregorianCalendar().getTime())+"\n\n" +
                          "DEVICE: "+ InstallStats.getDeviceInfo()+"\n\n" +
                          getAppInfo(context)+"\n\n" +
                          getStackTrace(error)+"\n\n" +
                          "Tech proc L: L=" + techProcLow + " H=" + techProcHigh + "\n\n" +
                          notes+"\n\n").getBytes());
        }
        catch (final Throwable throwable)
        {
            // Any failure while opening or writing is logged and swallowed; the caller never gets
            // an exception from this method.
            Log.wtf(TAG, throwable);
        }
        finally
        {
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
            // The stream is closed before the lock is released, so a following send or delete sees
            // the finished file.
            lock.unlock();
        }
    }

    public boolean hasReport(@NonNull final Context context)
    {
        return context.getFileStreamPath(REPORT_FILE_NAME).exists();
    }

    public void sendReport(@NonNull final Context context)
    {
        lock.lock();
        try
        {
            // readReport runs while the lock is held, so no append can change the file while its
            // text is copied into the intent.
            final Intent email = new Intent(Intent.ACTION_SEND)
                    .setType("plain/text")
                    .putExtra(Intent.EXTRA_EMAIL, new String[] { SUPPORT_EMAIL })
                    .putExtra(Intent.EXTRA_SUBJECT, REPORT_SUBJECT + getVersionSuffix(context))
                    .putExtra(Intent.EXTRA_TEXT, readReport(context));
            context.startActivity(Intent.createChooser(email, "Send mail..."));
        }
        finally
        {
            lock.unlock();
        }
    }

    @NonNull private String getVersionSuffix(@NonNull final Context context)
    {
        try
        {
            // For a versionName of 1.2 the subject ends in ". Version 1.2"; if the package is not
            // found the subject has no suffix.
            return ". Version " + context.getPackageManager()
                                         .getPackageInfo(context.getPackageName(), 0)
                                         .versionName;
        }
        catch (final PackageManager.NameNotFoundException ex)
        {
            return "";
        }
    }

    @NonNull private String getAppInfo(@NonNull final Context context)
    {
        try
        {
            return "APPLICATION: '" +
                    context.getResources().getString(R.string.app_name) + " " +
                    context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName + "'";
        }
        catch (final Throwable throwable)
        {
            // Any failure, including a missing resource, yields this fixed text instead of the
            // APPLICATION line.
            return "Application version info is not available";
        }
    }

    @NonNull private String getStackTrace(@NonNull final Throwable throwable)
    {
        final StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    /**
     * The method returns the text read so far, or an empty string if the file is missing or cannot
     * be read. The bytes are read 1024 at a time and decoded as one with the platform charset.
     */
    @NonNull private String readReport(@NonNull final Context context)
    {
        final ByteArrayOutputStream sb = new ByteArrayOutputStream();
        FileInputStream input = null;
        try
        {
            input = context.openFileInput(REPORT_FILE_NAME);
            final byte[] data = new byte[1024];
            int bytesRead = -1;
            // read returns -1 at end of file; each partial chunk is copied by its actual length
            // bytesRead.
            while ((bytesRead = input.read(data, 0, data.length)) != -1) {
                sb.write(data, 0, bytesRead);
            }
        }
        catch (final Throwable throwable)
        {
            throwable.printStackTrace();
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
