/*
 * Raw rx Action1 that casts each emitted value to SetUserAliasResult and passes it to
 * UserProfile.onAliasSet; setUserAlias attaches it with doOnNext, so a value of another type
 * throws ClassCastException.
 */
package com.fenrera.solmeria.service.profile;

import com.fenrera.solmeria.common.struct.SetUserAliasResult;

final class AliasResultHandler implements rx.functions.Action1 {

    private final UserProfile profile;

    public static rx.functions.Action1 create(UserProfile profile) {
        return new AliasResultHandler(profile);
    }

    private AliasResultHandler(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    public void call(Object result) {
        profile.onAliasSet((SetUserAliasResult) result);
    }
}
