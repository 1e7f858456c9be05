package com.fenrera.solmeria.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrera.solmeria.common.struct.RegInfo;
import com.fenrera.solmeria.common.struct.RegState;
import com.fenrera.solmeria.common.struct.UserInfo2;
import com.fenrera.solmeria.net.hosts.ServerAddress;
import com.fenrera.solmeria.service.ThreadManager;
import com.fenrera.solmeria.service.profile.UserInfo;
import com.fenrera.solmeria.stubs.server.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The main session as the project's SocketConnection runs it (socket, ReadBuffer frames, writeAsync, timers), with
 * the SolmeriaNet shadows building the messages and the stand-in server answering: register, sign on with a
 * password, wrong password, unknown nick, empty password, and the password-less sign-on with the saved token.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionSignOnTest {

    private ChatServer server;

    /** Call-backs of the newest connection in the order they came: the method name and its arguments. */
    private volatile BlockingQueue<Object[]> events;

    private SocketConnection connection;

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(0, 0);
        ThreadManager.register(SessionSignOnTest.class);
    }

    @After
    public void stopServer() {
        if (connection != null)
            connection.release();
        ThreadManager.unregister(SessionSignOnTest.class);
        ChatServer.stop();
    }

    @Test
    public void registersThenRefusesTheTakenNick() throws Exception {
        connection = new SocketConnection(callbacks(), serverEvents(), ConnectionConfig.createDefault(), session(),
                registration("alice", "secret1"));
        connection.copy();
        next("onSessionOpened");
        RegState done = (RegState) next("onRegistered")[2];
        assertEquals(1, done.getState());
        assertTrue(server.hasAccount("alice"));
        connection.release();

        connection = new SocketConnection(callbacks(), serverEvents(), ConnectionConfig.createDefault(), session(),
                registration("Alice", "another1"));
        connection.copy();
        next("onSessionOpened");
        RegState taken = (RegState) next("onRegistered")[2];
        assertEquals(2, taken.getState());
        assertEquals(2, taken.getErrorCode());
        assertArrayEquals(new String[]{"Alice1", "Alice2", "Alice3"}, taken.getMessageArgs());
    }

    @Test
    public void signsOnWithThePasswordAndLaterWithTheSavedToken() throws Exception {
        register("bob", "hunter22");

        connection = new SocketConnection(callbacks(), serverEvents(), ConnectionConfig.createDefault(), session(),
                new UserInfo2("bob", "hunter22", ""), false);
        connection.copy();
        next("onSessionOpened");
        Object[] joined = next("onRoomJoined");
        SessionState state = (SessionState) joined[1];
        assertEquals(1, state.getStatus());
        assertEquals("bob", state.getDescription());
        assertTrue(state.getChunks().containsKey(server.sessionKey()));
        byte[] token = state.getThumbnail();
        assertTrue(token.length > 0);
        assertEquals(1, ((ConnectionConfig) joined[3]).getPriority());
        SessionData data = (SessionData) next("onRoomUpdated")[1];
        assertEquals(state.getBounds()[0], data.getId());
        assertEquals(1, server.sessionsOf("bob"));

        // keep-alive: the ping timer's step goes out and the answer is noted as activity (SocketConnection is
        // instrumented, so its System.currentTimeMillis is Robolectric's clock, moved on here)
        long before = ReflectionHelpers.getField(connection, "lastActivityTime");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        connection.stopWork();
        long deadline = System.currentTimeMillis() + 5000;
        while ((long) ReflectionHelpers.getField(connection, "lastActivityTime") == before
                && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
        assertTrue((long) ReflectionHelpers.getField(connection, "lastActivityTime") > before);
        connection.release();
        connection = null;

        // next start: the nick and the token saved from the sign-on, no password
        UserInfo2 saved = new UserInfo2("bob", "", "");
        saved.setAvatar(token);
        connection = new SocketConnection(callbacks(), serverEvents(), ConnectionConfig.createDefault(), session(),
                saved, false);
        connection.copy();
        next("onSessionOpened");
        assertEquals(1, ((SessionState) next("onRoomJoined")[1]).getStatus());
        assertNotNull(next("onRoomUpdated")[1]);
    }

    @Test
    public void wrongPasswordUnknownNickAndEmptyPasswordAreRefused() throws Exception {
        register("carol", "letmein1");
        assertEquals("invalid_pass", signOnError(new UserInfo2("carol", "letmein2", "")));
        assertEquals("invalid_nick", signOnError(new UserInfo2("nobody", "letmein1", "")));
        assertEquals("invalid_pass", signOnError(new UserInfo2("carol", "", "")));
        assertEquals(0, server.sessionsOf("carol"));
    }

    private String signOnError(UserInfo2 credentials) throws Exception {
        if (connection != null)
            connection.release();
        connection = new SocketConnection(callbacks(), serverEvents(), ConnectionConfig.createDefault(), session(),
                credentials, false);
        connection.copy();
        next("onSessionOpened");
        return (String) next("onSessionMessage")[1];
    }

    private void register(String nick, String password) throws Exception {
        connection = new SocketConnection(callbacks(), serverEvents(), ConnectionConfig.createDefault(), session(),
                registration(nick, password));
        connection.copy();
        next("onSessionOpened");
        assertEquals(1, ((RegState) next("onRegistered")[2]).getState());
        connection.release();
        connection = null;
    }

    private static RegInfo registration(String nick, String password) {
        RegInfo info = new RegInfo();
        info.setLogin(nick);
        info.setToken(password);
        info.setUserInfo(new UserInfo.Builder().setUsername(nick).setStatusText(nick + "@mail.test").build());
        return info;
    }

    private ServerAddress session() {
        return new ServerAddress(ChatServer.HOST, server.getSessionPort());
    }

    /** The next session call-back, which must be the one named. */
    private Object[] next(String name) throws InterruptedException {
        Object[] event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no " + name, event);
        assertEquals(name, event[0]);
        return (Object[]) event[1];
    }

    private SessionCallback callbacks() {
        BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        this.events = events;
        return (SessionCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SessionCallback.class},
                (proxy, method, args) -> {
                    events.add(new Object[]{method.getName(), args});
                    return null;
                });
    }

    private ServerListener serverEvents() {
        return (ServerListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ServerListener.class},
                (proxy, method, args) -> null);
    }
}
