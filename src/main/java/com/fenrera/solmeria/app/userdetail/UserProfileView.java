/*
 * View contract for the single-profile screen: it shows either the loaded profile or a generic
 * error that carries no details.
 */
package com.fenrera.solmeria.app.userdetail;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.base.ContextProvider;

public interface UserProfileView extends ContextProvider {

    void showError();

    void showProfile(@NonNull UserProfile profile);

}
