// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of play-services-gcm, which is not served here:
// only the token scope the code asks InstanceID for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
