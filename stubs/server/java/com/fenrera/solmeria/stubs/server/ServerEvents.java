// Stand-in for the chat service's broadcast events (its notices to users, which the client shows as a notification
// leading to a link): sent to every session signed on to an account, as SocketConnection.sendActionMessage takes them.
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.Wire;

import java.io.IOException;

public final class ServerEvents {

    /** The event's action (ActionMessage.ActionType): shown or changed, withdrawn. */
    public static final int CHANGE = 1;
    public static final int DELETE = 2;

    /** The event kind of a broadcast notice (ActionMessage.MessageType). */
    public static final int BROADCAST = 7;

    private ServerEvents() {
    }

    /** Sends the event to the account's sessions; the link goes as the JSON that holds it under "mobile_url". */
    public static void send(ChatServer server, String nick, int action, int kind, int id, String text, String link)
            throws IOException {
        String url = "{\"mobile_url\":\"" + link.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        for (ChatServer.Session session : server.sessionsFor(nick))
            session.send(Wire.out(Wire.ACTION_MESSAGE).writeInt(action).writeInt(kind).writeInt(id).writeString(text)
                    .writeString(url));
    }
}
