// Stand-in for the chat service's media relay, which is not in the tree: one member's stream on a UDP port, spoken
// as connect/udp/CfsConnection speaks it (little-endian int types): a client's 0 (send request) is answered by 1 and
// makes it a viewer, 2 by 3, pings (4) only keep it, and data (5, 6) from one client goes to the other viewers.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class MediaRelay {

    private final DatagramSocket socket;
    private final Set<SocketAddress> viewers = new LinkedHashSet<>();
    private long frameId;
    private long heard;

    MediaRelay() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(ChatServer.HOST), 0));
        Thread thread = new Thread(this::serve, "MediaRelay");
        thread.setDaemon(true);
        thread.start();
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void close() {
        socket.close();
    }

    synchronized int viewerCount() {
        return viewers.size();
    }

    /** Data packets (5, 6) taken from the clients. */
    synchronized long heard() {
        return heard;
    }

    /** A whole frame from the stream's owner to its viewers, in one part (PeerInfo header, then the data). */
    void sendFrame(byte[] data) throws IOException {
        ByteBuffer packet = ByteBuffer.allocate(4 + 40 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        synchronized (this) {
            packet.putInt(5).putLong(0).putLong(frameId++).putInt(0).putInt(1).putLong(0).putLong(0).put(data);
        }
        forward(packet.array(), packet.capacity(), null);
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                if (packet.getLength() < 4)
                    continue;
                int type = ByteBuffer.wrap(buffer, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (type == 0) {
                    synchronized (this) {
                        viewers.add(packet.getSocketAddress());
                    }
                    reply(1, packet.getSocketAddress());
                } else if (type == 2) {
                    reply(3, packet.getSocketAddress());
                } else if (type == 5 || type == 6) {
                    synchronized (this) {
                        heard++;
                    }
                    forward(buffer, packet.getLength(), packet.getSocketAddress());
                }
            } catch (IOException e) {
                // closed, or a viewer went away
            }
        }
    }

    private void reply(int type, SocketAddress to) throws IOException {
        byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(type).array();
        socket.send(new DatagramPacket(bytes, bytes.length, to));
    }

    private void forward(byte[] bytes, int length, SocketAddress from) throws IOException {
        List<SocketAddress> to;
        synchronized (this) {
            to = new ArrayList<>(viewers);
        }
        for (SocketAddress viewer : to)
            if (!viewer.equals(from))
                socket.send(new DatagramPacket(bytes, length, viewer));
    }
}
