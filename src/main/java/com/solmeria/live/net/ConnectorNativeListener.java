/*
 * Callback target that Connector passes to its native init; each method forwards its arguments
 * unchanged to the matching Connector handler, tying native events to Connector's listeners and
 * sink. It holds its Connector for its whole life.
 */
package com.solmeria.live.net;

import com.solmeria.live.Keep;

@Keep
public class ConnectorNativeListener {

    private final Connector connector;

    public ConnectorNativeListener(Connector connector) {
        this.connector = connector;
    }

    @Keep
    private void fireConnectStatus(int connstatus, int reason, int reconnectTime) {
        connector.onConnectStatus(connstatus, reason, reconnectTime);
    }

    @Keep
    private void fireAudioFormat(AudioFormat audioformat) {
        connector.onAudioFormat(audioformat);
    }

    @Keep
    private void fireVideoFormat(VideoFormat videoformat) {
        connector.onVideoFormat(videoformat);
    }

    @Keep
    private void fireMediaFrame(MediaFrame mediaFrame) {
        connector.onMediaFrame(mediaFrame);
    }

    @Keep
    void fireDesiredBitrate(int bitrate, int time){
        connector.onDesiredBitrate(bitrate, time);
    }

    @Keep
    private void firePacket(int type, byte[] data){
        connector.onPacket(type, data);
    }

    @Keep
    private MediaFrame reusedFrame(int capacity){

        // Returns the sink's reusable frame or a newly allocated one of the given capacity, as
        // decided in Connector.obtainFrame.
        return connector.obtainFrame(capacity);
    }

    @Keep
    private void fireLastMediaFrameTimeStamp(long lastTimestamp){
        connector.onLastTimestamp(lastTimestamp);
    }
}
