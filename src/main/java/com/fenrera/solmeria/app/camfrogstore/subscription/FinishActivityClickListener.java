/*
 * Dialog button handler holding the fragment. On any button press it asks the fragment to finish
 * its host activity, and the fragment attaches it to the billing-unavailable alert.
 */
package com.fenrera.solmeria.app.camfrogstore.subscription;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {

    private final SubscriptionFragment fragment;

    private FinishActivityClickListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(SubscriptionFragment fragment) {
        return new FinishActivityClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.finishActivity(dialog, which);
    }

}
