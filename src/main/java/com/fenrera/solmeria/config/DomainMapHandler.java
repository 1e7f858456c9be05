package com.fenrera.solmeria.config;

import com.fenrera.solmeria.command.CommandHandler;
import com.fenrera.solmeria.command.Response;

final class DomainMapHandler implements CommandHandler {

    private static final DomainMapHandler instance = new DomainMapHandler();

    private DomainMapHandler() {
    }

    public static CommandHandler getInstance() {
        return instance;
    }

    @Override
    public void handle(Response response) {
        DebugCommands.applyServerConfig(response);
    }
}
