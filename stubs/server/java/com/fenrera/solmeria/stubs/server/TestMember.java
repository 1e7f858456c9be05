// A room member that a test drives through the stand-in room server (RoomServer.join): it says lines, leaves, and
// keeps what the room sends it, read back as plain text.
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TestMember extends RoomServer.Member {

    private final RoomServer server;
    private final List<String> received = new ArrayList<>();

    TestMember(RoomServer server, String nick) {
        super(nick);
        this.server = server;
    }

    public void say(String text) throws IOException {
        server.text(this, text);
    }

    /** Goes on air: the room sees the camera; frames follow with sendVideo. */
    public void startVideo() throws IOException {
        server.startVideo(this);
    }

    /** A video frame (as the codec encodes it) to whoever watches. */
    public void sendVideo(byte[] frame) throws IOException {
        video.sendFrame(frame);
    }

    /** Takes the microphone: the room hears the audio (as the codec encodes it). */
    public void speak(byte[] audio) throws IOException {
        server.speak(this, audio);
    }

    /** Gives a member (or the room, "") a gift worth the amount. */
    public void giveGift(String to, int amount) throws IOException {
        server.gift(this, to, amount);
    }

    public void leave() throws IOException {
        server.drop(this);
    }

    /**
     * What the room sent: "nick: line" for a line, "nick: sticker set/id" for a sticker, "kicked: nick" when refused
     * or kicked, "joined" when in.
     */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    synchronized void send(Wire.Out message) {
        byte[] frame = message.frame();
        Wire.In in = Wire.in(frame);
        switch (Wire.type(frame)) {
            case Wire.ROOM_LINE:
                if (in.readByte() == 0)
                    received.add(in.readString() + ": " + in.readString());
                else
                    received.add(in.readString() + ": sticker " + in.readInt() + "/" + in.readInt());
                break;
            case Wire.ROOM_ERROR:
                if (in.readByte() == 0)
                    received.add("kicked: " + in.readString());
                break;
            case Wire.ROOM_JOINED:
                received.add("joined");
                break;
            default:
                break;
        }
    }
}
