// Stand-in for the natives of connect/SocketConnection in the native library SolmeriaNet, which is not in the
// tree (Robolectric shadow; robolectric.properties names it). Java keeps the socket, the frames (ReadBuffer), the
// timers and the out-going path (writeAsync); this builds the payloads (Wire) and calls the Java call-backs the
// native side calls.
package com.fenrera.solmeria.stubs.solmerianet;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

@Implements(className = ShadowSocketConnection.REAL, isInAndroidSdk = false)
public class ShadowSocketConnection {

    static final String REAL = "com.fenrera.solmeria.connect.SocketConnection";

    @RealObject
    private Object real;

    /** A fresh connection: the handshake opens the session. */
    @Implementation
    protected void resetTicket() {
        write(Wire.out(Wire.HELLO));
    }

    /** A whole frame that ReadBuffer cut from the stream. */
    @Implementation
    protected void queueFrame(byte[] frame) {
        Wire.In in = Wire.in(frame);
        switch (Wire.type(frame)) {
            case Wire.HELLO_REPLY:
                call("onHandshakeReply", in.readBytes());
                break;
            case Wire.SIGNED_ON:
                signedOn(in);
                break;
            case Wire.SIGN_ON_ERROR:
                call("notifyUser", in.readString());
                break;
            case Wire.REGISTER_RESULT: {
                int state = in.readInt();
                int code = in.readInt();
                Object result = ReflectionHelpers.callConstructor(types("onRegisterResult")[0],
                        ClassParameter.from(int.class, state), ClassParameter.from(int.class, 1),
                        ClassParameter.from(int.class, code));
                ReflectionHelpers.callInstanceMethod(result, "setMessageArgs",
                        ClassParameter.from(String[].class, in.readStrings()));
                call("onRegisterResult", result);
                break;
            }
            case Wire.SESSION_READY: {
                long id = in.readLong();
                long roomLimit = in.readLong();
                call("onSessionReady", ReflectionHelpers.callConstructor(types("onSessionReady")[0],
                        ClassParameter.from(long.class, id), ClassParameter.from(long.class, roomLimit)));
                break;
            }
            case Wire.TICKET:
                call("onTicketReceived", in.readLong());
                break;
            case Wire.TOKEN:
                call("sendText", in.readString());
                break;
            case Wire.COINS:
                call("sendRangeAlt", in.readLong(), 0L);
                break;
            case Wire.GIFT_RECEIVED:
                giftReceived(in);
                break;
            case Wire.ACTION_MESSAGE: {
                Object event = ReflectionHelpers.callConstructor(types("sendActionMessage")[0]);
                for (String setter : new String[]{"setAction", "setMessageType", "setCount"})
                    ReflectionHelpers.callInstanceMethod(event, setter, ClassParameter.from(int.class, in.readInt()));
                ReflectionHelpers.callInstanceMethod(event, "setText", ClassParameter.from(String.class, in.readString()));
                ReflectionHelpers.callInstanceMethod(event, "setRawUrl", ClassParameter.from(String.class, in.readString()));
                call("sendActionMessage", event);
                break;
            }
            case Wire.PRIVATE_TEXT_FROM:
                call("sendAccessText", profile(in), in.readString(), in.readInt());
                break;
            case Wire.PRIVATE_DATA_FROM:
                call("sendAccessBytes", profile(in), in.readBytes(), in.readInt());
                break;
            case Wire.PRIVATE_STATUS: {
                String text = in.readString();
                int id = in.readInt();
                int extra = in.readInt();
                int kind = in.readInt();
                call("sendPosition", text, id, extra, kind, profile(in));
                break;
            }
            case Wire.CALL_RELAY:
                call("sendBlob", in.readString(), in.readString(), in.readBytes());
                break;
            case Wire.STICKER_PAGE:
                call("sendBroadcast", ReflectionHelpers.callConstructor(types("sendBroadcast")[0], ClassParameter.fromComponentLists(
                        new Class<?>[]{int.class, int.class, long.class, String.class, String.class, String.class, long.class},
                        new Object[]{in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readString(),
                                in.readString(), in.readLong()})));
                break;
            case Wire.LIST_REVISION:
                call("sendInt", in.readInt());
                break;
            case Wire.CONTACT_LIST: {
                boolean first = in.readByte() != 0;
                boolean last = in.readByte() != 0;
                call("sendAccessArray", ContactWire.profiles(in), first, last);
                break;
            }
            case Wire.CONTACT_NAMES:
                call(in.readByte() == 0 ? "sendStrings" : "sendStringsAlt", (Object) in.readStrings());
                break;
            case Wire.CONTACT: {
                int kind = in.readByte();
                call(kind == 0 ? "sendAccess" : kind == 1 ? "sendAccessAlt" : "sendAccessThird", ContactWire.profile(in));
                break;
            }
            case Wire.CONTACT_ALIAS:
                call("sendEndpoint", in.readString(), in.readInt(), in.readString(), (int) in.readLong());
                break;
            case Wire.UNKNOWN_USER:
                call("sendLabel", in.readString());
                break;
            case Wire.USER_INFO:
                call("sendNotice", ContactWire.info(in));
                break;
            case Wire.PROFILE_SAVED:
                call("sendFlag", in.readByte() != 0);
                break;
            case Wire.NICKNAME:
                call("sendSimple", in.readString());
                break;
            case Wire.ROOM_REDIRECT: {
                Object options = ReflectionHelpers.callConstructor(types("sendMessage")[0]);
                ReflectionHelpers.setField(options, "name", in.readString());
                ReflectionHelpers.setField(options, "tags", new String[]{in.readString()});
                ReflectionHelpers.setField(options, "ids", new int[]{in.readInt()});
                call("sendMessage", options);
                break;
            }
            case Wire.ROOM_LIST:
                try {
                    call("sendQueueList", RoomLists.groups(in, real.getClass().getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case Wire.ROOM_NAMES: {
                String text = in.readString();
                call("sendNamedList", text, new ArrayList<>(java.util.Arrays.asList(in.readStrings())));
                break;
            }
            case Wire.FAVORITE_ROOMS: {
                int kind = in.readByte();
                com.fenrera.solmeria.service.cache.UserProfile[] rooms = RoomLists.favorites(in);
                if (kind == 1)
                    call("sendAccessArray", rooms, true, false);
                for (int i = 0; kind != 1 && i < rooms.length; i++)
                    call(kind == 0 ? "sendAccess" : "sendAccessThird", rooms[i]);
                break;
            }
            default:
                // PONG only needs to arrive: readAvailable has noted the activity
                break;
        }
    }

    /** Sign-on data, sent once the handshake is answered. */
    @Implementation
    protected void applyUpdate(@ClassName("com.fenrera.solmeria.common.struct.UserInfo2") Object info) {
        write(Wire.out(Wire.SIGN_ON)
                .writeString((String) ReflectionHelpers.callInstanceMethod(info, "getUsername"))
                .writeString((String) ReflectionHelpers.callInstanceMethod(info, "getToken"))
                .writeBytes((byte[]) ReflectionHelpers.callInstanceMethod(info, "getAvatar")));
    }

    @Implementation
    protected void sendRegistration(@ClassName("com.fenrera.solmeria.common.struct.RegInfo") Object info) {
        Object profile = ReflectionHelpers.callInstanceMethod(info, "getUserInfo");
        write(Wire.out(Wire.REGISTER)
                .writeString((String) ReflectionHelpers.callInstanceMethod(info, "getLogin"))
                .writeString((String) ReflectionHelpers.callInstanceMethod(info, "getToken"))
                .writeString(profile == null ? "" : (String) ReflectionHelpers.callInstanceMethod(profile, "getStatusText")));
    }

    /** A web token for the store's calls (AuthTokenProvider); the answer comes back through sendText. */
    @Implementation
    protected void onReady() {
        write(Wire.out(Wire.TOKEN_REQUEST));
    }

    /** Keep-alive step of the ping timer. */
    @Implementation
    protected void stopNativeWork() {
        write(Wire.out(Wire.PING));
    }

    /** Sign-off. */
    @Implementation
    protected void stopNative() {
        write(Wire.out(Wire.SIGN_OFF));
    }

    /** The list commands (SocketConnection.onUserRenamed ... onUserMuted): the level tells them apart. */
    @Implementation
    protected void writeLog(String message, int level) {
        write(Wire.out(Wire.LIST_COMMAND).writeByte(0).writeInt(level).writeString(message));
    }

    @Implementation
    protected void writeLogAlt(String message, int level) {
        write(Wire.out(Wire.LIST_COMMAND).writeByte(1).writeInt(level).writeString(message));
    }

    /** A private text to another account: peer, text, privacy level, message id. */
    @Implementation
    public void onTransferProgress(String peer, String text, int privacy, int messageId) {
        write(Wire.out(Wire.PRIVATE_TEXT).writeString(peer).writeString(text).writeInt(privacy).writeInt(messageId));
    }

    /** Private bytes to another account: stickers, notices and call packets. */
    @Implementation
    public void onDataReceived(String peer, byte[] data, int flags, int messageId) {
        write(Wire.out(Wire.PRIVATE_DATA).writeString(peer).writeBytes(data).writeInt(flags).writeInt(messageId));
    }

    private Object profile(Wire.In in) {
        return PrivateWire.readProfile(in, real.getClass().getClassLoader());
    }

    /** Contact list commands of the service (SolmeriaCore's RoomCache listener): add, remove, visible list remove. */
    @Implementation
    protected void onNotice(String user) {
        write(Wire.out(Wire.CONTACT_ADD).writeString(user));
    }

    @Implementation
    protected void onUserLeft(String user) {
        write(Wire.out(Wire.CONTACT_REMOVE).writeString(user));
    }

    @Implementation
    protected void onUserAdded(String user) {
        write(Wire.out(Wire.VISIBLE_REMOVE).writeString(user));
    }

    /** The list revision the client holds (-1 after a mismatch): the server answers with its own. */
    @Implementation
    protected void onCountChanged(int revision) {
        write(Wire.out(Wire.LIST_REVISION_CHECK).writeInt(revision));
    }

    /** The user's status: flags and text. */
    @Implementation
    protected void onMessage(int flags, String text) {
        write(Wire.out(Wire.STATUS).writeInt(flags).writeString(text));
    }

    /** The user's profile, saved. */
    @Implementation
    protected void onServerInfo(@ClassName("com.fenrera.solmeria.service.profile.UserInfo") Object info) {
        write(ContactWire.write(Wire.out(Wire.PROFILE_SAVE), (com.fenrera.solmeria.service.profile.UserInfo) info));
    }

    /** A room list request (UserListStore): group type, mode, offset and its extra data. */
    @Implementation
    public void onPeerUpdate(int type, int mode, int offset,
                             @ClassName("com.fenrera.solmeria.connect.Dimensions") Object dimensions) {
        write(RoomLists.request(type, mode, offset, dimensions));
    }

    private void signedOn(Wire.In in) {
        byte[] certificate = in.readBytes();
        HashMap<String, String> servers = new HashMap<>();
        for (String key : in.readStrings())
            servers.put(key, "");
        byte[] token = in.readBytes();
        int[] userIds = new int[in.readInt()];
        for (int i = 0; i < userIds.length; i++)
            userIds[i] = in.readInt();
        HashMap<String, ArrayList<String>> urlMap = new HashMap<>();
        for (int n = in.readInt(); n > 0; n--) {
            String name = in.readString();
            ArrayList<String> hosts = new ArrayList<>();
            for (String host : in.readStrings())
                hosts.add(host);
            urlMap.put(name, hosts);
        }
        String userName = in.readString();
        int accountType = in.readInt();
        String email = in.readString();
        String firstName = in.readString();
        String lastName = in.readString();
        Class<?>[] types = types("onDispatch");
        Object state = ReflectionHelpers.callConstructor(types[0], ClassParameter.fromComponentLists(
                new Class<?>[]{int.class, int.class, byte[].class, HashMap.class, byte[].class, int[].class,
                        HashMap.class, String.class, int.class, String.class, String.class, String.class},
                new Object[]{1, 0, certificate, servers, token, userIds, urlMap, userName, accountType, email,
                        firstName, lastName}));
        Object flags = ReflectionHelpers.callConstructor(types[1]);
        Object timing = ReflectionHelpers.callConstructor(types[2],
                ClassParameter.from(int.class, in.readInt()), ClassParameter.from(int.class, in.readInt()),
                ClassParameter.from(int.class, in.readInt()), ClassParameter.from(int.class, in.readInt()));
        call("onDispatch", state, flags, timing);
    }

    /**
     * A gift given to the account, as GiftManager reads a GiftInfo (type 1 adds it): points the received gift's id,
     * title and description the giver, timestamp the image, image url the name, icon url the message, sequence the
     * gift, count the unread gifts.
     */
    private void giftReceived(Wire.In in) {
        long id = in.readLong();
        long gift = in.readLong();
        String name = in.readString();
        String from = in.readString();
        String message = in.readString();
        int unread = in.readInt();
        call("sendGiftInfo", ReflectionHelpers.callConstructor(types("sendGiftInfo")[0], ClassParameter.fromComponentLists(
                new Class<?>[]{long.class, int.class, String.class, long.class, long.class, long.class, long.class,
                        int.class, long.class, String.class, String.class, long.class, String.class},
                new Object[]{id, 1, from, 0L, id, 0L, 0L, unread, gift, name, message, gift, from})));
    }

    /** Out-going bytes take the project's own path. */
    private void write(Wire.Out message) {
        ReflectionHelpers.callInstanceMethod(real, "writeAsync", ClassParameter.from(byte[].class, message.frame()));
    }

    /** Calls one of SocketConnection's private call-backs, named as the native side names them. */
    private void call(String callback, Object... args) {
        ReflectionHelpers.callInstanceMethod(real, callback,
                ClassParameter.fromComponentLists(types(callback), args));
    }

    private Class<?>[] types(String callback) {
        for (Method method : real.getClass().getDeclaredMethods()) {
            if (method.getName().equals(callback))
                return method.getParameterTypes();
        }
        throw new IllegalStateException("SocketConnection has no call-back " + callback);
    }
}
