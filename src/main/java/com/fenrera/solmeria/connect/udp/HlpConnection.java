package com.fenrera.solmeria.connect.udp;

import android.util.Log;

import com.fenrera.solmeria.service.Tags;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Hlp connection over UDP.
 *
 * Every packet starts with an int type:
 *
 * 34: hlp packet register 35: hlp packet authorized 36: hlp packet status
 * 37: hlp packet status ok 38: hlp packet status dead 39: hlp packet close
 * session 41: hlp packet linked to 42: hlp packet transmit
 */
public class HlpConnection extends DatagramTransport<HlpConnectionHost> {

    /** Logger tag */
    private static final String TAG = Tags.NETWORK_TAG + "." + HlpConnection.class.getSimpleName();

    private static final int TYPE_TRANSMIT = 42;

    private static final int STAGE_IDLE = 0;
    private static final int STAGE_LOGON_REQUEST_SENT = 1;
    private static final int STAGE_LOGGED_ON = 2;

    static String stageName(int stage) {
        switch (stage) {
            case STAGE_IDLE: return ("hlpStageIdle");
            case STAGE_LOGON_REQUEST_SENT: return ("hlpStageLogonRequestSent");
            case STAGE_LOGGED_ON: return ("hlpStageLoggedOn");
            default: return (String.valueOf(stage));
        }
    }

    private static final int TYPE_REGISTER = 34;
    private static final int TYPE_AUTHORIZED = 35;
    private static final int TYPE_STATUS = 36;
    private static final int TYPE_STATUS_OK = 37;
    private static final int TYPE_STATUS_DEAD = 38;
    private static final int TYPE_CLOSE_SESSION = 39;
    private static final int TYPE_LINKED_TO = 41;

    static String typeName(int type) {
        switch (type) {
            case TYPE_REGISTER: return ("hlpPacketRegister");
            case TYPE_AUTHORIZED: return ("hlpPacketAuthorized");
            case TYPE_TRANSMIT: return ("hlpPacketTransmit");
            case TYPE_STATUS: return ("hlpPacketStatus");
            case TYPE_STATUS_OK: return ("hlpPacketStatusOk");
            case TYPE_STATUS_DEAD: return ("hlpPacketStatusDead");
            case TYPE_CLOSE_SESSION: return ("hlpPacketCloseSession");
            case TYPE_LINKED_TO: return ("hlpPacketLinkedTo");
            default: return (String.valueOf(type));
        }
    }

    /** Connection stage */
    private int stage = STAGE_IDLE;

    private long deadline = 0;
    private long nextSendTime = 0;
    private long sessionExpiry = 0;
    private String logonName = "";
    private byte[] logonNameBytes = null;
    private byte[] token = null;

    public HlpConnection(HlpConnectionHost h, InetSocketAddress address, String user, byte[] data) {
        super(h, address);

        this.logonName = user;
        this.token = data;
        this.flags = 0;
        this.useSequenceHeader = true;
        try {
            this.logonNameBytes = this.logonName.getBytes("UTF8");
        } catch (Exception exc) {}
    }

    /**
     * Sends the register packet: type 34, the token and the logon name.
     */
    private boolean sendRegister() {
        ByteBuffer buffer = DatagramTransport.allocateLittleEndian(
            4 + this.token.length + this.logonNameBytes.length);

        buffer.putInt(TYPE_REGISTER);
        buffer.put(this.token);
        buffer.put(this.logonNameBytes);

        boolean res = true;
        try {
            sendTo(buffer, remoteAddress);
        } catch (IOException exc) {
            res = false;
        }
        return res;
    }

    private boolean sendStatus() {
        ByteBuffer buffer = DatagramTransport.allocateLittleEndian(4);
        buffer.putInt(TYPE_STATUS);

        boolean res = true;
        try {
            sendTo(buffer, remoteAddress);
        } catch (IOException exc) {
            res = false;
        }
        return res;
    }

    @Override
    public boolean open() {
        if (super.open()) {
            open = true;
            nextSendTime = System.currentTimeMillis() + 500;
            deadline = System.currentTimeMillis() + 15000;
            sendRegister();
            stage = STAGE_LOGON_REQUEST_SENT;
        }
        return open;
    }

    @Override
    int getProtocolType() {
        return TYPE_TRANSMIT;
    }

    @Override
    public long nextWakeTime() {
        long result = -1;
        if (stage == STAGE_LOGON_REQUEST_SENT) {
            if (deadline < System.currentTimeMillis()) {
                return result;
            }
            if (nextSendTime < System.currentTimeMillis()) {
                sendRegister();
                nextSendTime = System.currentTimeMillis() + 500;
            }
            result = nextSendTime;
        }
        else if (stage == STAGE_LOGGED_ON) {
            if (sessionExpiry < System.currentTimeMillis()) {
                return result;
            }
            if (nextSendTime < System.currentTimeMillis()) {
                sendStatus();
                nextSendTime = System.currentTimeMillis() + 500;
            }
            result = nextSendTime;
        }
        else {
            // if stage is idle
            result = System.currentTimeMillis() + 1000;
        }

        return result;
    }

    @Override
    public void onReadable() {
        try {
            ((Buffer) receiveBuffer).rewind();

            InetSocketAddress address = (InetSocketAddress)channel.receive(receiveBuffer);
            if (address == null) {
                if (stage == STAGE_LOGGED_ON) {
                    droppedCount++;
                    if (droppedCount > 10) {
                    }
                }
                return;
            }
            // Check data length
            int dataLength = receiveBuffer.position();
            if (dataLength <= 0) return;

            if (stage == STAGE_LOGGED_ON) {
                droppedCount = 0;
                sessionExpiry = System.currentTimeMillis() + 1000;
            }

            if (dataLength < 4) return;

            ((Buffer) receiveBuffer).rewind();
            int header = receiveBuffer.getInt();

            switch (header) {
                case TYPE_LINKED_TO: {
                    remoteAddress = address;
                    sessionExpiry = System.currentTimeMillis() + 10000;
                    nextSendTime = System.currentTimeMillis() + 2500;
                    deadline = System.currentTimeMillis() + 10000;
                    droppedCount = 0;

                    stage = STAGE_LOGGED_ON;

                    // Notify, that we are connected
                    if (listener != null) listener.onConnected(this);
                }
                break;

                case TYPE_TRANSMIT: {
                    if (stage != STAGE_LOGGED_ON) break;

                    if (dataLength > 4) {
                        processIncoming(dataLength - 4);
                    }
                }
                break;
            }

        } catch (Throwable t) {
            Log.e(TAG, "", t);
        }
    }

}
