package com.fenrera.solmeria.command;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives debug commands as broadcasts with the action COMMAND_ACTION. The "command" extra holds
 * a JSON object whose "c" names the command and whose other keys are its parameters; the
 * "signature" extra holds the Base64 SHA256withRSA signature of that text, made with the key whose
 * public half the server is given. Commands that are unsigned, wrongly signed or not registered
 * are dropped; the reply of a handled one is the broadcast's result data.
 */
public class CommandServer {

    public static final String COMMAND_ACTION = "com.fenrera.solmeria.android.DEBUG_COMMAND";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_SIGNATURE = "signature";
    private static final String KEY_CODE = "c";

    private static final String TAG = CommandServer.class.getSimpleName();

    @Nullable
    private final PublicKey publicKey;
    @NonNull
    private final Map<String, CommandHandler> handlers = new HashMap<>();

    /**
     * The public key is the Base64 form of an X.509 encoded RSA key; without a usable key every
     * command is dropped.
     */
    public CommandServer(@NonNull Context context, @Nullable byte[] publicKey) {
        this.publicKey = readKey(publicKey);
        // Exported: the commands come from outside the application.
        ContextCompat.registerReceiver(context.getApplicationContext(), new CommandReceiver(),
                new IntentFilter(COMMAND_ACTION), ContextCompat.RECEIVER_EXPORTED);
    }

    @NonNull
    public CommandServer register(@NonNull String code, @NonNull CommandHandler handler) {
        handlers.put(code, handler);
        return this;
    }

    @Nullable
    private static PublicKey readKey(@Nullable byte[] publicKey) {
        if (publicKey == null) {
            return null;
        }
        try {
            byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Unusable public key", e);
            return null;
        }
    }

    private boolean isSigned(@NonNull String command, @NonNull String signature) {
        if (publicKey == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update(command.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra(EXTRA_COMMAND);
            String signature = intent.getStringExtra(EXTRA_SIGNATURE);
            if (command == null || signature == null || !isSigned(command, signature)) {
                Log.w(TAG, "Dropped an unsigned command");
                return;
            }
            try {
                JSONObject params = new JSONObject(command);
                CommandHandler handler = handlers.get(params.optString(KEY_CODE));
                if (handler != null) {
                    handler.handle(new Response(params, this));
                }
            } catch (JSONException e) {
                Log.w(TAG, "Dropped a malformed command", e);
            }
        }
    }
}
