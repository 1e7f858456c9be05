// Stand-in for the natives of service/room/model/NetworkClient in the native library SolmeriaNet, which is not in the
// tree (Robolectric shadow; robolectric.properties names it). NetworkClient keeps the socket, cuts the CF10 frames
// (FrameBuffer) and writes through its own sendBytes; this builds and reads the room messages (Wire inside RoomWire)
// and calls the Java call-backs the native side calls.
package com.fenrera.solmeria.stubs.solmerianet;

import com.fenrera.solmeria.service.room.model.ConnectionConfig;
import com.fenrera.solmeria.service.room.model.ConnectionOptions;
import com.fenrera.solmeria.service.room.model.JoinOptions;
import com.fenrera.solmeria.service.room.model.RoomMember;
import com.fenrera.solmeria.service.room.model.RoomSnapshot;
import com.fenrera.solmeria.service.room.activity.ContactEntry;
import com.fenrera.solmeria.service.room.model.StreamStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;

@Implements(className = "com.fenrera.solmeria.service.room.model.NetworkClient", isInAndroidSdk = false)
public class ShadowNetworkClient {

    // media flags (Wire.ROOM_FLAG kinds)
    static final int SUSPEND = 0;
    static final int RESUME = 1;
    static final int DYNAMIC = 2;
    static final int PLAYING = 3;
    static final int FULLSCREEN = 4;
    static final int RECORDING = 5;

    @RealObject
    private Object real;

    /** Connected: the join request. */
    @Implementation
    protected void a(ConnectionConfig config) {
        send(Wire.out(Wire.ROOM_JOIN).writeString(config.getName()).writeString(config.getHost()));
    }

    /** A whole CF10 frame that FrameBuffer cut from the stream. */
    @Implementation
    protected void b(byte[] packet) {
        byte[] frame = RoomWire.unwrap(packet);
        Wire.In in = Wire.in(frame);
        switch (Wire.type(frame)) {
            case Wire.ROOM_MOTD:
                call("notifyUserFlag", in.readString(), true);
                break;
            case Wire.ROOM_JOINED:
                call("notifyServerStatus", in.readInt(), true, false, false);
                break;
            case Wire.ROOM_ERROR:
                if (in.readByte() == 0)
                    call("notifyServerError", in.readString());
                else
                    call("notifyChannel", in.readString(), false);
                break;
            case Wire.ROOM_MEMBERS: {
                String name = in.readByte() == 0 ? "sendServers" : "sendServersUpdate";
                Class<?> type = method(name).getParameterTypes()[0].getComponentType();
                Object buddies = Array.newInstance(type, in.readInt());
                for (int i = 0; i < Array.getLength(buddies); i++)
                    Array.set(buddies, i, ReflectionHelpers.callConstructor(type, ClassParameter.from(String.class, in.readString()),
                            ClassParameter.from(int.class, in.readInt()), ClassParameter.from(int.class, 0)));
                call(name, buddies);
                break;
            }
            case Wire.ROOM_LINE:
                if (in.readByte() == 0)
                    call("sendNameChange", in.readString(), in.readString());
                else
                    call("sendTextMessage", in.readString(), in.readInt(), in.readInt());
                break;
            case Wire.ROOM_MEDIA:
                media(in);
                break;
            case Wire.ROOM_EVENT:
                event(in);
                break;
            default:
                break;
        }
    }

    /** The room's media end points (0), who speaks (1), or where a member's video is relayed (2). */
    private void media(Wire.In in) {
        int kind = in.readByte();
        if (kind == 0) {
            RoomSnapshot room = new RoomSnapshot();
            room.userCount = in.readInt();
            room.audio = new StreamStatus();
            String host = in.readString();
            room.audio.setRawData(host + StreamStatus.SEPARATOR + StreamStatus.TYPE_AUDIO_IN);
            room.audio.version = in.readInt();
            // where the member's own microphone is published
            room.video = new StreamStatus();
            room.video.setRawData(host + StreamStatus.SEPARATOR + StreamStatus.TYPE_AUDIO_OUT);
            room.video.version = in.readInt();
            // where the member's own camera is published
            room.screen = new StreamStatus();
            room.screen.setRawData(host + StreamStatus.SEPARATOR + StreamStatus.TYPE_VIDEO_OUT);
            room.screen.version = in.readInt();
            call("sendProfile", room);
        } else if (kind == 1) {
            call("sendTitle", in.readString());
        } else {
            JoinOptions options = new JoinOptions();
            options.name = in.readString();
            options.stream = new StreamStatus();
            options.stream.setRawData(in.readString() + StreamStatus.SEPARATOR + StreamStatus.TYPE_VIDEO_IN);
            options.stream.version = in.readInt();
            call("sendStream", options);
        }
    }

    /** A gift (0), the top users (1), or who viewed the webcam (2). */
    private void event(Wire.In in) {
        int kind = in.readByte();
        if (kind == 0) {
            String to = in.readString();
            String from = in.readString();
            call("sendRoomStatus", new RoomMember(to, from, 0, 0, (int) (System.currentTimeMillis() / 1000), "", "",
                    0, 0, 1, 0, "", in.readInt(), (byte) 1));
        } else if (kind == 1) {
            ArrayList<ContactEntry> top = new ArrayList<>();
            for (int n = in.readInt(); n > 0; n--)
                top.add(new ContactEntry(in.readString(), "", (byte) 1, 0, in.readInt()));
            call("sendRoomList", top);
        } else {
            call("sendUserFlagUpdate", in.readString(), in.readByte() != 0);
        }
    }

    @Implementation
    public void e() {
        send(Wire.out(Wire.ROOM_MOTD_OK));
    }

    @Implementation
    public void a(String text) {
        send(Wire.out(Wire.ROOM_TEXT).writeString(text));
    }

    @Implementation
    public void a(int pack, int sticker) {
        send(Wire.out(Wire.ROOM_STICKER).writeInt(pack).writeInt(sticker));
    }

    @Implementation
    public void c() {
        send(Wire.out(Wire.ROOM_USERS));
    }

    @Implementation
    public void b(String user) {
        send(Wire.out(Wire.ROOM_VIDEO).writeByte(1).writeString(user));
    }

    @Implementation
    public void c(String user) {
        send(Wire.out(Wire.ROOM_VIDEO).writeByte(0).writeString(user));
    }

    @Implementation
    public void a(ConnectionOptions options) {
        send(Wire.out(Wire.ROOM_MEDIA_UP));
    }

    @Implementation
    public void a() {
        flag(SUSPEND, 0, false);
    }

    @Implementation
    public void b() {
        flag(RESUME, 0, false);
    }

    @Implementation
    public void a(int type, boolean enable) {
        flag(DYNAMIC, type, enable);
    }

    @Implementation
    public void a(boolean playing) {
        flag(PLAYING, 0, playing);
    }

    @Implementation
    public void b(boolean fullscreen) {
        flag(FULLSCREEN, 0, fullscreen);
    }

    @Implementation
    public void c(boolean recording) {
        flag(RECORDING, 0, recording);
    }

    private void flag(int kind, int value, boolean on) {
        send(Wire.out(Wire.ROOM_FLAG).writeByte(kind).writeInt(value).writeByte(on ? 1 : 0));
    }

    private void send(Wire.Out message) {
        ReflectionHelpers.callInstanceMethod(real, "sendBytes", ClassParameter.from(byte[].class, RoomWire.wrap(message)));
    }

    private Method method(String name) {
        for (Method m : real.getClass().getDeclaredMethods())
            if (m.getName().equals(name))
                return m;
        throw new IllegalArgumentException(name);
    }

    private void call(String name, Object... args) {
        Method m = method(name);
        ClassParameter<?>[] params = new ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++)
            params[i] = ClassParameter.from(m.getParameterTypes()[i], args[i]);
        ReflectionHelpers.callInstanceMethod(real, name, params);
    }
}
