// Stand-in for the chat service's servers, which are not in the tree: the server-list bootstrap that
// net/hosts/EsServerSource -> connect/ConnectionPool -> connect/SocketClient reads (port 2790 in the code) and the
// main session that connect/SocketConnection opens (sign on, register, session ready, keep-alive). Accounts live
// in memory and every answer comes from them. Messages are those of stubs/shadows (Wire), inside 0x11 frames.
// In-process: ChatServer.start(2790, 0) ... ChatServer.stop(). Alone: java ... ChatServer [bootstrapPort [sessionPort]].
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.Wire;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChatServer {

    public static final String HOST = "127.0.0.1";

    public static final int BOOTSTRAP_PORT = 2790;

    /** Registration codes the client knows (AppUtils.getRegistrationErrorMessage). */
    static final int REG_OK = 1;
    static final int REG_FAILED = 2;
    static final int REG_NICK_TAKEN = 2;
    static final int REG_SHORT_PASSWORD = 7;
    static final int REG_GENERAL = 4;

    /** The shortest password the registration screen accepts; the server holds to it too. */
    static final int MIN_PASSWORD = 6;

    // session timing handed to the client at sign-on: connect timeout, ping interval, spacing of attempts (s)
    static final int CONNECT_TIMEOUT = 14;
    static final int PING_INTERVAL = 30;
    static final int ATTEMPT_SPACING = 5;

    private static ChatServer running;

    private final SecureRandom random = new SecureRandom();
    private final ServerSocket bootstrap;
    private final ServerSocket session;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ChatServer");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Account> accounts = new HashMap<>();
    private final PrivateMessages privateMessages = new PrivateMessages(this);
    private final List<Socket> open = new ArrayList<>();
    private final RoomDirectory rooms = new RoomDirectory();
    private int nextId = 1001;
    private final ContactBook contacts = new ContactBook(this);
    private final RoomServer roomServer;
    private volatile boolean stopped;
    /** The web stand-in's store, and the web server (null when port 443 can't be had). */
    public final StoreService store = new StoreService(this);
    private WebServer web;

    static final class Account {
        final int id;
        final String nick;
        final String password;
        final String email;
        final byte[] certificate;
        /** Issued at each sign-on with the password; a sign-on with an empty password must show it. */
        byte[] token = new byte[0];
        int sessions;
        int tokenSignOns;
        /** The sessions signed on to the account now, for messages that the server pushes to it. */
        final List<Session> live = new ArrayList<>();

        Account(int id, String nick, String password, String email, byte[] certificate) {
            this.id = id;
            this.nick = nick;
            this.password = password;
            this.email = email;
            this.certificate = certificate;
        }
    }

    private ChatServer(int bootstrapPort, int sessionPort) throws IOException {
        InetAddress host = InetAddress.getByName(HOST);
        bootstrap = listen(host, bootstrapPort);
        try {
            session = listen(host, sessionPort);
        } catch (IOException e) {
            bootstrap.close();
            throw e;
        }
        roomServer = new RoomServer(rooms);
        threads.execute(this::serveBootstrap);
        threads.execute(this::serveSessions);
        try {
            web = new WebServer(this);
        } catch (IOException e) {
            System.err.println("ChatServer: no web stand-in on port " + WebServer.PORT + ": " + e);
        }
    }

    /** A listening socket; a port that was held a moment ago (by an earlier test's server) is tried again for a while. */
    private static ServerSocket listen(InetAddress host, int port) throws IOException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            try {
                socket.bind(new InetSocketAddress(host, port));
                return socket;
            } catch (java.net.BindException e) {
                socket.close();
                if (System.nanoTime() > end)
                    throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Starts the one server of this class loader; a port of 0 takes any free one. */
    public static synchronized ChatServer start(int bootstrapPort, int sessionPort) throws IOException {
        if (running != null)
            throw new IllegalStateException("already running");
        running = new ChatServer(bootstrapPort, sessionPort);
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : BOOTSTRAP_PORT,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("ChatServer: server list on " + HOST + ":" + server.getBootstrapPort()
                + ", sessions on " + server.sessionKey());
        Thread.currentThread().join();
    }

    public int getBootstrapPort() {
        return bootstrap.getLocalPort();
    }

    public int getSessionPort() {
        return session.getLocalPort();
    }

    /** The session server as the client stores it: "host:port". */
    public String sessionKey() {
        return HOST + ":" + getSessionPort();
    }

    /** An account made as a registration makes it, for a test that starts from a signed-up user. */
    public synchronized void addAccount(String nick, String password, String email) {
        accounts.put(key(nick), new Account(nextId++, nick, password, email, randomBytes(32)));
    }

    /** The accounts' contact lists, status and profiles. */
    public ContactBook contacts() {
        return contacts;
    }

    /** The rooms' sessions and their members. */
    public RoomServer roomSessions() {
        return roomServer;
    }

    /** A room in the directory, in the given categories (RoomDirectory.POPULAR ...). */
    public RoomDirectory.Room addRoom(String name, int... categories) {
        return rooms.addRoom(name, categories);
    }

    /** The room directory: rooms, favourites and recent rooms of the accounts. */
    public RoomDirectory rooms() {
        return rooms;
    }

    public synchronized boolean hasAccount(String nick) {
        return accounts.containsKey(key(nick));
    }

    /** How many sessions are signed on to the account now. */
    public synchronized int sessionsOf(String nick) {
        Account account = accounts.get(key(nick));
        return account == null ? 0 : account.sessions;
    }

    /** How many sign-ons to the account showed its saved token instead of the password. */
    public synchronized int tokenSignOnsOf(String nick) {
        Account account = accounts.get(key(nick));
        return account == null ? 0 : account.tokenSignOns;
    }

    private void close() {
        stopped = true;
        if (web != null)
            web.stop();
        try {
            bootstrap.close();
            session.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket socket : open)
                closeQuietly(socket);
            open.clear();
        }
        threads.shutdownNow();
        roomServer.close();
        privateMessages.close();
    }

    // ---- server list ----

    /** Each connection gets the list of session servers at once and is closed; the client sends nothing. */
    private void serveBootstrap() {
        while (!stopped) {
            try (Socket socket = bootstrap.accept()) {
                Wire.out(Wire.SERVER_LIST).writeStrings(new String[]{sessionKey()}).writeTo(socket.getOutputStream());
            } catch (IOException e) {
                if (stopped)
                    return;
            }
        }
    }

    // ---- sessions ----

    private void serveSessions() {
        while (!stopped) {
            try {
                Socket socket = session.accept();
                synchronized (open) {
                    open.add(socket);
                }
                threads.execute(() -> new Session(socket).run());
            } catch (IOException e) {
                if (stopped)
                    return;
            }
        }
    }

    /** The signed-on sessions of an account (none when it is unknown or off line). */
    synchronized List<Session> sessionsFor(String nick) {
        Account account = accounts.get(key(nick));
        return account == null ? new ArrayList<>() : new ArrayList<>(account.live);
    }

    /** Closes the connections of the account's signed-on sessions, as a server that drops them does. */
    public void dropSessionsOf(String nick) {
        for (Session s : sessionsFor(nick))
            closeQuietly(s.socket);
    }

    synchronized Account account(String nick) {
        return accounts.get(key(nick));
    }

    final class Session {
        private final Socket socket;
        private OutputStream out;
        private byte[] cookie;
        Account account;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                byte[] frame;
                while ((frame = Wire.readFrame(in)) != null)
                    handle(Wire.type(frame), Wire.in(frame));
            } catch (IOException | RuntimeException ignored) {
                // the client went away or sent what is not a frame: the session ends
            } finally {
                signOff();
                synchronized (open) {
                    open.remove(socket);
                }
                closeQuietly(socket);
            }
        }

        private void handle(int type, Wire.In in) throws IOException {
            switch (type) {
                case Wire.HELLO:
                    cookie = randomBytes(16);
                    send(Wire.out(Wire.HELLO_REPLY).writeBytes(cookie));
                    break;
                case Wire.SIGN_ON:
                    if (cookie != null)
                        signOn(in.readString(), in.readString(), in.readBytes());
                    break;
                case Wire.REGISTER:
                    if (cookie != null)
                        register(in.readString(), in.readString(), in.readString());
                    break;
                case Wire.PING:
                    send(Wire.out(Wire.PONG));
                    break;
                case Wire.SIGN_OFF:
                    signOff();
                    break;
                case Wire.TOKEN_REQUEST:
                    if (account != null && web != null)
                        send(Wire.out(Wire.TOKEN).writeString(web.issueToken(account)));
                    break;
                case Wire.LIST_COMMAND:
                    if (account != null)
                        listCommand(in.readByte() != 0, in.readInt(), in.readString());
                    break;
                case Wire.PRIVATE_TEXT:
                    if (account != null)
                        privateMessages.text(this, in.readString(), in.readString(), in.readInt(), in.readInt());
                    break;
                case Wire.PRIVATE_DATA:
                    if (account != null)
                        privateMessages.data(this, in.readString(), in.readBytes(), in.readInt(), in.readInt());
                    break;
                case Wire.CONTACT_ADD:
                case Wire.CONTACT_REMOVE:
                case Wire.VISIBLE_REMOVE:
                case Wire.LIST_REVISION_CHECK:
                case Wire.STATUS:
                case Wire.PROFILE_SAVE:
                    if (account != null)
                        contacts.handle(this, type, in);
                    break;
                case Wire.ROOM_LIST_REQUEST:
                    if (account != null)
                        roomList(in);
                    break;
                default:
                    break;
            }
        }

        private void signOn(String nick, String password, byte[] savedToken) throws IOException {
            final Account signedOn;
            final String error;
            synchronized (ChatServer.this) {
                Account found = accounts.get(key(nick));
                if (found == null) {
                    signedOn = null;
                    error = "invalid_nick";
                } else if (password.isEmpty()
                        ? found.token.length == 0 || !java.util.Arrays.equals(found.token, savedToken)
                        : !found.password.equals(password)) {
                    signedOn = null;
                    error = "invalid_pass";
                } else {
                    if (!password.isEmpty())
                        found.token = randomBytes(16);
                    else
                        found.tokenSignOns++;
                    if (account == null) {
                        found.sessions++;
                        found.live.add(this);
                    }
                    account = found;
                    signedOn = found;
                    error = null;
                }
            }
            if (signedOn == null) {
                send(Wire.out(Wire.SIGN_ON_ERROR).writeString(error));
                return;
            }
            Wire.Out reply = Wire.out(Wire.SIGNED_ON)
                    .writeBytes(signedOn.certificate)
                    .writeStrings(new String[]{sessionKey()})
                    .writeBytes(signedOn.token)
                    .writeInt(1).writeInt(signedOn.id)
                    .writeInt(0) // URL map: no web hosts are served here yet
                    .writeString(signedOn.nick)
                    .writeInt(store.wallet(signedOn).level) // account type: 0 free, 1 pro, 2 extreme, 3 gold
                    .writeString(contacts.aliasOf(signedOn.nick).isEmpty() ? signedOn.nick : contacts.aliasOf(signedOn.nick)) // the name shown to others
                    .writeString("")
                    .writeString("")
                    .writeInt(CONNECT_TIMEOUT).writeInt(PING_INTERVAL).writeInt(ATTEMPT_SPACING)
                    .writeInt(1); // servers tried at once: the one session server
            send(reply);
            send(Wire.out(Wire.SESSION_READY).writeLong(signedOn.id).writeLong(1));
            send(Wire.out(Wire.TICKET).writeLong(1 + (random.nextLong() & 0x3fffffffffffffffL)));
            signedOn();
        }

        /** What the server pushes to a session once it is signed on. */
        private void signedOn() throws IOException {
            store.pushCoins(account);
            send(rooms.favoritesAtSignOn(account.nick));
            contacts.signedOn(this);
            for (Wire.Out page : StickerPages.pages(store, account))
                send(page);
        }

        /**
         * SocketConnection's list commands, told apart by writeLog / writeLogAlt and the level: 6 onUserRenamed /
         * onMessageRemoved, 2 onRoomClosed / onUserBanned, 3 onKicked / onUserMuted.
         */
        private void listCommand(boolean alt, int level, String text) throws IOException {
            switch ((alt ? 0x100 : 0) | level) {
                case 6: // visible list add
                case 0x106: // block
                case 2: // unblock
                case 3: // look a user up
                    contacts.listCommand(this, (alt ? 0x100 : 0) | level, text);
                    break;
                case 0x100 | 2: // onUserBanned: a search text typed in the room browser, or the room asked for
                    send(rooms.suggestions(text));
                    roomServer.redirect(this, text);
                    break;
                case 0x100 | 3: // onUserMuted: a private call's relay
                    privateMessages.relay(this, text);
                    break;
                default:
                    break;
            }
        }

        /** onPeerUpdate: type, mode, offset, then the request's Dimensions (text, ids, two numbers). */
        private void roomList(Wire.In in) throws IOException {
            int type = in.readInt();
            in.readInt();
            int offset = in.readInt();
            String text = in.readString();
            int[] ids = new int[in.readInt()];
            for (int i = 0; i < ids.length; i++)
                ids[i] = in.readInt();
            send(rooms.answer(account.nick, type, offset, text, ids));
        }

        private void register(String nick, String password, String email) throws IOException {
            int state = REG_FAILED;
            int code;
            String[] suggestions = new String[0];
            synchronized (ChatServer.this) {
                if (nick.trim().isEmpty()) {
                    code = REG_GENERAL;
                } else if (accounts.containsKey(key(nick))) {
                    code = REG_NICK_TAKEN;
                    suggestions = freeNicks(nick, 3);
                } else if (password.length() < MIN_PASSWORD) {
                    code = REG_SHORT_PASSWORD;
                } else {
                    accounts.put(key(nick), new Account(nextId++, nick, password, email, randomBytes(32)));
                    state = REG_OK;
                    code = -1;
                }
            }
            send(Wire.out(Wire.REGISTER_RESULT).writeInt(state).writeInt(code).writeStrings(suggestions));
        }

        private void signOff() {
            Account left;
            synchronized (ChatServer.this) {
                left = account;
                if (account != null) {
                    account.sessions--;
                    account.live.remove(this);
                    account = null;
                }
            }
            if (left != null) {
                try {
                    contacts.signedOff(left);
                } catch (IOException ignored) {
                    // a contact's session went away meanwhile
                }
            }
        }

        void send(Wire.Out message) throws IOException {
            synchronized (this) {
                message.writeTo(out);
            }
        }
    }

    /** Nicks not taken yet, made from a taken one. Called with the lock held. */
    private String[] freeNicks(String nick, int count) {
        List<String> free = new ArrayList<>();
        for (int n = 1; free.size() < count; n++) {
            if (!accounts.containsKey(key(nick + n)))
                free.add(nick + n);
        }
        return free.toArray(new String[0]);
    }

    private static String key(String nick) {
        return nick.trim().toLowerCase(Locale.ROOT);
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
