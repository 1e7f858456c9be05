/*
 * Reads the "mobile_url" member from a JSON object string and returns it as text, or "" when the
 * key is absent or the JSON cannot be parsed.
 */
package com.fenrera.solmeria.utils;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileUrlParser {
    private static final String MOBILE_URL_KEY = "mobile_url";

    @NonNull
    public static String extractMobileUrl(@NonNull String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(MOBILE_URL_KEY)) {
                // String.valueOf also covers non-string values, so the number 5 becomes "5" and a
                // JSON null becomes "null".
                return String.valueOf(jsonObject.get(MOBILE_URL_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
