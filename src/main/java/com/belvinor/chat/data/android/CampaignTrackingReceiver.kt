/*
 * A broadcast receiver that pulls the utm_campaign value from the referrer extra and stores it
 * through AppPreferences, storing an empty string when nothing is found.
 */
package com.belvinor.chat.data.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.StringTokenizer
import logging.Logger
import preferences.AppPreferences

class CampaignTrackingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AppPreferences(context).setCampaign(extractCampaign(intent.getStringExtra("referrer")))
    }

    companion object {
        fun extractCampaign(referrer: String?): String {
            referrer ?: return ""
            try {
                if (referrer.isNotEmpty() && referrer.contains("utm_campaign")) {
                    // Example: "a=1&utm_campaign=spring&b=2" splits on & into tokens, and the
                    // first token containing utm_campaign yields "spring", the text after its
                    // first =.
                    val st = StringTokenizer(referrer, "&")
                    while (st.hasMoreTokens()) {
                        val token = st.nextToken()
                        if (token.contains("utm_campaign")) {
                            val str = StringTokenizer(token, "=")
                            // A token with no value after the key, such as "utm_campaign", makes
                            // the next nextToken throw, and the catch logs it and falls through to
                            // the empty result.
                            str.nextToken()
                            return str.nextToken()
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.logError(e)
            }
            return ""
        }
    }
}
