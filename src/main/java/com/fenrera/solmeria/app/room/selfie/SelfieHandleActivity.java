package com.fenrera.solmeria.app.room.selfie;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * Receives the selfie share that SelfieShareAction routes here for the "facebook" targets, and
 * hands the image on to the matching app's own share activity. Closes at once either way.
 */
public class SelfieHandleActivity extends Activity {

    private static final String TARGET_NAME = "facebook";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            final List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
            for (ResolveInfo resInfo : resInfos) {
                if (resInfo.activityInfo.packageName.toLowerCase().contains(TARGET_NAME) ||
                        resInfo.activityInfo.name.toLowerCase().contains(TARGET_NAME)) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra(Intent.EXTRA_SUBJECT));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                    startActivity(shareIntent);
                    break;
                }
            }
        }
        finish();
    }
}
