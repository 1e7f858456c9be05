/*
 * Hosts a profile-status dialog in an otherwise empty activity and finishes the activity as soon
 * as that dialog is dismissed, so closing the dialog also closes the page.
 */
package com.fenrera.solmeria.app.pages.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import com.fenrera.solmeria.app.dialogs.ProfileStatusDialog;
import com.fenrera.solmeria.app.pages.BaseActivity;

public class InputCustomStatusPage extends BaseActivity implements DialogInterface.OnDismissListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ProfileStatusDialog d = new ProfileStatusDialog(this);
        d.setOnDismissListener(this);
        d.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        finish();
    }
}
