package com.fenrera.solmeria.app.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.app.pages.SignOnPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A crash goes through the default handler that the application installs; the next start shows the report screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FailureReportTest {

    @Test
    public void aCrashLeadsAtTheNextStartToTheReportScreen() throws Exception {
        assertTrue(Launch.fromLauncher().current() instanceof SignOnPage);

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("test crash");
        });
        crashing.start();
        crashing.join();

        assertTrue(Launch.fromLauncher().current() instanceof ProcessFailureReportActivity);
    }

    @Test
    public void aReportHoldingMultiByteTextIsMailedIntact() throws Exception {
        String euros = new String(new char[700]).replace('\0', '\u20ac');
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(euros);
        });
        crashing.start();
        crashing.join();

        ProcessFailureReportActivity screen = (ProcessFailureReportActivity) Launch.fromLauncher().current();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: " + euros + "\n"));
    }
}
