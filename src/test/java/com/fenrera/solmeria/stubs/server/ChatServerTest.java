package com.fenrera.solmeria.stubs.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrera.solmeria.stubs.solmerianet.Wire;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.Socket;

/**
 * The stand-in server on its own, spoken to with the stand-in message format: the answers come from the accounts it
 * keeps. (SessionSignOnTest and ServerListBootstrapTest run it through the app's own SocketConnection and
 * SocketClient.)
 */
public class ChatServerTest {

    private ChatServer server;

    @Before
    public void start() throws IOException {
        server = ChatServer.start(0, 0);
    }

    @After
    public void stop() {
        ChatServer.stop();
    }

    @Test
    public void theServerListNamesTheSessionServer() throws IOException {
        try (Socket socket = new Socket(ChatServer.HOST, server.getBootstrapPort())) {
            byte[] frame = Wire.readFrame(socket.getInputStream());
            assertEquals(Wire.SERVER_LIST, Wire.type(frame));
            assertArrayEquals(new String[]{server.sessionKey()}, Wire.in(frame).readStrings());
            assertNull(Wire.readFrame(socket.getInputStream()));
        }
    }

    @Test
    public void answersComeFromTheAccounts() throws IOException {
        try (Socket socket = new Socket(ChatServer.HOST, server.getSessionPort())) {
            assertEquals(Wire.HELLO_REPLY, Wire.type(ask(socket, Wire.out(Wire.HELLO))));
            assertEquals("invalid_nick", signOnError(socket, "dave", "password1"));

            Wire.In registered = Wire.in(ask(socket, Wire.out(Wire.REGISTER).writeString("dave")
                    .writeString("password1").writeString("dave@mail.test")));
            assertEquals(ChatServer.REG_OK, registered.readInt());

            Wire.In taken = Wire.in(ask(socket, Wire.out(Wire.REGISTER).writeString("DAVE")
                    .writeString("password2").writeString("")));
            assertEquals(ChatServer.REG_FAILED, taken.readInt());
            assertEquals(ChatServer.REG_NICK_TAKEN, taken.readInt());
            assertArrayEquals(new String[]{"DAVE1", "DAVE2", "DAVE3"}, taken.readStrings());

            Wire.In shortPassword = Wire.in(ask(socket, Wire.out(Wire.REGISTER).writeString("erin")
                    .writeString("abc").writeString("")));
            assertEquals(ChatServer.REG_FAILED, shortPassword.readInt());
            assertEquals(ChatServer.REG_SHORT_PASSWORD, shortPassword.readInt());

            assertEquals("invalid_pass", signOnError(socket, "dave", "password2"));
            assertEquals("invalid_pass", signOnError(socket, "dave", ""));
            assertEquals(0, server.sessionsOf("dave"));
        }
    }

    private static String signOnError(Socket socket, String nick, String password) throws IOException {
        byte[] reply = ask(socket, Wire.out(Wire.SIGN_ON).writeString(nick).writeString(password).writeBytes(null));
        assertEquals(Wire.SIGN_ON_ERROR, Wire.type(reply));
        return Wire.in(reply).readString();
    }

    private static byte[] ask(Socket socket, Wire.Out message) throws IOException {
        message.writeTo(socket.getOutputStream());
        return Wire.readFrame(socket.getInputStream());
    }
}
