// Stand-in for the chat service's private-call relay, which is not in the tree: the UDP helper that connect/udp/
// HlpConnection logs on to when two peers can't reach each other. Each peer registers (int 34, the key the server
// gave out, its nick); once two addresses registered the same key, each is told it is linked (41), and transmit
// packets (42) from one go to the other unchanged; a status (36) is answered ok (37). All ints little-endian.
package com.fenrera.solmeria.stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CallRelay {

    static final int REGISTER = 34;
    static final int STATUS = 36;
    static final int STATUS_OK = 37;
    static final int LINKED_TO = 41;
    static final int TRANSMIT = 42;

    private final DatagramSocket socket;
    private final int keyLength;
    /** The addresses registered with each key (as text), two at most. */
    private final Map<String, List<SocketAddress>> peers = new HashMap<>();

    CallRelay(int keyLength) throws IOException {
        this.keyLength = keyLength;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ChatServer.HOST), 0));
        Thread thread = new Thread(this::serve, "CallRelay");
        thread.setDaemon(true);
        thread.start();
    }

    /** The relay as the client opens it: "host:port". */
    String address() {
        return ChatServer.HOST + ":" + socket.getLocalPort();
    }

    void close() {
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                if (packet.getLength() >= 4)
                    handle(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getSocketAddress());
            } catch (IOException e) {
                // closed, or one datagram lost
            }
        }
    }

    private void handle(byte[] data, SocketAddress from) throws IOException {
        switch (ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt()) {
            case REGISTER: {
                if (data.length < 4 + keyLength)
                    return;
                List<SocketAddress> linked;
                synchronized (peers) {
                    linked = peers.computeIfAbsent(Arrays.toString(Arrays.copyOfRange(data, 4, 4 + keyLength)),
                            k -> new ArrayList<>());
                    if (!linked.contains(from) && linked.size() < 2)
                        linked.add(from);
                    linked = new ArrayList<>(linked);
                }
                if (linked.size() == 2 && linked.contains(from))
                    for (SocketAddress peer : linked)
                        send(typeOnly(LINKED_TO), peer);
                break;
            }
            case TRANSMIT: {
                SocketAddress other = otherOf(from);
                if (other != null)
                    send(data, other);
                break;
            }
            case STATUS:
                send(typeOnly(STATUS_OK), from);
                break;
            default:
                break;
        }
    }

    private SocketAddress otherOf(SocketAddress from) {
        synchronized (peers) {
            for (List<SocketAddress> linked : peers.values())
                if (linked.size() == 2 && linked.contains(from))
                    return linked.get(0).equals(from) ? linked.get(1) : linked.get(0);
        }
        return null;
    }

    private static byte[] typeOnly(int type) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(type).array();
    }

    private void send(byte[] data, SocketAddress to) throws IOException {
        socket.send(new DatagramPacket(data, data.length, to));
    }
}
