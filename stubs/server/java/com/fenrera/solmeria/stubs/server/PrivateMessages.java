// Stand-in for the chat service's private messaging, which is not in the tree: texts, stickers, notices and private
// call packets routed by nick between the signed-on accounts of ChatServer, each with the sender's profile; a sent
// text or sticker is acknowledged delivered, or not delivered when the nick is unknown or off line. A private call
// that can't go from peer to peer gets the address of the relay (CallRelay) and the pair's key.
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.PrivateWire;
import com.fenrera.solmeria.stubs.solmerianet.Wire;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PrivateMessages {

    /** Private flags of a signed-on account: it can be called. */
    static final int CALLABLE = 0x1;
    /** Public flags of every account here: it takes stickers. */
    static final int TAKES_STICKERS = 0x800000;
    /** The first byte of a sticker packet. */
    static final int STICKER = 0x55;

    static final int DELIVERED = 0;
    static final int NOT_DELIVERED = 1;

    /** The length of the relay keys given out. */
    static final int KEY_LENGTH = 16;

    private final ChatServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> relayKeys = new HashMap<>();
    private CallRelay relay;

    PrivateMessages(ChatServer server) {
        this.server = server;
    }

    /** A text from the session's account to a nick. */
    void text(ChatServer.Session from, String peer, String text, int privacy, int messageId) throws IOException {
        int kind = deliver(peer, profile(Wire.out(Wire.PRIVATE_TEXT_FROM), from.account).writeString(text)
                .writeInt(privacy));
        acknowledge(from, peer, messageId, kind);
    }

    /** Bytes from the session's account to a nick: stickers are acknowledged, call packets and notices pass as they are. */
    void data(ChatServer.Session from, String peer, byte[] data, int flags, int messageId) throws IOException {
        int kind = deliver(peer, profile(Wire.out(Wire.PRIVATE_DATA_FROM), from.account).writeBytes(data).writeInt(flags));
        if (data.length > 0 && data[0] == STICKER)
            acknowledge(from, peer, messageId, kind);
    }

    /**
     * writeLogAlt(peer, 3): the relay of a private call that can't go from peer to peer, with the key that the two
     * peers log on with (one key for the pair, whichever asks first).
     */
    void relay(ChatServer.Session from, String peer) throws IOException {
        byte[] key;
        String address;
        synchronized (relayKeys) {
            if (relay == null)
                relay = new CallRelay(KEY_LENGTH);
            address = relay.address();
            String pair = pairOf(from.account.nick, peer);
            key = relayKeys.get(pair);
            if (key == null) {
                key = new byte[KEY_LENGTH];
                random.nextBytes(key);
                relayKeys.put(pair, key);
            }
        }
        from.send(Wire.out(Wire.CALL_RELAY).writeString(peer).writeString(address).writeBytes(key));
    }

    void close() {
        synchronized (relayKeys) {
            if (relay != null)
                relay.close();
        }
    }

    private static String pairOf(String a, String b) {
        String x = a.toLowerCase(Locale.ROOT);
        String y = b.toLowerCase(Locale.ROOT);
        return x.compareTo(y) < 0 ? x + "\n" + y : y + "\n" + x;
    }

    /** Sends the message to every session of the nick: DELIVERED when there was one. */
    private int deliver(String peer, Wire.Out message) throws IOException {
        List<ChatServer.Session> sessions = server.sessionsFor(peer);
        for (ChatServer.Session session : sessions)
            session.send(message);
        return sessions.isEmpty() ? NOT_DELIVERED : DELIVERED;
    }

    private void acknowledge(ChatServer.Session from, String peer, int messageId, int kind) throws IOException {
        ChatServer.Account account = server.account(peer);
        Wire.Out status = Wire.out(Wire.PRIVATE_STATUS).writeString("").writeInt(messageId).writeInt(0).writeInt(kind);
        if (account == null)
            PrivateWire.writeProfile(status, -1, peer, 0, 0, peer);
        else
            profile(status, account);
        from.send(status);
    }

    private Wire.Out profile(Wire.Out out, ChatServer.Account account) {
        int flags = server.sessionsFor(account.nick).isEmpty() ? 0 : CALLABLE;
        return PrivateWire.writeProfile(out, account.id, account.nick, TAKES_STICKERS, flags, account.nick);
    }
}
