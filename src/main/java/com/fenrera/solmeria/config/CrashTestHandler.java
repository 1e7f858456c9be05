package com.fenrera.solmeria.config;

import com.fenrera.solmeria.command.CommandHandler;
import com.fenrera.solmeria.command.Response;

final class CrashTestHandler implements CommandHandler {

    private static final CrashTestHandler instance = new CrashTestHandler();

    private CrashTestHandler() {
    }

    public static CommandHandler getInstance() {
        return instance;
    }

    @Override
    public void handle(Response response) {
        DebugCommands.throwTestCrash(response);
    }
}
