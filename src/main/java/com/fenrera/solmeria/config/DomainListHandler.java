package com.fenrera.solmeria.config;

import com.fenrera.solmeria.command.CommandHandler;
import com.fenrera.solmeria.command.Response;

final class DomainListHandler implements CommandHandler {

    private static final DomainListHandler instance = new DomainListHandler();

    private DomainListHandler() {
    }

    public static CommandHandler getInstance() {
        return instance;
    }

    @Override
    public void handle(Response response) {
        DebugCommands.applyDomainList(response);
    }
}
