/*
 * Hands itself to AdProvider.publishAd during onCreate, then finishes in onStart, so the activity
 * reaches the started state once and then closes right away.
 */
package com.fenrera.solmeria.app.base;

import android.app.Activity;
import android.os.Bundle;

import com.fenrera.solmeria.app.ads.AdProvider;

/**
 * стабовая активити, которая закрывается сразу при старте
 */

public class MoPubStubActivity extends Activity {
  @Override protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    AdProvider.publishAd( this );
  }

  @Override protected void onStart() {
    super.onStart();
    finish();
  }
}
