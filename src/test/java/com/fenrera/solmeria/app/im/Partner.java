package com.fenrera.solmeria.app.im;

import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.solmerianet.Wire;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The second account: a plain client of the stand-in server's session port that signs on, sends to a nick and keeps
 * the frames it receives.
 */
final class Partner implements AutoCloseable {
    /** A text or bytes received, with the sender's nick. */
    static final class Received {
        final String from;
        final String text;
        final byte[] data;
        final int flags;

        Received(String from, String text, byte[] data, int flags) {
            this.from = from;
            this.text = text;
            this.data = data;
            this.flags = flags;
        }
    }

    private final Socket socket;
    final List<Received> received = new CopyOnWriteArrayList<>();

    Partner(ChatServer server, String nick, String password) throws IOException {
        server.addAccount(nick, password, nick + "@mail.example");
        socket = new Socket(ChatServer.HOST, server.getSessionPort());
        send(Wire.out(Wire.HELLO));
        send(Wire.out(Wire.SIGN_ON).writeString(nick).writeString(password).writeBytes(new byte[0]));
        Thread reader = new Thread(this::read, "Partner " + nick);
        reader.setDaemon(true);
        reader.start();
        long end = System.nanoTime() + 5_000_000_000L;
        while (server.sessionsOf(nick) == 0 && System.nanoTime() < end)
            Thread.yield();
    }

    void sendText(String to, String text) throws IOException {
        send(Wire.out(Wire.PRIVATE_TEXT).writeString(to).writeString(text).writeInt(0).writeInt(1));
    }

    void sendData(String to, byte[] data, int flags) throws IOException {
        send(Wire.out(Wire.PRIVATE_DATA).writeString(to).writeBytes(data).writeInt(flags).writeInt(1));
    }

    /** The texts received from a nick. */
    List<String> textsFrom(String nick) {
        List<String> texts = new java.util.ArrayList<>();
        for (Received r : received)
            if (r.text != null && r.from.equals(nick))
                texts.add(r.text);
        return texts;
    }

    /** The call packets ("P...") received from a nick, as text. */
    List<String> packetsFrom(String nick) {
        List<String> packets = new java.util.ArrayList<>();
        for (Received r : received)
            if (r.data != null && r.from.equals(nick) && r.data.length > 0 && r.data[0] == 'P')
                packets.add(new String(r.data, java.nio.charset.StandardCharsets.UTF_8));
        return packets;
    }

    private void read() {
        try {
            InputStream in = socket.getInputStream();
            byte[] frame;
            while ((frame = Wire.readFrame(in)) != null) {
                int type = Wire.type(frame);
                if (type == Wire.PRIVATE_TEXT_FROM || type == Wire.PRIVATE_DATA_FROM) {
                    Wire.In payload = Wire.in(frame);
                    payload.readLong();
                    String from = payload.readString();
                    payload.readInt();
                    payload.readInt();
                    payload.readString();
                    if (type == Wire.PRIVATE_TEXT_FROM)
                        received.add(new Received(from, payload.readString(), null, payload.readInt()));
                    else
                        received.add(new Received(from, null, payload.readBytes(), payload.readInt()));
                }
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    private synchronized void send(Wire.Out message) throws IOException {
        message.writeTo(socket.getOutputStream());
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
