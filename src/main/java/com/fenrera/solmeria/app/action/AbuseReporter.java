/*
 * Lets the user report another user for abuse from a confirmation dialog. execute or showConfirm
 * stores the context, a new Handler and the target nick, then shows a yes/cancel dialog with this
 * object as its listener. On yes, the target is ignored when a room is joined, and a timed request
 * is queued. When its auth hash reaches onResponse, a ThankYouRunnable is posted to the saved
 * Handler, so showThanks runs on that Handler's thread. showThanks then starts a background
 * ReportTask that sends the report by HTTP GET and shows a thank-you dialog.
 */
package com.fenrera.solmeria.app.action;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.AppConstants;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.connector.room.RoomServiceConnector;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.UrlFactory;
import com.fenrera.solmeria.build.BuildConfig;
import com.fenrera.solmeria.utils.scheduling.TimedRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AbuseReporter implements DialogInterface.OnClickListener, ContextAction<Context>, TimedRequest.ResponseCallback {
    public static final int REQUEST_CODE = 1044521;

    private static final String TAG = AbuseReporter.class.getSimpleName();
    /**
     * These fields are set by showConfirm and read later by callbacks, so showConfirm must run
     * before the button press or the request response.
     */
    private Context context;
    private String targetNick = "";
    private Handler handler;

    @Override
    public boolean execute(@NonNull Context context, @NonNull Bundle data) {
        String nick = data.getString(AppConstants.DialogArgs.USER_NAME);
        // A missing or empty USER_NAME returns false without showing a dialog; otherwise the
        // result is that of showConfirm, which is true.
        return !TextUtils.isEmpty(nick) && showConfirm(context, nick);
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonPressed) {
        // Only the positive button does anything; cancel reports nothing.
        switch (buttonPressed) {
            case DialogInterface.BUTTON_POSITIVE: {
                RoomServiceConnector roomServiceConnector = SessionManager.getInstance().getRoomServiceConnector();
                RoomSessionFacade roomSessionFacade = SessionManager.getInstance().getRoomSessionFacade();
                // Ignores the reported user only when the room connector is bound and the room
                // session reports isJoined.
                if (roomServiceConnector.isBound() && roomSessionFacade.isJoined()) {
                    SessionManager.getInstance().getServiceFacade().ignoreUser(targetNick);
                }
                registerListener();
                break;
            }
        }
    }

    private void registerListener() {
        SessionManager.getInstance().getRequestQueue().createRequest().execute(this);
    }

    @Override
    public void onResponse(String authHash) {
        // Posting through the Handler created in showConfirm moves the dialog work onto that
        // Handler's thread, whichever thread delivers the response.
        handler.post(ThankYouRunnable.create(this, authHash));
    }

    @Override
    public void onTimeout(TimedRequest.Result result) {
    }

    final void showThanks(String authHash) {
        // The report is sent in the background while the dialog is shown at once, so the thanks
        // appear without waiting for the server's answer.
        new ReportTask().execute(authHash);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dlg_abs_thx_title))
                .setMessage(context.getString(R.string.dlg_abs_thx_text))
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    public boolean showConfirm(Context context, String nick) {
        if (TextUtils.isEmpty(nick)) {
            return false;
        }
        // new Handler() binds to the calling thread's Looper, so showConfirm must be called on a
        // thread that has one, such as the main thread.
        handler = new Handler();
        this.context = context;
        this.targetNick = nick;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setPositiveButton(R.string.yes, this);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setTitle(this.context.getString(R.string.dlg_abs_title));
        builder.setMessage(this.context.getString(R.string.dlg_abs_text));
        builder.create().show();
        return true;
    }

    private class ReportTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... data) {
            String reporterNick = SessionManager.getInstance().getProfileFacade().getAlias();
            String authHash = data[0];
            String platform = String.valueOf('a');
            UrlFactory urlFactory = SessionManager.getInstance().getUrlFactory();
            // Example: reporter alias x1 and target y2 give the query
            // nick_reporter=x1&nick_abuser=y2&content_abuse=&auth_hash=<hash>&platform=a&client_version=<version
            // name>, with values percent-encoded by appendQueryParameter.
            Uri reportLink = urlFactory.getInappropriateUri()
                    .buildUpon()
                    .appendQueryParameter(AppConstants.ExtraKeys.ReportParams.NICK_REPORTER, reporterNick)
                    .appendQueryParameter(AppConstants.ExtraKeys.ReportParams.NICK_ABUSER, targetNick)
                    .appendQueryParameter(AppConstants.ExtraKeys.ReportParams.CONTENT_ABUSE, "")
                    .appendQueryParameter(AppConstants.ExtraKeys.ReportParams.AUTH_HASH, authHash)
                    .appendQueryParameter(AppConstants.ExtraKeys.ReportParams.PLATFORM, platform)
                    .appendQueryParameter(AppConstants.ExtraKeys.ReportParams.CLIENT_VERSION, BuildConfig.VERSION_NAME)
                    .build();

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(reportLink.toString());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStreamReader stream = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(stream);
                StringBuilder builder = new StringBuilder();
                String line;
                // Each line gets a trailing newline, so a one-line reply of ok becomes "ok\n"; the
                // trim before the comparison removes it.
                while ((line = reader.readLine()) != null)
                    builder.append(line).append("\n");

                // The server answers "ok" when the report was accepted
                if (!"ok".equalsIgnoreCase(builder.toString().trim())) {
                    Log.w(TAG, "Report abuse to failed. Reason:" + builder.toString() + " length: " + builder.length());
                }
                stream.close();
                reader.close();
            } catch (IOException e) {
                Log.e(TAG, "HTTP GET: " + e.toString());
            } finally {
                // urlConnection stays null if URL creation or openConnection threw, so disconnect
                // runs only on a connection that was opened.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }
    }
}
