/*
 * Opens a share chooser for a PNG image described by a Bundle built with createArguments. execute
 * asks the PackageManager for every activity that accepts ACTION_SEND of image/png and makes one
 * explicit intent per activity, each carrying the text, subject, image URI and a read-URI grant.
 * Targets whose package or activity name contains one of the given names are pointed at the
 * supplied handle activity instead. The first intent becomes the chooser's main target and the
 * rest are added as initial intents. It returns false when required data is missing or nothing can
 * receive the image.
 */
package com.fenrera.solmeria.app.room.selfie;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.action.ContextAction;

import java.util.ArrayList;
import java.util.List;

public class SelfieShareAction implements ContextAction<Activity> {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_COMPONENT_NAME = "component_name";
    /**
     * Holds the lowercase names matched against share targets; the key string differs from the
     * constant name.
     */
    public static final String EXTRA_ACTIVITY_NAMES = "clojure_activity_name";
    public static final String EXTRA_IMAGE_URI = "imageUri";

    /**
     * The URL is stored in the bundle but execute never reads it.
     */
    public static Bundle createArguments(@NonNull String message, @NonNull String url,
                                         @NonNull String subject,
                                         @NonNull ComponentName handleActivityName,
                                         @NonNull Uri imageUri,
                                         @NonNull String[] componentNames) {
        Bundle data = new Bundle();
        data.putString(EXTRA_MESSAGE, message);
        data.putString(EXTRA_URL, url);
        data.putString(Intent.EXTRA_SUBJECT, subject);
        data.putParcelable(EXTRA_IMAGE_URI, imageUri);
        data.putParcelable(EXTRA_COMPONENT_NAME, handleActivityName);
        data.putStringArray(EXTRA_ACTIVITY_NAMES, componentNames);
        return data;
    }

    /**
     * Share targets whose package or activity name contains one of the given names
     * are redirected to the handle activity, keeping their own label and icon.
     */
    @Override
    public boolean execute(@NonNull Activity context, @NonNull Bundle data) {
        String message = data.getString(EXTRA_MESSAGE);
        String subject = data.getString(Intent.EXTRA_SUBJECT);
        ComponentName handleActivity = null;
        String componentNames[] = data.getStringArray(EXTRA_ACTIVITY_NAMES);
        // A handle activity is required only when names to redirect are given; without names every
        // target is addressed directly.
        if (componentNames != null) {
            handleActivity = data.getParcelable(EXTRA_COMPONENT_NAME);
            if (handleActivity == null) {
                return false;
            }
        }
        Uri imageUri = data.getParcelable(EXTRA_IMAGE_URI);
        if (imageUri == null) {
            return false;
        }
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        // With flags 0, all matching activities are returned, not only default ones.
        List<ResolveInfo> resInfos = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("image/png");
                targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                targetedShareIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageUri);
                targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                // Grants the target read access to the content URI, which a FileProvider URI needs
                // in order to be opened by another app.
                targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                boolean packageSet = false;
                if (componentNames != null) {
                    for (String comp : componentNames) {
                        // Target names are lowercased but the given names are not, so those must
                        // already be lowercase to match. The first match wins.
                        if (resInfo.activityInfo.packageName.toLowerCase().contains(comp) ||
                                resInfo.activityInfo.name.toLowerCase().contains(comp)) {
                            targetedShareIntent.setComponent(handleActivity);
                            // The LabeledIntent keeps the matched app's package, label and icon
                            // for the chooser row while the intent itself starts the handle
                            // activity.
                            targetedShareIntent = new LabeledIntent(targetedShareIntent,
                                    resInfo.activityInfo.applicationInfo.packageName,
                                    resInfo.activityInfo.applicationInfo.labelRes,
                                    resInfo.activityInfo.applicationInfo.icon);
                            packageSet = true;
                            break;
                        }
                    }
                }
                if (!packageSet) {
                    // Unmatched targets get an explicit class and package so the chooser entry
                    // opens exactly that activity.
                    targetedShareIntent.setClassName(resInfo.activityInfo.packageName,
                            resInfo.activityInfo.name);
                    targetedShareIntent.setPackage(resInfo.activityInfo.packageName);
                }
                targetedShareIntents.add(targetedShareIntent);
            }
            // With three targets the first becomes the chooser's base intent and the other two are
            // passed as EXTRA_INITIAL_INTENTS, so all three appear.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),
                    context.getString(R.string.dlg_share_chooser));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
            context.startActivity(chooserIntent);
            return true;
        }
        // No activity accepts image/png, so nothing is started.
        return false;
    }

}
