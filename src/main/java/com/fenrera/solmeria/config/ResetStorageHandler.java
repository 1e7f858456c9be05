package com.fenrera.solmeria.config;

import android.content.Context;

import com.fenrera.solmeria.command.CommandHandler;
import com.fenrera.solmeria.command.Response;

final class ResetStorageHandler implements CommandHandler {

    private final Context context;

    private ResetStorageHandler(Context context) {
        this.context = context;
    }

    public static CommandHandler create(Context context) {
        return new ResetStorageHandler(context);
    }

    @Override
    public void handle(Response response) {
        DebugCommands.resetStoredData(context, response);
    }
}
