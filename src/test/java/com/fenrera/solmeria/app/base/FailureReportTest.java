package com.fenrera.solmeria.app.base;

import static org.junit.Assert.assertTrue;

import com.fenrera.solmeria.Launch;
import com.fenrera.solmeria.app.pages.SignOnPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
