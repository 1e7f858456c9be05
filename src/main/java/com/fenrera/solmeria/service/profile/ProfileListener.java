/*
 * Single-method callback interface whose onProfileChanged receives a non-null Gift value.
 */
package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.events.Gift;

public interface ProfileListener {
    void onProfileChanged(@NonNull Gift profile);
}
