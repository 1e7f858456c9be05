/*
 * Consumer that unboxes its argument to Boolean and stores it as the need-finalize-registration
 * setting; applyProfile hands it to Optional.ifPresent, so it runs only when a pending flag
 * exists.
 */
package com.fenrera.solmeria.service.profile;

import com.fenrera.solmeria.service.settings.AppSettings;

import java8.util.function.Consumer;

final class BooleanSettingConsumer implements Consumer {

    private final AppSettings settings;

    public static Consumer of(AppSettings settings) {
        return new BooleanSettingConsumer(settings);
    }

    private BooleanSettingConsumer(AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public void accept(Object result) {
        settings.setNeedFinalizeRegistration((Boolean) result);
    }
}
