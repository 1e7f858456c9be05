package com.fenrera.solmeria.app.im;

import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.solmerianet.Wire;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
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
    private final String nick;
    private volatile String relayAddress;
    private volatile byte[] relayKey;
    private DatagramSocket relay;
    final List<Received> received = new CopyOnWriteArrayList<>();

    Partner(ChatServer server, String nick, String password) throws IOException {
        this.nick = nick;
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

    /**
     * Asks the server for the relay of a call with the nick (writeLogAlt(nick, 3)), logs on to it and waits until the
     * relay links it to the other peer.
     */
    void joinRelay(String nick) throws IOException {
        send(Wire.out(Wire.LIST_COMMAND).writeByte(1).writeInt(3).writeString(nick));
        long end = System.nanoTime() + 5_000_000_000L;
        while (relayKey == null && System.nanoTime() < end)
            Thread.yield();
        String[] hostPort = relayAddress.split(":");
        relay = new DatagramSocket();
        relay.setSoTimeout(500);
        byte[] name = this.nick.getBytes(StandardCharsets.UTF_8);
        byte[] register = ByteBuffer.allocate(4 + relayKey.length + name.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(34).put(relayKey).put(name).array();
        InetSocketAddress to = new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]));
        byte[] answer = new byte[64];
        while (System.nanoTime() < end) {
            relay.send(new DatagramPacket(register, register.length, to));
            try {
                DatagramPacket packet = new DatagramPacket(answer, answer.length);
                relay.receive(packet);
                if (ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN).getInt() == 41)
                    return;
            } catch (SocketTimeoutException e) {
                // not linked yet
            }
        }
        throw new IOException("the relay didn't link " + this.nick);
    }

    private void read() {
        try {
            InputStream in = socket.getInputStream();
            byte[] frame;
            while ((frame = Wire.readFrame(in)) != null) {
                int type = Wire.type(frame);
                if (type == Wire.CALL_RELAY) {
                    Wire.In payload = Wire.in(frame);
                    payload.readString();
                    relayAddress = payload.readString();
                    relayKey = payload.readBytes();
                }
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
        if (relay != null)
            relay.close();
    }
}
