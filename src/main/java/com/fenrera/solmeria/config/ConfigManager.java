package com.fenrera.solmeria.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.ConnectionFacade;
import com.fenrera.solmeria.command.CommandServer;

import java.io.IOException;
import java.io.InputStream;

public class ConfigManager {

    private static final String COMMAND_DOMAIN_MAP = "a";
    private static final String COMMAND_CRASH_TEST = "e";
    private static final String COMMAND_RESET_STORAGE = "g";
    @Deprecated
    private static final String COMMAND_LEGACY_ONE = "l";
    @Deprecated
    private static final String COMMAND_LEGACY_TWO = "m";
    private static final String COMMAND_LOGIN = "n";
    private static final String COMMAND_SERVER_LIST = "k";
    private static final String COMMAND_DEVICE_INFO = "z";
    private static final String COMMAND_DOMAIN_LIST = "h";

    private static ConfigManager inst;

    private final Context context;
    private final CommandServer commandDispatcher;

    private ConfigManager(Context context) {
        this.context = context;

        commandDispatcher = new CommandServer(context, readPublicKey());

        commandDispatcher
                .register(COMMAND_CRASH_TEST, DebugCommands.crashTestHandler())
                .register(COMMAND_DOMAIN_MAP, DebugCommands.domainMapHandler())
                .register(COMMAND_LOGIN, DebugCommands.loginHandler(context))
                .register(COMMAND_RESET_STORAGE, DebugCommands.resetStorageHandler(context))
                .register(COMMAND_SERVER_LIST, DebugCommands.serverListHandler())
                .register(COMMAND_DEVICE_INFO, DebugCommands.deviceInfoHandler())
                .register(COMMAND_DOMAIN_LIST, DebugCommands.domainListHandler());
    }

    public ConfigManager startAutoLogin() {
        // Check saved login data.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ConnectionFacade loginService = SessionManager.getInstance().getConnectionFacade();

        if (prefs.getBoolean("1.1", false)
                && loginService.getConnectionStatus().isConnected()) {
            new Thread(AutoLoginTask.createTask(prefs, loginService)).start();
        }

        return this;
    }

    static void runAutoLogin(SharedPreferences prefs, ConnectionFacade loginService) {
        try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }

        String username = new String(Base64.decode(prefs.getString("1.2", "").getBytes(), Base64.DEFAULT));
        String pass = new String(Base64.decode(prefs.getString("1.3", "").getBytes(), Base64.DEFAULT));

        loginService.login(username, pass);
    }

    private byte[] readPublicKey() {
        byte[] pubKey = null;

        try {
            InputStream inKeyStream = context.getResources().openRawResource(R.raw.public_key);
            int size = inKeyStream.available();
            byte[] buffer = new byte[size];

            inKeyStream.read(buffer);

            pubKey = Base64.encode(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return pubKey;
    }

    public static ConfigManager init(Context context) {
        inst = new ConfigManager(context);
        return inst;
    }

    public static ConfigManager getInstance() {
        if (inst == null) throw new NullPointerException("Error 375");
        return inst;
    }
}
