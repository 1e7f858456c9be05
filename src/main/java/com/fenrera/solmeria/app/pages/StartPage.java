/*
 * Startup dispatcher that decides on each resume whether to finish, to forward after a failure
 * report, or to run a StartupChecker that calls back through onStartupStatus. For checker code 0
 * it either opens the failure report activity and marks a report as pending, or routes at once.
 * Routing reads the session network status, launches SignOnPage or the LaunchRouter target with
 * the intent's extras and data, and marks this page's intent as done so the next resume finishes
 * it.
 */
package com.fenrera.solmeria.app.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenrera.solmeria.app.LaunchRouter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.base.ProcessFailureReportActivity;
import com.fenrera.solmeria.utils.reporting.FailureReporter;
import com.fenrera.solmeria.app.events.StartupEvent;
import com.fenrera.solmeria.app.events.StartupListener;
import com.fenrera.solmeria.core.status.NetworkStatus;

public class StartPage extends Activity implements StartupListener {
    public static final String TAG = "CFApp:PG:StartPage";
    /**
     * True from the launch of the failure report activity until the next onResume routes onward.
     */
    private boolean reportPending;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reportPending = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: a pending report is handled first, then the done marker, and only then is
        // a new startup check run.
        if (isReportPending()) {
            routeToNextPage();

            // Cleared after routing, so a later resume falls through to the done marker check.
            reportPending = false;
        } else if (isActionDone()) {
            closePage();
        } else {
            new StartupChecker(this, this).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @category StartupListener
     */
    @Override
    public boolean onStartupStatus(final StartupEvent event) {
        boolean ret;

        // Only code 0 is handled and returns true; any other code returns false and changes
        // nothing.
        switch (event.getCode()) {
            case 0: {
                checkFailureReport();
                ret = true;
                break;
            }

            default:
                ret = false;
        }

        return ret;
    }

    /**
     * @category Activity
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        // The new intent has no done marker unless its sender set one, so the next resume runs the
        // startup check again.
        setIntent(intent);
    }


    /**
     * @category StartPage
     */
    private boolean isActionDone() {
        // Only the presence of the extra counts; launchPage stores "yes" but the value is never
        // read.
        return getIntent().hasExtra("is_action_done");
    }

    /**
     * @category StartPage
     */
    private boolean isReportPending() {
        return reportPending;
    }

    /**
     * @category StartPage
     */
    private void closePage() {
        this.finish();
    }

    /**
     * @category StartPage
     */
    private void checkFailureReport() {
        if (!FailureReporter.getInstance().hasReport(this)) {
            routeToNextPage();
        } else {
            reportPending = true;
            // This class does not override onActivityResult, so the report's result is unused; the
            // next onResume sees reportPending and routes.
            startActivityForResult(new Intent(getApplicationContext(), ProcessFailureReportActivity.class), 65282);
        }
    }

    /**
     * @category StartPage
     */
    private void routeToNextPage() {
        NetworkStatus status;
        try {
            status = SessionManager.getInstance().getNetworkStatus();
        } catch (final Throwable e) {
            // treat any failure to read the status as disconnected
            status = new NetworkStatus().setCode(0);
        }

        // Codes 0 and 1 both go to sign-on after the router prepares, and 2 goes straight to the
        // router's target; any other code launches nothing and sets no done marker, so the next
        // resume runs the check again.
        switch (status.getCode()) {
            case 0:
            case 1: {
                LaunchRouter.fromIntent(this.getIntent()).prepare();
                launchPage(SignOnPage.class);
                break;
            }

            case 2: {
                launchPage(LaunchRouter.fromIntent(this.getIntent()).getTargetClass());
                break;
            }
        }
    }

    /**
     * @category StartPage
     */
    private void launchPage(final Class<? extends Activity> pageClass) {
        Log.i(StartPage.TAG, String.format("Next page is %s", pageClass.getName()));

        final Intent newIntent = new Intent(this, pageClass);
        // SignOnPage logs this value when it resumes.
        newIntent.putExtra("intent_source", this.getClass().getName());
        LaunchRouter.fromIntent(getIntent()).applyTo(newIntent, getIntent().getExtras(), getIntent().getData());

        // Set before the next page starts, so when the user comes back here onResume finds the
        // marker and finishes this page.
        getIntent().putExtra("is_action_done", "yes");

        startActivity(newIntent);
    }
}
