package com.fenrera.solmeria.app.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Forwards to the start page with the startup action and closes itself.
 */
public class StandaloneLauncher extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context, so the start page does not keep a reference to this
        // short-lived activity.
        final Intent startIntent = new Intent(getApplicationContext(), StartPage.class);
        startIntent.putExtra("action", "startup_action");
        startActivity(startIntent);
        finish();
    }
}
