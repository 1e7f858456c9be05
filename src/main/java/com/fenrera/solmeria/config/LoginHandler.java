package com.fenrera.solmeria.config;

import android.content.Context;

import com.fenrera.solmeria.command.CommandHandler;
import com.fenrera.solmeria.command.Response;

final class LoginHandler implements CommandHandler {

    private final Context context;

    private LoginHandler(Context context) {
        this.context = context;
    }

    public static CommandHandler create(Context context) {
        return new LoginHandler(context);
    }

    @Override
    public void handle(Response response) {
        DebugCommands.applyLoginSettings(context, response);
    }
}
