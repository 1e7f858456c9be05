package com.fenrera.solmeria.connect.udp;

import android.util.Log;

import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.room.model.StreamStatus;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Cfs connection over UDP.
 *
 * Stages: 0 idle, 1 register request sent, 2 work mode.
 *
 * Every packet starts with an int type:
 * 0 send request, 1 work request, 2 work request accepted,
 * 3 work request accepted (reply), 4 ping, 5 work data, 6 alternate work data.
 */
public class CfsConnection extends DatagramTransport<ConnectorListener> {

    /** Logger tag */
    private static final String TAG3 = Tags.NETWORK_TAG + "." + CfsConnection.class.getSimpleName();

    private static final int STAGE_IDLE = 0;
    private static final int STAGE_REGISTER_SENT = 1;
    private static final int STAGE_WORK_MODE = 2;

    private int stage = STAGE_IDLE;

    static String stageName(int stage) {
        switch (stage) {
            case STAGE_IDLE: return ("cfsStageIdle");
            case STAGE_REGISTER_SENT: return ("cfsStageRegisterRequestSent");
            case STAGE_WORK_MODE: return ("cfsStageWorkModeChannel");
            default: return (String.valueOf(stage));
        }
    }

    private static final int TYPE_SEND_REQUEST = 0;
    private static final int TYPE_WORK_REQUEST = 1;
    private static final int TYPE_WORK_REQUEST_ACCEPTED = 2;
    private static final int TYPE_WORK_REQUEST_ACCEPTED_RE = 3;
    private static final int TYPE_PING = 4;
    protected static final int TYPE_WORK = 5;
    protected static final int TYPE_ALT = 6;

    static String typeName(int type) {
        switch (type) {
            case TYPE_SEND_REQUEST: return ("cfsTypeSendRequest");
            case TYPE_WORK_REQUEST: return ("cfsTypeWorkRequest");
            case TYPE_WORK_REQUEST_ACCEPTED: return ("cfsTypeWorkRequestAccepted");
            case TYPE_WORK_REQUEST_ACCEPTED_RE: return ("cfsTypeWorkRequestAcceptedRe");
            case TYPE_PING: return ("cfsTypePing");
            case TYPE_WORK: return ("cfsTypeWork");
            case TYPE_ALT: return ("cfsTypeAlt");
            default: return (String.valueOf(type));
        }
    }

    private boolean accepted = false;
    private long deadline;
    private long nextSendTime;
    // Session data expiry time
    private long sessionExpiry;

    public CfsConnection(ConnectorListener cl, StreamStatus status) {
        super(cl, new InetSocketAddress(status.getId(), status.version));
        this.flags = 1;
    }

    @Override
    public long nextWakeTime() {
        long result = -1;
        switch (stage) {
            case STAGE_REGISTER_SENT: {
                // if timed out
                if (deadline < System.currentTimeMillis()) {
                    result = -1;
                    break;
                }
                if (nextSendTime < System.currentTimeMillis()) {
                    sendStage(TYPE_SEND_REQUEST);
                    nextSendTime = System.currentTimeMillis() + 500;
                }
                result = System.currentTimeMillis() + 500;
            }
            break;

            case STAGE_WORK_MODE: {
                if (sessionExpiry < System.currentTimeMillis()) {
                    result = -1;
                    break;
                }
                if (nextSendTime < System.currentTimeMillis()) {
                    if (!accepted) {
                        // If ping not accepted by the host
                        if (deadline < System.currentTimeMillis()) return -1;
                        else sendStage(TYPE_WORK_REQUEST_ACCEPTED);
                    }
                    // Send ping
                    sendStage(TYPE_PING);
                    nextSendTime = System.currentTimeMillis() + 500;
                }
                result = System.currentTimeMillis() + 5000;
            }
            break;

            default:
                result = System.currentTimeMillis() + 500;
            break;
        }
        return result;
    }

    /**
     * Packets from the host:
     *
     * - 1: work-request - in the register stage, answered with 2 and switches
     * to work mode - 2: work-request-accepted - answered with 3 in work mode
     * - 3: work-request-accepted-re - marks the request as accepted
     * - 5, 6: work - received data is processed
     */
    @Override
    public void onReadable() {
        try {
            ((Buffer) receiveBuffer).rewind();

            InetSocketAddress address = (InetSocketAddress)channel.receive(receiveBuffer);
            if (address == null) {
                if (stage == STAGE_WORK_MODE) {
                    droppedCount++;
                    if (droppedCount > 10) {
                    }
                }
                return;
            }

            // Ok, we got something
            int dataLength = receiveBuffer.position();
            if (dataLength <= 0) return;

            if (stage == STAGE_WORK_MODE) {
                droppedCount = 0;
                sessionExpiry = System.currentTimeMillis() + 80000;
            }

            if (dataLength < 4) return;

            ((Buffer) receiveBuffer).rewind();
            int header = receiveBuffer.getInt();

            switch (header) {
                // Respond to the host and start talking data
                case TYPE_WORK_REQUEST: {
                    if (stage != STAGE_REGISTER_SENT) break;
                    sendStage(TYPE_WORK_REQUEST_ACCEPTED);

                    remoteAddress = address;
                    sessionExpiry = System.currentTimeMillis() + 20000;
                    nextSendTime = System.currentTimeMillis() + 500;
                    deadline = System.currentTimeMillis() + 20000;
                    droppedCount = 0;

                    accepted = false;
                    stage = STAGE_WORK_MODE;

                    // Notify, that we connected
                    if (listener != null) listener.onConnected(this);
                }
                break;

                // Answer the accepted request
                case TYPE_WORK_REQUEST_ACCEPTED: {
                    if (stage == STAGE_WORK_MODE) sendStage(TYPE_WORK_REQUEST_ACCEPTED_RE);
                }
                break;

                case TYPE_WORK_REQUEST_ACCEPTED_RE: {
                    accepted = true;
                }
                break;

                // Transmit data further
                case TYPE_WORK:
                case TYPE_ALT: {
                    if (stage != STAGE_WORK_MODE) break;

                    if (!open) break;

                    if (dataLength > 4) {
                        processIncoming(dataLength - 4);
                    }
                }
                break;
            }

        } catch (Throwable t) {
            Log.e(TAG3, "", t);
        }
    }

    @Override
    public void onWritable() {
    }

    @Override
    int getProtocolType() {
        return TYPE_ALT;
    }

    @Override
    public boolean open() {
        if (super.open()) {
            open = true;
            accepted = false;
            stage = STAGE_REGISTER_SENT;

            sessionExpiry = 0;
            nextSendTime = System.currentTimeMillis() + 500;
            deadline = System.currentTimeMillis() + 5000;

            return sendStage(TYPE_SEND_REQUEST);
        }
        return open;
    }

    private boolean sendStage(int stage) {
        ByteBuffer buffer = DatagramTransport.allocateLittleEndian(4);
        buffer.putInt(stage);

        boolean res = true;
        try {
            sendTo(buffer, remoteAddress);
        } catch (IOException exc) {
            res = false;
        }
        return res;
    }

}
