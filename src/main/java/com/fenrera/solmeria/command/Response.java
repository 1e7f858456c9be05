package com.fenrera.solmeria.command;

import android.content.BroadcastReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * One received debug command: its parameters, read from the command's JSON object, and the reply,
 * sent back as the result data of the command broadcast.
 */
public class Response {

    private static final String OK = "ok";

    @NonNull
    private final JSONObject params;
    @NonNull
    private final BroadcastReceiver receiver;

    Response(@NonNull JSONObject params, @NonNull BroadcastReceiver receiver) {
        this.params = params;
        this.receiver = receiver;
    }

    /**
     * The parameter as the JSON held it (string, number, boolean, array or object), or null.
     */
    @Nullable
    public Object getParam(@NonNull String key) {
        return params.opt(key);
    }

    public void sendOk() {
        sendReply(OK);
    }

    public void sendReply(@NonNull Object reply) {
        receiver.setResultData(reply.toString());
    }
}
