/*
 * Activity that shows one alert that cannot be cancelled, with the text passed in the intent extra
 * message_text_for_simple_dialog; its OK button finishes the activity.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.android.R;

public class SimpleMessageDialogActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras; without this key no dialog appears and the activity stays
        // open.
        if (getIntent().getExtras().containsKey("message_text_for_simple_dialog")) {
            new AlertDialog.Builder(this)
                    .setMessage((String) getIntent().getExtras().get("message_text_for_simple_dialog"))
                    .setNeutralButton(R.string.ok, DismissOnClickListener.create(this))
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Since the alert cannot be cancelled, this OK handler is what closes the activity.
     */
    final void onDismissClick(DialogInterface dialog, int which) {
        finish();
    }
}
