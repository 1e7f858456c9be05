package com.fenrera.solmeria.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrera.solmeria.net.hosts.EsServerSource;
import com.fenrera.solmeria.net.hosts.ServerAddress;
import com.fenrera.solmeria.stubs.server.ChatServer;
import com.fenrera.solmeria.stubs.solmerianet.Wire;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The server-list bootstrap as the app runs it: EsServerSource's host names (pointed at this machine by the hosts
 * file that the tests' JVM reads, -Djdk.net.hosts.file) -> ConnectionPool -> SocketClient, whose frame the
 * SolmeriaNet shadow reads; the pool keeps the session server the stand-in server announced.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListBootstrapTest {

    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(ChatServer.BOOTSTRAP_PORT, 0);
    }

    @After
    public void stopServer() {
        ChatServer.stop();
    }

    @Test
    public void theListNamesTheSessionServerAndIsKept() throws Exception {
        ConnectionPool pool = new ConnectionPool(RuntimeEnvironment.getApplication(), new EsServerSource(),
                ConnectionSettings.defaultTimeouts());
        assertFalse(pool.isLoaded());
        BlockingQueue<List<ServerAddress>> lists = new LinkedBlockingQueue<>();
        pool.setCallback(lists::add);

        List<ServerAddress> list = lists.poll(10, TimeUnit.SECONDS);
        assertNotNull(list);
        assertEquals(1, list.size());
        assertEquals(server.getSessionPort(), list.get(0).getPort());
        assertEquals(ChatServer.HOST, list.get(0).acquireHost());
        assertTrue(pool.isLoaded());
        assertEquals(server.getSessionPort(), pool.getGifts().get(0).getPort());
    }

    /** A peer that sends another frame and the list in one write, then says nothing more and keeps the socket open. */
    @Test
    public void theListIsReadWhenAnotherFrameSharesItsReadAndAQuietPeerIsDropped() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName(ChatServer.HOST))) {
            BlockingQueue<String[]> keys = new LinkedBlockingQueue<>();
            CountDownLatch dropped = new CountDownLatch(1);
            ValueProvider halfSecond = new ValueProvider() {
                @Override public int getFirstValue() { return 5000; }
                @Override public int getSecondValue() { return 500; }
                @Override public int getThirdValue() { return 500; }
            };
            new Thread(new SocketClient(new ServerAddress(ChatServer.HOST, peer.getLocalPort()), halfSecond,
                    new SocketClient.SocketListener() {
                        @Override public void onConnected(SocketClient client) { }
                        @Override public void onKeysReceived(String[] received) { keys.add(received); }
                        @Override public void onDisconnected(SocketClient client) { dropped.countDown(); }
                    })).start();
            try (Socket socket = peer.accept()) {
                ByteArrayOutputStream frames = new ByteArrayOutputStream();
                Wire.out(Wire.PING).writeTo(frames);
                Wire.out(Wire.SERVER_LIST).writeStrings(new String[]{ChatServer.HOST + ":5190"}).writeTo(frames);
                socket.getOutputStream().write(frames.toByteArray());

                assertArrayEquals(new String[]{ChatServer.HOST + ":5190"}, keys.poll(5, TimeUnit.SECONDS));
                assertTrue(dropped.await(5, TimeUnit.SECONDS));
            }
        }
    }
}
