package com.fenrera.solmeria.connect.udp;

import com.fenrera.solmeria.service.Tags;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MediaReassembler {

    /** Logger tag */
    static final String TAG = Tags.NETWORK_TAG + "." + MediaReassembler.class.getSimpleName();

    ArrayList<MediaFrame> frames = new ArrayList<>();
    long nextFrameId = 0;

    public void reset() {
        frames.clear();
        nextFrameId = 0;
    }

    private MediaFrame findFrame(long id) {
        MediaFrame result = null;
        for (int i = 0; i < frames.size(); i++) {
            MediaFrame frame = frames.get(i);
            if (frame.getTimestamp() == id) {
                result = frame;
                break;
            }
        }
        return result;
    }

    public MediaFrame addPacket(ByteBuffer data, int dataLength) {
        MediaFrame result = null;
        try {
            PeerInfo header = new PeerInfo();

            header.readFrom(data);
            dataLength -= PeerInfo.getSize();

            MediaFrame frame = findFrame(header.roomId);

            if (frame == null) {
                // Ignore packets from past
                if (header.roomId < nextFrameId) return null;
                frame = new MediaFrame(header);
                frames.add(frame);
            }

            frame.addPart(data, dataLength, header.localAddress);

            if (frame.isComplete()) {
                if (frame.getTimestamp() < nextFrameId) {
                    result = null;
                } else {
                    result = frame;

                    // Next frame should have index higher than this one.
                    nextFrameId = frame.getTimestamp() + 1;
                    // Traverse array of frames, removing all frames, that
                    // have index lower than the processed one
                    int i = frames.size();
                    while (i > 0) {
                        MediaFrame frame2 = frames.get(i - 1);
                        if (frame2.getTimestamp() < nextFrameId) {
                            frames.remove(i - 1);
                        }
                        i--;
                    }
                }
            }
        } catch (Exception exc) {
            result = null;
        }
        return result;
    }
}
