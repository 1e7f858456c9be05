/*
 * Decodes incoming chat payloads and event parameters, and encodes outgoing system messages, chat
 * text and sticker frames. Incoming binary payloads enter handlePacket, which switches on the
 * first byte: some payloads are parsed and reported to the Listener, and others get an immediate
 * reply through the PacketSink. Text messages pass through forwardMessage, which drops those that
 * carry the system prefix. Outgoing system messages go out as a binary frame for hidden recipients
 * and as prefixed text for everyone else. Listener and TextCallback start as no-op objects, so
 * every dispatch works before the setters are called.
 */
package com.fenrera.solmeria.service.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenrera.solmeria.connect.ActionParams;
import com.fenrera.solmeria.connect.ChunkRequest;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.chat.MessageBody;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SystemMessageHandler {
    /**
     * Fourteen characters long: isSystemMessage compares exactly that many leading characters, and
     * sendSystemMessage writes it before a space and a four-digit type.
     */
    private static final String systemPrefix = "SYSTEM:MESSAGE";
    @NonNull
    private final PacketSink sender;
    /**
     * Both start as no-op implementations, so dispatch never needs a null check; the setters
     * replace them and take only non-null values.
     */
    private TextCallback callback = new NullCallback();
    private Listener listener = new NullListener();

    public SystemMessageHandler(@NonNull PacketSink sender) {
        this.sender = sender;
    }

    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    public void setCallback(@NonNull TextCallback callback) {
        this.callback = callback;
    }

    /**
     * Bit 0x2 of flags becomes the boolean passed to onChatMessage, so flags 3 gives true and
     * flags 1 gives false. Messages that start with the system prefix are dropped here, so the
     * text form of sendSystemMessage never reaches onChatMessage.
     */
    public void forwardMessage(@NonNull UserProfile user, @NonNull String message, int flags) {
        if (!isSystemMessage(message)) {
            listener.onChatMessage(user, message, (flags & 0x2) != 0);
        }
    }

    public void handlePacket(@NonNull UserProfile user, @NonNull byte[] payload, int flags) {
        // An empty payload has no opcode byte, and reading payload[0] would throw.
        if (payload.length == 0) {
            return;
        }

        switch (payload[0]) {
            case Opcodes.opcodeSystemMessage:
                handleSystemPacket(user, payload);
                break;
            // Answered at once with a three-byte opcodeFour frame; the rest of the payload is not
            // read.
            case Opcodes.opcodeFive:
                sender.sendBinary(new ChunkRequest(user.getName(),
                        new byte[] {Opcodes.opcodeFour, 0, 0}));
                break;
            case Opcodes.opcodeRawPacket:
                // The reply copies bytes 1 to 4, so at least five bytes are needed; shorter
                // payloads are ignored, and so are unknown opcodes.
                if (payload.length < 5) {
                    break;
                }
                // Echoes the four bytes after the opcode back to the same user, followed by a
                // trailing 99.
                sender.sendBinary(new ChunkRequest(user.getName(), new byte[] {
                        Opcodes.opcodeRawPacket,
                        payload[1],
                        payload[2],
                        payload[3],
                        payload[4],
                        99
                }));
                break;
            case Opcodes.opcodeUserEvent:
                handleUserEvent(user, payload, flags);
                break;
        }
    }

    @SuppressWarnings({"PointlessBitwiseExpression", "fallthrough"})
    private void handleSystemPacket(@NonNull UserProfile user, byte[] payload) {
        // The layout matches sendSystemMessage: the opcode at 0, the summed int at 1 to 4, the
        // type at 5 to 8 and UTF-16LE text from 9 on. With no text bytes, nothing is reported.
        if (payload.length <= 9) {
            return;
        }
        String text = null;
        try {
            // If the charset is rejected, text stays null and the default branch then reports
            // nothing.
            text = new String(payload, 9, payload.length - 9, "UTF-16LE");
        } catch (UnsupportedEncodingException ignore) {
        }
        // Assembles the type from bytes 5 to 8 in little-endian order; for example, bytes 07 00 00
        // 00 give 7, which is typeJoin.
        int messageType = (payload[8] << 24) |
                (payload[7] << 16) |
                (payload[6] << 8) |
                payload[5];
        switch (messageType) {
            // Replaces the received text with a fixed upgrade prompt and falls through into
            // default, which reports it as a system message.
            case MessageTypes.typeError:
                text = "Please, upgrade your Solmeria to latest version.";
            default:
                if (text != null) {
                    listener.onSystemMessage(user, text);
                }
                break;
            case MessageTypes.typeJoin:
                // Takes the characters after the first join marker, up to the next space or the
                // end of the text; "go solmeria:join:lobby now" yields "lobby". Join texts without
                // the marker are dropped.
                if (!TextUtils.isEmpty(text) && text.contains("solmeria:join:")) {
                    int start = text.indexOf("solmeria:join:") + "solmeria:join:".length();
                    int end = start;
                    while (end < text.length() && text.charAt(end) != ' ') {
                        ++end;
                    }
                    String channel = text.substring(start, end);
                    listener.onJoinNotice(user, channel);
                }
                break;
        }
    }

    private void handleUserEvent(@NonNull UserProfile user, byte[] payload, int flags) {
        // Needs the opcode plus two four-byte little-endian ints; any bytes after the ninth are
        // ignored.
        if (payload.length < 9) {
            return;
        }
        ByteBuffer eventBuffer = ByteBuffer.wrap(payload);
        eventBuffer.order(ByteOrder.LITTLE_ENDIAN);
        eventBuffer.rewind();
        // Skips the opcode byte. The first int is passed as userId and the second as the type,
        // while onUserEvent takes the type before the userId.
        eventBuffer.position(1);
        int userId = eventBuffer.getInt();
        int eventType = eventBuffer.getInt();
        listener.onUserEvent(user, eventType, userId, (flags & 0x2) != 0);
    }

    public void sendSystemNotice(@NonNull UserProfile recipient, @NonNull String message) {
        sendSystemMessage(recipient, MessageTypes.typeNotice, message);
    }

    /**
     * Hidden recipients get a binary frame made of the opcode, the sum of the body's UTF-16 code
     * units read as signed little-endian shorts, the type and the body bytes. Other recipients get
     * text such as "SYSTEM:MESSAGE 0017" followed directly by the body, which is the form
     * typeNotice (17) produces.
     */
    public void sendSystemMessage(@NonNull UserProfile recipient, int type,
                                  @NonNull String body) {
        ChunkRequest request = new ChunkRequest(recipient.getName());
        if (recipient.isHidden()) {
            byte[] bodyBytes = new byte[0];
            try {
                // If the charset is rejected, the body stays empty and the frame holds only the
                // nine header bytes.
                bodyBytes = body.getBytes("UTF-16LE");
            } catch (UnsupportedEncodingException ignore) {
            }
            byte[] arr = new byte[1 + 4 + 4 + bodyBytes.length];
            ByteBuffer buf = ByteBuffer.wrap(arr);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            buf.rewind();
            buf.put(Opcodes.opcodeSystemMessage);
            ByteBuffer bodyBuf = ByteBuffer.wrap(bodyBytes);
            bodyBuf.order(ByteOrder.LITTLE_ENDIAN);
            int sum = 0;
            // UTF-16LE output always has an even length, so getShort never reads past the limit,
            // and the int sum wraps on overflow. For the body "A", the bytes 41 00 read as 65.
            while (bodyBuf.position() < bodyBuf.limit()) {
                sum += bodyBuf.getShort();
            }
            buf.putInt(sum);
            buf.putInt(type);
            buf.put(bodyBytes);
            request.setPayload(arr);
            sender.sendBinary(request);
        } else {
            String text = String.format("%s %04d", systemPrefix, type) + body;
            request.setLabel(text);
            sender.sendText(request);
        }
    }

    /**
     * Kinds other than TEXT and STICKER are not sent.
     */
    public void sendChatEntry(@NonNull UserProfile target, @NonNull MessageBody message,
                              int flags, int timestamp) {
        switch (message.getKind()) {
            case TEXT:
                sender.sendText(new ChunkRequest(target.getName(), message.getText(),
                        flags, timestamp));
                break;
            case STICKER:
                sender.sendBinary(new ChunkRequest(target.getName(),
                        buildPacket(message.getStickerX(), message.getStickerY()), flags, timestamp));
                break;
        }
    }

    @NonNull
    private byte[] buildPacket(long x, long y) {
        ByteBuffer buf = ByteBuffer.allocate(9);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.rewind();
        buf.put(Opcodes.opcodeUserEvent);
        buf.putInt((int) y);
        buf.putInt((int) x);
        return buf.array();
    }

    /**
     * flags selects the listener method, and unhandled flag values are ignored. For flags 3, 9 and
     * 10, the code 0xFFFFFF80 marks a text event, which goes first to the TextCallback and then to
     * the listener.
     */
    private void processEvent(@NonNull ActionParams params) {
        int eventCode = params.getCode();
        int extra = params.getExtra();
        int flags = params.getFlags();

        switch (flags) {
            case 0:
                listener.onEventCode(eventCode);
                break;
            case 1:
                listener.onChannelChange(eventCode);
                break;
            case 3:
                if (eventCode == 0xFFFFFF80) {
                    callback.onSystemText(params.getText());
                    listener.onNamedValue(params.getText(), extra);
                } else {
                    listener.onEventPair(eventCode, extra);
                }
                break;
            case 6:
                listener.onVolume(eventCode);
                break;
            case 8:
                listener.onChannelPair(eventCode, extra);
                break;
            case 9:
                if (eventCode == 0xFFFFFF80) {
                    callback.onSystemText(params.getText());
                    listener.onServerText(params.getText());
                } else {
                    listener.onModeChange(eventCode);
                }
                break;
            case 10:
                if (eventCode == 0xFFFFFF80) {
                    callback.onSystemText(params.getText());
                    listener.onNotice(params.getText());
                } else {
                    listener.onStatusCode(eventCode);
                }
                break;
        }
    }

    /**
     * onEvent and onRawEvent are handled identically.
     */
    public void onEvent(@NonNull ActionParams params) {
        processEvent(params);
    }

    public void onRawEvent(@NonNull ActionParams params) {
        processEvent(params);
    }

    /**
     * Requires strictly more than the 14 prefix characters, so a message equal to the prefix alone
     * is not treated as a system message.
     */
    private boolean isSystemMessage(@NonNull String message) {
        return message.length() > 14 && message.substring(0, 14).equals(systemPrefix);
    }

    private interface Opcodes {
        byte opcodePing = 0x50;
        byte opcodeSystemMessage = 0x51;
        byte opcodeUserEvent = 0x55;

        byte opcodeRawPacket = 0x52;
        byte opcodeSeven = -7;
        byte opcodeSix = -6;
        byte opcodeFive = -5;
        byte opcodeFour = -4;
        byte opcodeThree = -3;
        byte opcodeTwo = -2;
    }

    private interface FrameConstants {
        int chatFrameLimit = 2;
    }

    private interface MessageTypes {
        int typeAck = 1;
        int typeUnmute = 2;
        int typeLeave = 3;
        int typeKick = 4;
        int typeBan = 5;
        int typeMute = 6;
        int typeJoin = 7;
        int typeBroadcast = 8;
        int typeWhisper = 9;
        int typeError = 0x10;
        int typeNotice = 0x11;
        int typeServerInfo = 0x12;
    }

    /**
     * Callbacks run synchronously on the thread that calls into the handler.
     */
    public interface Listener {
        void onUserEvent(@NonNull UserProfile user, int type, int userId, boolean dtls);

        void onSystemMessage(@NonNull UserProfile user, @NonNull String message);

        void onChatMessage(@NonNull UserProfile user, @NonNull String message, boolean dtls);

        void onEventCode(int eventCode);

        void onChannelChange(int eventCode);

        void onEventPair(int eventCode, int extra);

        void onChannelPair(int eventCode, int extra);

        void onStatusCode(int eventCode);

        void onVolume(int eventCode);

        void onNamedValue(@NonNull String name, int value);

        void onModeChange(int eventCode);

        void onServerText(String text);

        void onNotice(@NonNull String text);

        void onJoinNotice(@NonNull UserProfile sender, @NonNull String message);
    }

    public interface PacketSink {
        void sendText(@NonNull ChunkRequest textMessage);

        void sendBinary(@NonNull ChunkRequest binaryMessage);
    }

    public interface TextCallback {
        void onSystemText(@NonNull String text);
    }

    private class NullListener implements Listener {
        @Override
        public void onUserEvent(@NonNull UserProfile user, int type, int userId, boolean dtls) {

        }

        @Override
        public void onSystemMessage(@NonNull UserProfile user, @NonNull String message) {

        }

        @Override
        public void onChatMessage(@NonNull UserProfile user, @NonNull String message,
                                  boolean dtls) {

        }

        @Override
        public void onEventCode(int eventCode) {

        }

        @Override
        public void onChannelChange(int eventCode) {

        }

        @Override
        public void onEventPair(int eventCode, int extra) {

        }

        @Override
        public void onChannelPair(int eventCode, int extra) {

        }

        @Override
        public void onStatusCode(int eventCode) {

        }

        @Override
        public void onVolume(int eventCode) {

        }

        @Override
        public void onNamedValue(@NonNull String name, int value) {

        }

        @Override
        public void onModeChange(int eventCode) {

        }

        @Override
        public void onServerText(String text) {

        }

        @Override
        public void onNotice(@NonNull String text) {

        }

        @Override
        public void onJoinNotice(@NonNull UserProfile sender, @NonNull String message) {

        }
    }

    private class NullCallback implements TextCallback {
        @Override
        public void onSystemText(@NonNull String text) {

        }
    }
}
