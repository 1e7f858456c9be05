/*
 * Base for signed-in pages that follows the session's network status while the page is resumed and
 * turns each status into a UI step on the UI thread. A disconnect code sends the user to sign-on
 * through a dispatch intent that carries the reason, a connecting code shows a progress dialog
 * whose cancel disconnects, and a connected code saves a cache snapshot under the session key and
 * dismisses the progress. On resume the current status is applied before the listener is added; on
 * pause the cache is persisted and the listener removed.
 */
package com.fenrera.solmeria.app.pages;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.rentavik.lib.conveniencelayer.Rentavik;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.cache.CacheManager;
import com.fenrera.solmeria.app.cache.CacheSnapshot;
import com.fenrera.solmeria.app.events.NetworkListener;
import com.fenrera.solmeria.core.events.NetworkEvent;
import com.fenrera.solmeria.core.status.NetworkStatus;

import java.util.HashMap;
import java.util.Map;

public class SignedActivity extends BaseActivity implements NetworkListener {
    public static final String TAG = "CFApp:PG:SignedActivity";

    @Override
    protected void onResume() {
        super.onResume();
        // Without a ready session no status is applied and no listener is added, but onPause still
        // persists the cache and removes the listener.
        if (isSessionReady()) {
            refreshNetworkStatus();
            SessionManager.getInstance().addNetworkListener(this);

            // Add support of Rentavik
            Rentavik.onResumeActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CacheManager.getInstance().persist();
        SessionManager.getInstance().removeNetworkListener(this);

        // Add support of Rentavik
        Rentavik.onPauseActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Add support of Rentavik
        Rentavik.onDestroyActivity(this);
    }

    /**
     * @category NetworkListener
     */
    @Override
    public boolean onNetworkStatus(final NetworkEvent event) {
        // Always returns true, whatever the status code.
        return processNetworkStatus(event.getStatus());
    }

    /**
     * @category SignedActivity
     */
    private void refreshNetworkStatus() {
        processNetworkStatus(SessionManager.getInstance().getNetworkStatus());
    }

    /**
     * @category SignedActivity
     */
    private boolean processNetworkStatus(final NetworkStatus status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "processing network status: " + status.toString());
                switch (status.getCode()) {
                    // Code 0 leaves for sign-on; the reason is passed only when present, under the
                    // key that SignOnPage.restoreFields reads.
                    case 0: {
                        final Map<String, String> args = new HashMap<String, String>();
                        if (status.getReason() != null) {
                            args.put("disconnect_reason", status.getReason());
                        }

                        navigateToSignOn(args);
                        break;
                    }

                    case 1: {
                        showProgressWithCancel(R.string.prg_connecting, new ProgressCancelListener() {
                            @Override
                            public void onProgressCancelled(final DialogInterface dialog) {
                                // Unlike the sign-on page, cancelling here disconnects without
                                // checking whether a login is running.
                                SessionManager.getInstance().disconnect();
                            }
                        });
                        break;
                    }

                    case 2: {
                        // The snapshot is saved before the progress is dismissed; any other code
                        // is ignored.
                        cacheSession();
                        dismissProgress();
                        break;
                    }
                }
            }
        });

        return true;
    }

    /**
     * @category SignedActivity
     */
    protected static CacheSnapshot getSessionSnapshot() {
        return CacheManager.getInstance().getSnapshot();
    }

    /**
     * @category SignedActivity
     */
    private void cacheSession() {
        final String pageKey = SessionManager.getInstance().getSessionKey();
        CacheManager.getInstance().saveSnapshot(pageKey, getApplicationContext());
    }

    /**
     * @category SignedActivity
     */
    public void navigateToSignOn(final Map<String, String> args) {
        // The listener is removed and the cache cleared before the page closes, so no later status
        // or snapshot uses the ended session.
        SessionManager.getInstance().removeNetworkListener(this);
        CacheManager.getInstance().clear();

        // Open dialogs are closed here so none is left on screen after this page finishes.
        dismissDialogs();
        if (isProgressShowing()) {
            dismissProgress();
        }

        final Intent intent = new Intent("com.fenrera.solmeria.android.DISPATCH_ACTION");
        intent.putExtra("action", "goto_sign_on");

        for (final Map.Entry<String, String> entry : args.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // Set after the caller's args, so these two keys replace any args entry of the same name.
        intent.putExtra("suppress-auto-connect", true);
        intent.putExtra("intent_source", getClass().getName());

        // Sent as an implicit dispatch action with the sign-on action extra, so the activity that
        // handles it decides where to go; CLEAR_TOP applies when that activity is already in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        finishActivity();
    }
}
