package com.fenrera.solmeria.config;

import com.fenrera.solmeria.command.CommandHandler;
import com.fenrera.solmeria.command.Response;

final class DeviceInfoHandler implements CommandHandler {

    private static final DeviceInfoHandler instance = new DeviceInfoHandler();

    private DeviceInfoHandler() {
    }

    public static CommandHandler getInstance() {
        return instance;
    }

    @Override
    public void handle(Response response) {
        DebugCommands.sendDeviceInfo(response);
    }
}
