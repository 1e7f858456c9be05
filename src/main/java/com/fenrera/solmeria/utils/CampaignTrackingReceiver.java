/*
 * Broadcast receiver that reads the "referrer" extra from an incoming intent and saves the
 * campaign name that AppUtils.extractCampaign derives from it in the shared-preferences settings
 * store.
 */
package com.fenrera.solmeria.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.service.settings.SharedPrefsSettingsStore;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = CampaignTrackingReceiver.class.getSimpleName();

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        new SharedPrefsSettingsStore(context).setCampaignName(AppUtils.extractCampaign(referrer));
    }
}
