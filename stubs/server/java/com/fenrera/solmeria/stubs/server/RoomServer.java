// Stand-in for the chat service's room servers, which are not in the tree: the room sessions that
// service/room/RoomConnection -> model/NetworkClient opens at the host and port of the main session's room redirect.
// The rooms are those of the room directory (RoomDirectory, which counts their users from here): their members, the lines and stickers relayed to them, the room commands applied (/ignore,
// /kick, /ban, /punish, /blockmic ...), members dropped on leave or close. Messages are those of stubs/shadows (Wire
// inside RoomWire's CF10 frames). A test drives other members through join (a Member without a socket).
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.RoomWire;
import com.fenrera.solmeria.stubs.solmerianet.Wire;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RoomServer {

    // member flags as the client reads them (common/struct/Buddy)
    static final int ONLINE = 0x1;
    static final int ON_AIR = 0x2;
    static final int CAMERA = 0x4;
    static final int MUTED = 0x10;
    static final int MODERATOR = 0x200;
    static final int BANNED = 0x1000;

    private final ServerSocket socket;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "RoomServer");
        t.setDaemon(true);
        return t;
    });
    private final RoomDirectory directory;
    /** The session side of the directory's rooms, made when first used. */
    private final Map<String, Room> rooms = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile boolean stopped;

    static final class Room {
        final String name;
        String motd = "";
        final Map<String, Member> members = Collections.synchronizedMap(new LinkedHashMap<>());
        final Set<String> moderators = new HashSet<>();
        final Set<String> banned = new HashSet<>();
        /** The gifts each member was given, for the top users. */
        final Map<String, Integer> gifts = new LinkedHashMap<>();
        /** The room's audio: what its speaker says, relayed to the members. */
        MediaRelay audio;

        Room(String name) {
            this.name = name;
        }
    }

    /** A member of a room: a client's room session, or one that a test drives. */
    public abstract static class Member {
        public final String nick;
        int flags = ONLINE;
        Room room;
        final Set<String> ignored = new HashSet<>();
        /** The member's video stream, once it is on air. */
        MediaRelay video;

        Member(String nick) {
            this.nick = nick;
        }

        abstract void send(Wire.Out message) throws IOException;
    }

    RoomServer(RoomDirectory directory) throws IOException {
        this.directory = directory;
        directory.setCounts(new RoomDirectory.Counts() {
            @Override
            public int users(String room) {
                // without this server's lock: the directory asks holding its own, which room() takes after this one
                Room found = rooms.get(key(room));
                return found == null ? 0 : found.members.size();
            }

            @Override
            public int cameras(String room) {
                return 0;
            }
        });
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(ChatServer.HOST), 0));
        threads.execute(this::serve);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** A directory's room, or null. */
    private synchronized Room room(String name) {
        RoomDirectory.Room listed = directory.room(name);
        return listed == null ? null : rooms.computeIfAbsent(key(name), k -> new Room(listed.name));
    }

    /** The message of the day of a directory's room: a member joins once it is accepted. */
    public synchronized void setMotd(String room, String motd) {
        room(room).motd = motd;
    }

    public synchronized void addModerator(String room, String nick) {
        room(room).moderators.add(key(nick));
    }

    /** The members in a room now. */
    public synchronized List<String> membersOf(String room) {
        Room found = rooms.get(key(room));
        List<String> nicks = new ArrayList<>();
        if (found != null)
            for (Member member : found.members.values())
                nicks.add(member.nick);
        return nicks;
    }

    /** Whether a member ignores another (/ignore). */
    public synchronized boolean ignores(String room, String nick, String other) {
        Room found = rooms.get(key(room));
        Member member = found == null ? null : found.members.get(key(nick));
        return member != null && member.ignored.contains(key(other));
    }

    /** The room redirect that the main session asks for (writeLogAlt(room, 2)): where the room is served. */
    void redirect(ChatServer.Session session, String room) throws IOException {
        if (room(room) == null)
            return;
        session.send(Wire.out(Wire.ROOM_REDIRECT).writeString(room).writeString(ChatServer.HOST).writeInt(getPort()));
    }

    /** A member that a test drives joins the room; it keeps what it is sent. */
    public TestMember join(String room, String nick) throws IOException {
        TestMember member = new TestMember(this, nick);
        admit(member, room);
        return member;
    }

    /** A member goes on air: its video is relayed, the room sees it. */
    void startVideo(Member member) throws IOException {
        List<Member> everyone;
        synchronized (this) {
            if (member.video == null)
                member.video = new MediaRelay();
            member.flags |= ON_AIR | CAMERA;
            everyone = membersOf(member);
        }
        broadcast(everyone, members(0, Collections.singletonList(member)));
    }

    /** A member speaks: the room hears who holds the microphone (sendTitle), then the audio through its relay. */
    void speak(Member member, byte[] audio) throws IOException {
        List<Member> everyone;
        MediaRelay relay;
        synchronized (this) {
            if (member.room == null)
                return;
            everyone = membersOf(member);
            relay = member.room.audio;
        }
        broadcast(everyone, Wire.out(Wire.ROOM_MEDIA).writeByte(1).writeString(member.nick));
        relay.sendFrame(audio);
    }

    /** How many audio packets the room's relay has taken from its members' microphones. */
    public synchronized long audioHeardIn(String roomName) {
        Room room = room(roomName);
        return room == null || room.audio == null ? 0 : room.audio.heard();
    }

    /** A gift from a member to another (or to the room, ""): the room sees it and its top users. */
    void gift(Member from, String to, int amount) throws IOException {
        List<Member> everyone;
        Wire.Out top = Wire.out(Wire.ROOM_EVENT).writeByte(1);
        synchronized (this) {
            if (from.room == null)
                return;
            everyone = membersOf(from);
            if (!to.isEmpty())
                from.room.gifts.merge(to, amount, Integer::sum);
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(from.room.gifts.entrySet());
            ranked.sort((a, b) -> b.getValue() - a.getValue());
            top.writeInt(ranked.size());
            for (Map.Entry<String, Integer> entry : ranked)
                top.writeString(entry.getKey()).writeInt(entry.getValue());
        }
        broadcast(everyone, Wire.out(Wire.ROOM_EVENT).writeByte(0).writeString(to).writeString(from.nick).writeInt(amount));
        broadcast(everyone, top);
    }

    /** Where a member's video is relayed, for a member who opens it (NetworkClient.b(user) -> sendStream). */
    void openVideo(Member viewer, String nick) throws IOException {
        Member member;
        synchronized (this) {
            member = viewer.room == null ? null : viewer.room.members.get(key(nick));
        }
        if (member != null && member.video != null) {
            viewer.send(Wire.out(Wire.ROOM_MEDIA).writeByte(2).writeString(member.nick).writeString(ChatServer.HOST)
                    .writeInt(member.video.getPort()));
            // the member hears who views its webcam
            member.send(Wire.out(Wire.ROOM_EVENT).writeByte(2).writeString(viewer.nick).writeByte(1));
        }
    }

    void close() {
        stopped = true;
        synchronized (this) {
            for (Room room : rooms.values()) {
                if (room.audio != null)
                    room.audio.close();
                for (Member member : room.members.values())
                    if (member.video != null)
                        member.video.close();
            }
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        threads.shutdownNow();
    }

    private void serve() {
        while (!stopped) {
            try {
                Socket client = socket.accept();
                threads.execute(() -> new Connection(client).run());
            } catch (IOException e) {
                if (stopped)
                    return;
            }
        }
    }

    /** Admits a member to a room: it is told the members, they are told of it. */
    private void admit(Member member, String roomName) throws IOException {
        List<Member> others;
        int audio;
        int own;
        synchronized (this) {
            Room room = room(roomName);
            if (room == null || room.banned.contains(key(member.nick))) {
                member.send(Wire.out(Wire.ROOM_ERROR).writeByte(0).writeString(room == null ? "No such room" : "Banned"));
                return;
            }
            if (room.moderators.contains(key(member.nick)))
                member.flags |= MODERATOR;
            others = new ArrayList<>(room.members.values());
            room.members.put(key(member.nick), member);
            member.room = room;
            directory.joined(member.nick, room.name);
            if (room.audio == null)
                room.audio = new MediaRelay();
            audio = room.audio.getPort();
            if (member.video == null)
                member.video = new MediaRelay();
            own = member.video.getPort();
        }
        // the room's own media end points: its audio relay, which also takes the members' microphones, and the
        // member's own video relay, where its camera is published
        member.send(Wire.out(Wire.ROOM_MEDIA).writeByte(0).writeInt(others.size() + 1).writeString(ChatServer.HOST).writeInt(audio)
                .writeInt(audio).writeInt(own));
        member.send(Wire.out(Wire.ROOM_JOINED).writeInt(others.size() + 1));
        List<Member> all = new ArrayList<>(others);
        all.add(member);
        member.send(members(0, all));
        broadcast(others, members(0, Collections.singletonList(member)));
    }

    /** Drops a member: the others are told it is gone. */
    void drop(Member member) throws IOException {
        List<Member> others;
        synchronized (this) {
            Room room = member.room;
            if (room == null || room.members.get(key(member.nick)) != member)
                return;
            room.members.remove(key(member.nick));
            member.room = null;
            others = new ArrayList<>(room.members.values());
        }
        broadcast(others, members(1, Collections.singletonList(member)));
    }

    /** A line or a /command from a member. */
    void text(Member from, String text) throws IOException {
        if (!text.startsWith("/")) {
            relay(from, Wire.out(Wire.ROOM_LINE).writeByte(0).writeString(from.nick).writeString(text));
            return;
        }
        String[] words = text.trim().split("\\s+");
        String target = words.length > 1 ? words[1] : "";
        Member member;
        List<Member> everyone;
        synchronized (this) {
            if (from.room == null)
                return;
            member = from.room.members.get(key(target));
            everyone = new ArrayList<>(from.room.members.values());
            if (words[0].equals("/ignore")) {
                if (words.length > 2 && words[2].equals("-"))
                    from.ignored.remove(key(target));
                else
                    from.ignored.add(key(target));
                return;
            }
            if ((from.flags & MODERATOR) == 0 || member == null)
                return;
            switch (words[0]) {
                case "/ban":
                    from.room.banned.add(key(target));
                    break;
                case "/punish":
                case "/blockmic":
                    member.flags |= MUTED;
                    break;
                case "/unpunish":
                case "/unblockmic":
                    member.flags &= ~MUTED;
                    break;
                default:
                    break;
            }
        }
        switch (words[0]) {
            case "/kick":
            case "/ban":
                member.send(Wire.out(Wire.ROOM_ERROR).writeByte(0).writeString(member.nick));
                drop(member);
                break;
            case "/punish":
            case "/unpunish":
            case "/blockmic":
            case "/unblockmic":
                broadcast(everyone, members(0, Collections.singletonList(member)));
                break;
            default:
                break;
        }
    }

    /** To every other member of the sender's room that doesn't ignore it. */
    void relay(Member from, Wire.Out message) throws IOException {
        List<Member> to = new ArrayList<>();
        synchronized (this) {
            if (from.room == null)
                return;
            for (Member member : from.room.members.values())
                if (member != from && !member.ignored.contains(key(from.nick)))
                    to.add(member);
        }
        broadcast(to, message);
    }

    synchronized List<Member> membersOf(Member member) {
        return member.room == null ? new ArrayList<>() : new ArrayList<>(member.room.members.values());
    }

    private static Wire.Out members(int outOrIn, List<Member> members) {
        Wire.Out message = Wire.out(Wire.ROOM_MEMBERS).writeByte(outOrIn).writeInt(members.size());
        for (Member member : members)
            message.writeString(member.nick).writeInt(member.flags);
        return message;
    }

    private static void broadcast(List<Member> to, Wire.Out message) {
        for (Member member : to) {
            try {
                member.send(message);
            } catch (IOException ignored) {
                // that member's connection went away; its own session drops it
            }
        }
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    /** A client's room session: its member once it has asked to join. */
    private final class Connection {
        private final Socket client;
        private OutputStream out;
        private Member current;
        private String pendingRoom;

        Connection(Socket client) {
            this.client = client;
        }

        void run() {
            try {
                InputStream in = client.getInputStream();
                out = client.getOutputStream();
                byte[] frame;
                while ((frame = RoomWire.read(in)) != null)
                    handle(Wire.type(frame), Wire.in(frame));
            } catch (IOException | RuntimeException ignored) {
                // the client left the room or went away
            } finally {
                try {
                    if (current != null)
                        drop(current);
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }

        private void handle(int type, Wire.In in) throws IOException {
            switch (type) {
                case Wire.ROOM_JOIN: {
                    current = new Member(in.readString()) {
                        @Override
                        void send(Wire.Out message) throws IOException {
                            Connection.this.send(message);
                        }
                    };
                    String room = in.readString();
                    String motd;
                    Room found = room(room);
                    motd = found == null ? "" : found.motd;
                    if (motd.isEmpty())
                        admit(current, room);
                    else {
                        pendingRoom = room;
                        send(Wire.out(Wire.ROOM_MOTD).writeString(motd));
                    }
                    break;
                }
                case Wire.ROOM_MOTD_OK:
                    if (pendingRoom != null)
                        admit(current, pendingRoom);
                    pendingRoom = null;
                    break;
                case Wire.ROOM_TEXT:
                    if (current != null)
                        text(current, in.readString());
                    break;
                case Wire.ROOM_STICKER:
                    if (current != null)
                        relay(current, Wire.out(Wire.ROOM_LINE).writeByte(1).writeString(current.nick)
                                .writeInt(in.readInt()).writeInt(in.readInt()));
                    break;
                case Wire.ROOM_VIDEO:
                    if (current != null && in.readByte() == 1)
                        openVideo(current, in.readString());
                    break;
                case Wire.ROOM_USERS:
                    if (current != null)
                        send(members(0, membersOf(current)));
                    break;
                default:
                    break;
            }
        }

        void send(Wire.Out message) throws IOException {
            synchronized (this) {
                out.write(RoomWire.wrap(message));
                out.flush();
            }
        }
    }
}
