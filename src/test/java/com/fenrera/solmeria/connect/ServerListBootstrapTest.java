package com.fenrera.solmeria.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrera.solmeria.net.hosts.EsServerSource;
import com.fenrera.solmeria.net.hosts.ServerAddress;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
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
}
