package com.fenrera.solmeria.config;

import com.fenrera.solmeria.command.CommandHandler;
import com.fenrera.solmeria.command.Response;

final class ServerListHandler implements CommandHandler {

    private static final ServerListHandler instance = new ServerListHandler();

    private ServerListHandler() {
    }

    public static CommandHandler getInstance() {
        return instance;
    }

    @Override
    public void handle(Response response) {
        DebugCommands.sendServerList(response);
    }
}
