// Stand-in for the message format of the native library SolmeriaNet, which is not in the tree: the payloads
// that travel inside the project's own session frames (connect/ReadBuffer.takeFrame: byte 0 is 0x11, byte 1
// here names the message, bytes 4-5 are the payload length, big-endian). The shadows of connect/SocketConnection
// and connect/SocketClient and the stand-in server (stubs/server) both build and read them with this class.
package com.fenrera.solmeria.stubs.solmerianet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public final class Wire {

    public static final int HEADER = 0x11;

    public static final int HEADER_SIZE = 6;

    /** Every payload starts with this byte, so no frame is ever empty (ReadBuffer drops empty ones). */
    private static final int VERSION = 1;

    // client -> server
    public static final int HELLO = 0x01;
    public static final int SIGN_ON = 0x02;
    public static final int REGISTER = 0x03;
    public static final int PING = 0x04;
    public static final int SIGN_OFF = 0x05;
    /** One of SocketConnection's six list commands (writeLog / writeLogAlt): byte alt (1 for writeLogAlt), int level, text. */
    public static final int LIST_COMMAND = 0x06;
    // contacts and profiles (stubs/server ContactBook): contact add / remove, visible list remove (names); the client's
    // list revision (int); status (int flags, text); the profile saved (UserInfo fields, ContactBook.Info)
    public static final int CONTACT_ADD = 0x28;
    public static final int CONTACT_REMOVE = 0x29;
    public static final int VISIBLE_REMOVE = 0x2a;
    public static final int LIST_REVISION_CHECK = 0x2b;
    public static final int STATUS = 0x2c;
    public static final int PROFILE_SAVE = 0x2d;
    // the room (stubs/server RoomServer, inside the room connection's CF10 frames, RoomWire): join (nick, room); message
    // of the day accepted; a line or /command (text); a sticker (int pack, int sticker); the user list asked; a member's video opened
    // or closed (byte 1/0, nick); media up (ConnectionOptions); a media flag (byte kind, int, byte)
    public static final int ROOM_JOIN = 0x18;
    public static final int ROOM_MOTD_OK = 0x19;
    public static final int ROOM_TEXT = 0x1a;
    public static final int ROOM_STICKER = 0x1b;
    public static final int ROOM_USERS = 0x1c;
    public static final int ROOM_VIDEO = 0x1d;
    public static final int ROOM_MEDIA_UP = 0x1e;
    public static final int ROOM_FLAG = 0x1f;
    // further client -> server messages, a range each job: 0x07-0x0f shared, 0x10-0x17 room list, 0x18-0x1f room,
    // 0x20-0x27 private messages and calls, 0x28-0x2f contacts and profiles, 0x30-0x37 store, 0x38-0x3f notifications
    /** SocketConnection.onReady: a web token for the store's calls (answered by TOKEN). */
    public static final int TOKEN_REQUEST = 0x30;
    /** A private text (SocketConnection.onTransferProgress): peer, text, int privacy, int message id. */
    public static final int PRIVATE_TEXT = 0x20;
    /** Private bytes (onDataReceived): peer, bytes (stickers, notices, call packets), int flags, int message id. */
    public static final int PRIVATE_DATA = 0x21;
    /** SocketConnection.onPeerUpdate: int type, int mode, int offset, then Dimensions: text, ints ids, int first, int second. */
    public static final int ROOM_LIST_REQUEST = 0x10;

    // server -> client
    public static final int HELLO_REPLY = 0x41;
    public static final int SIGNED_ON = 0x42;
    public static final int SIGN_ON_ERROR = 0x43;
    public static final int REGISTER_RESULT = 0x44;
    public static final int SESSION_READY = 0x45;
    public static final int TICKET = 0x46;
    public static final int PONG = 0x47;
    public static final int SERVER_LIST = 0x48;
    // contacts and profiles: the list revision (int); the contacts (byte first, byte last, profiles); the visible (0) or
    // blocked (1) names; one contact (byte 0 added, 1 updated, 2 removed; profile); a contact's display name (nick,
    // int, name, long time); an unknown nick; the user's own UserInfo; a profile save's result (byte)
    public static final int LIST_REVISION = 0x68;
    public static final int CONTACT_LIST = 0x69;
    public static final int CONTACT_NAMES = 0x6a;
    public static final int CONTACT = 0x6b;
    public static final int CONTACT_ALIAS = 0x6c;
    public static final int UNKNOWN_USER = 0x6d;
    public static final int USER_INFO = 0x6e;
    public static final int PROFILE_SAVED = 0x6f;
    // the room: the room redirect on the main session (room, host, port); in the room connection: the message of the
    // day (text); joined (int count); refused or dropped (byte 0 refused/kicked, 1 dropped; text); members in (0) or out
    // (1) (byte, then per member nick, int flags); a line (byte 0 text: nick, text; 1 sticker: nick, int pack, int sticker); an event
    // (byte 0 gift: to ("" the room), from, int amount; 1 top users: int count, then nick, int score; 2 webcam viewed:
    // nick, byte); media end points (byte 0 the room's:
    // int users, none served; 2 where a member's video is relayed: nick, host, int port)
    public static final int ROOM_REDIRECT = 0x58;
    public static final int ROOM_MOTD = 0x59;
    public static final int ROOM_JOINED = 0x5a;
    public static final int ROOM_ERROR = 0x5b;
    public static final int ROOM_MEMBERS = 0x5c;
    public static final int ROOM_LINE = 0x5d;
    public static final int ROOM_EVENT = 0x5e;
    public static final int ROOM_MEDIA = 0x5f;
    // further server -> client messages, a range each job: 0x49-0x4f shared, 0x50-0x57 room list, 0x58-0x5f room,
    // 0x60-0x67 private messages and calls, 0x68-0x6f contacts and profiles, 0x70-0x77 store, 0x78-0x7f notifications
    /** string token: the web calls' auth_cookie (-> sendText). */
    public static final int TOKEN = 0x70;
    /** long coins: the account's balance (-> sendRangeAlt). */
    public static final int COINS = 0x71;
    /** long id, long gift id, string name, string from, string message, int unread: a gift given to the account. */
    public static final int GIFT_RECEIVED = 0x72;
    /** A server event (SocketConnection.sendActionMessage): int action, int kind, int id, text, URL (JSON with mobile_url). */
    public static final int ACTION_MESSAGE = 0x78;
    /** A private text from another account: profile (PrivateWire), text, int flags. */
    public static final int PRIVATE_TEXT_FROM = 0x60;
    /** Private bytes from another account: profile, bytes, int flags. */
    public static final int PRIVATE_DATA_FROM = 0x61;
    /** The fate of a sent message: text, int message id, int extra, int kind (0 delivered, 1 not delivered), profile. */
    public static final int PRIVATE_STATUS = 0x62;
    /** A private call's relay: peer, "host:port", key bytes. */
    public static final int CALL_RELAY = 0x63;
    /** A sticker page (SocketConnection.sendBroadcast): int priority, int page, long blob id, title, body, sender, long expiry. */
    public static final int STICKER_PAGE = 0x64;
    /** The answer to ROOM_LIST_REQUEST: int count, then each ContactGroup's fields with its RoomSummary list (RoomLists). */
    public static final int ROOM_LIST = 0x50;
    /** Search suggestions (sendNamedList): the typed text, then strings names. */
    public static final int ROOM_NAMES = 0x51;
    /** Favourite rooms as entries of the contact list: byte kind (0 added, 1 list at sign-on, 2 removed), int count, each int id, name. */
    public static final int FAVORITE_ROOMS = 0x52;
    /** The user's own display name, once the web stand-in's setUserAlias has changed it (-> sendSimple). */
    public static final int NICKNAME = 0x4f;

    private Wire() {
    }

    public static Out out(int type) {
        return new Out(type);
    }

    public static int type(byte[] frame) {
        return frame[1] & 0xff;
    }

    /** The payload of a whole frame (header included), positioned after the version byte. */
    public static In in(byte[] frame) {
        In in = new In(new ByteArrayInputStream(frame, HEADER_SIZE, frame.length - HEADER_SIZE));
        if (in.readByte() != VERSION)
            throw new IllegalArgumentException("unknown payload version");
        return in;
    }

    /** Reads one whole frame, header included, from a blocking stream; null at the end of the stream. */
    public static byte[] readFrame(InputStream stream) throws IOException {
        DataInputStream data = new DataInputStream(stream);
        byte[] header = new byte[HEADER_SIZE];
        try {
            data.readFully(header);
        } catch (java.io.EOFException e) {
            return null;
        }
        if ((header[0] & 0xff) != HEADER)
            throw new IOException("not a frame");
        int length = (header[4] & 0xff) << 8 | (header[5] & 0xff);
        byte[] frame = new byte[HEADER_SIZE + length];
        System.arraycopy(header, 0, frame, 0, HEADER_SIZE);
        data.readFully(frame, HEADER_SIZE, length);
        return frame;
    }

    public static final class Out {
        private final int type;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream data = new DataOutputStream(bytes);

        private Out(int type) {
            this.type = type;
            writeByte(VERSION);
        }

        public Out writeByte(int value) {
            try {
                data.writeByte(value);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        public Out writeInt(int value) {
            try {
                data.writeInt(value);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        public Out writeLong(long value) {
            try {
                data.writeLong(value);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        /** A null string goes as an empty one. */
        public Out writeString(String value) {
            try {
                data.writeUTF(value == null ? "" : value);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        /** A null array goes as an empty one. */
        public Out writeBytes(byte[] value) {
            byte[] v = value == null ? new byte[0] : value;
            writeInt(v.length);
            try {
                data.write(v);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        public Out writeStrings(String[] values) {
            writeInt(values.length);
            for (String value : values)
                writeString(value);
            return this;
        }

        /** The whole frame: header and payload. */
        public byte[] frame() {
            byte[] payload = bytes.toByteArray();
            if (payload.length > 0xffff)
                throw new IllegalStateException("payload too long for one frame");
            byte[] frame = new byte[HEADER_SIZE + payload.length];
            frame[0] = (byte) HEADER;
            frame[1] = (byte) type;
            frame[4] = (byte) (payload.length >> 8);
            frame[5] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, HEADER_SIZE, payload.length);
            return frame;
        }

        public void writeTo(OutputStream stream) throws IOException {
            stream.write(frame());
            stream.flush();
        }
    }

    public static final class In {
        private final DataInputStream data;

        private In(InputStream stream) {
            data = new DataInputStream(stream);
        }

        public int readByte() {
            try {
                return data.readByte();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public int readInt() {
            try {
                return data.readInt();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public long readLong() {
            try {
                return data.readLong();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public String readString() {
            try {
                return data.readUTF();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public byte[] readBytes() {
            byte[] value = new byte[readInt()];
            try {
                data.readFully(value);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return value;
        }

        public String[] readStrings() {
            String[] values = new String[readInt()];
            for (int i = 0; i < values.length; i++)
                values[i] = readString();
            return values;
        }
    }
}
