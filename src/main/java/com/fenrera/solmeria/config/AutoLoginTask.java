package com.fenrera.solmeria.config;

import android.content.SharedPreferences;

import com.fenrera.solmeria.app.d.facade.ConnectionFacade;

final class AutoLoginTask implements Runnable {

    private final SharedPreferences preferences;
    private final ConnectionFacade loginService;

    private AutoLoginTask(SharedPreferences preferences, ConnectionFacade loginService) {
        this.preferences = preferences;
        this.loginService = loginService;
    }

    public static Runnable createTask(SharedPreferences preferences, ConnectionFacade loginService) {
        return new AutoLoginTask(preferences, loginService);
    }

    @Override
    public void run() {
        ConfigManager.runAutoLogin(preferences, loginService);
    }
}
