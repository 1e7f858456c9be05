/*
 * View contract for the privacy screen. Messages arrive as string resource ids, and the status,
 * alias and privacy state are each shown separately.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.service.cache.UserProfile;

public interface PrivacySettingsView extends ContextProvider {

    void showMessage(int message);

    void showStatus(@NonNull UserProfile.UserFlags status);

    void showAlias(@NonNull String value);

    void showPrivacy(boolean privacy);
}
