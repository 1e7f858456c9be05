/*
 * Gives the app's activities a common base with shared dialogs and menu dispatch. Each created
 * activity is registered with ActivityLauncher. The base owns one reusable progress dialog plus a
 * list of extra dialogs, and routes options-menu clicks to an ActionBase supplied by subclasses.
 * onCreateOptionsMenu asks createActionMenu for that ActionBase (null by default, so no menu),
 * inflates its resource and keeps it in menuActions for onOptionsItemSelected to dispatch item ids
 * to. An ActionException raised there is shown as an error alert. Alerts and progress dialogs are
 * built inside runOnUiThread, so any thread may request them.
 */
package com.fenrera.solmeria.app.pages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.AppCore;
import com.fenrera.solmeria.app.ServerManager;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.actions.ActionBase;
import com.fenrera.solmeria.app.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "CFApp:PG:BaseActivity";
    public static final String PREFS_NAME = "SolmeriaAppPrefs";

    public interface ProgressCancelListener {
        void onProgressCancelled(DialogInterface dialog);
    }

    /**
     * There is one progress dialog per activity: a new one is built only when none is showing, and
     * onDestroy dismisses it.
     */
    protected ProgressDialog progressDialog;
    /**
     * Holds dialogs registered through addDialog; dismissDialogs closes all of them at once and
     * empties the list.
     */
    protected List<Dialog> dialogs = new ArrayList<Dialog>();
    /**
     * Filled by onCreateOptionsMenu; while it is null, onOptionsItemSelected handles nothing and
     * returns false.
     */
    protected ActionBase menuActions;

    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call super.onCreate get registered with ActivityLauncher before their
        // own setup runs.
        ActivityLauncher.onActivityCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a progress dialog that is still showing from outliving the window
        // it was built on.
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a StartPage intent with CLEAR_TOP and startup extras, starts it, and finishes this
     * activity.
     */
    protected void restartToStartPage() {
        Intent intent = new Intent(this, StartPage.class);
        intent.putExtra("action", "startup_action");
        // If a StartPage already exists in the back stack, CLEAR_TOP removes the activities above
        // it and hands it this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("suppress-auto-connect", false);

        // Records the caller's simple class name, e.g. "RegisterNewAccountPage", so StartPage can
        // tell which page sent it back.
        intent.putExtra("intent_source", this.getClass().getSimpleName());
        startActivity(intent);
        finishActivity();
    }

    /**
     * Copies every extra into a new map; it returns an empty map, never null, when there is no
     * intent or the intent has no extras.
     */
    protected Map<String, Object> getIntentExtras() {
        final Map<String, Object> extras = new HashMap<String, Object>();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle originalExtras = intent.getExtras();
            if (originalExtras != null) {
                for (final String key: originalExtras.keySet()) {
                    extras.put(key, originalExtras.get(key));
                }
            }
        }

        return extras;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handled stays false when no menu exists or the action throws, so the framework goes on
        // with its own handling of the item.
        boolean handled = false;
        try {
            if (menuActions != null) {
                handled = menuActions.handleAction(item.getItemId());
            }
        }
        catch (ActionException ex) {
            showError(ex.getMessage());
        }

        return handled;
    }

    public void setTextViewText(int viewId, String text) {
        TextView tv = (TextView) this.findViewById(viewId);
        // The null check skips view ids that are not present in the current layout.
        if (tv != null) {
            tv.setText(text);
        }
    }

    protected void showError(String errorText) {
        // Errors use the empty-string resource as title, so only the message text is shown.
        this.showAlert(R.string.empty_string, errorText);
    }

    protected void showAlert(final int titleId, final String alertText) {
        try {

            final BaseActivity activity = this;
            // When called on the UI thread the Runnable runs immediately; otherwise it is queued,
            // and the alert appears later.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

                    alertDialog.setTitle(titleId);
                    alertDialog.setMessage(alertText);
                    // The Close button simply cancels the dialog; it has no other effect.
                    alertDialog.setButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.setIcon(R.drawable.icon);

                    alertDialog.show();
                }
            });

        }
        catch (Throwable ex) {
            // This logs failures raised while posting, or while building the alert when already on
            // the UI thread, instead of passing them to the caller.
            Log.wtf(TAG, ex);
        }
    }

    public void showProgress(int progressTextId) {
        // Shows a cancellable dialog with an empty title whose cancel does nothing but dismiss it.
        this.showProgressDialog(R.string.empty_string, progressTextId, true, new ProgressCancelListener() {
            @Override
            public void onProgressCancelled(DialogInterface dialog) {
                dismissProgress();
            }
        });
    }

    public void showProgressWithCancel(int progressTextId, ProgressCancelListener cancelListener) {
        // -1 as the title id makes showProgressDialog leave the title unset.
        this.showProgressDialog(-1, progressTextId, true, cancelListener);
    }

    public void showProgressDialog(final int dialogTitleID, final int progressTextId, final boolean cancellable, final ProgressCancelListener listener) {
        // Because the text is resolved before posting, a bad string id throws on the calling
        // thread, outside the Runnable's try.
        final String progressText = getString(progressTextId);
        final BaseActivity activity = this;

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If a progress dialog is already showing, the call does nothing at all, even
                    // when the requested text differs.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = new ProgressDialog(activity, ProgressDialog.STYLE_SPINNER);

                        if (dialogTitleID != -1) {
                            progressDialog.setTitle(dialogTitleID);
                        }

                        progressDialog.setMessage(progressText);
                        progressDialog.setCancelable(cancellable);
                        // Cancelling calls listener directly, so a cancellable dialog needs a
                        // non-null listener.
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                listener.onProgressCancelled(dialog);
                            }
                        });
                        progressDialog.show();
                    }
                } catch (final Throwable ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            // The field is kept after dismissing; isProgressShowing then reports false because
            // isShowing is false.
            progressDialog.dismiss();
        }
    }

    protected void finishActivity() {
        // Logs the concrete class name, e.g. the full name of RegisterNewAccountPage, under a
        // fixed tag before finishing.
        Log.i("CFApp:DISMISS", getClass().getName());
        this.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        Log.i(TAG, "starting activity: " + intent.toString());
        super.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean menuCreated = false;

        // The action menu is built anew each time Android asks for the options menu. Returning
        // false when it is null means no menu is shown.
        menuActions = createActionMenu();
        if (menuActions != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(menuActions.getMenuResource(), menu);
            menuCreated = true;
        }

        return menuCreated;
    }

    protected ActionBase createActionMenu() {
        return null;
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void removeDialog(Dialog dialog) {
        dialogs.remove(dialog);
    }

    public void dismissDialogs() {
        // Every dialog is dismissed first and the list is emptied afterwards, so no dialog is
        // removed from the list mid-iteration.
        for (Dialog dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    public static boolean isSessionReady() {
        // All three must be ready. The && chain stops at the first false, so ServerManager and
        // AppCore are not queried once the session is inactive.
        return SessionManager.getInstance().isActive() && ServerManager.getInstance().isReady() && AppCore.getInstance().isInitialized();
    }
}
