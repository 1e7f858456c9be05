package com.fenrera.solmeria.app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SimpleMessageDialogActivityTest {

    @Test
    public void showsTheMessageAndFinishesOnOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleMessageDialogActivity.class)
                .putExtra("message_text_for_simple_dialog", "Server is down");
        ActivityController<SimpleMessageDialogActivity> controller =
                Robolectric.buildActivity(SimpleMessageDialogActivity.class, intent).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Server is down", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(controller.get().isFinishing());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
