/*
 * One unit of encoded media (intra, video or audio) with its bytes, valid length, timestamp and
 * duration. Factory methods set the type, the capacity constructor preallocates a buffer whose
 * whole length counts as valid, and copy produces an independent frame holding only the valid
 * bytes. datalength may be smaller than data.length when a reused buffer holds a shorter frame.
 */
package com.solmeria.live.net;

import android.support.annotation.NonNull;

import com.solmeria.live.Keep;

@Keep
public class MediaFrame {
    static public final int TYPE_INTRA = 0;
    static public final int TYPE_VIDEO = 1;
    static public final int TYPE_AUDIO = 2;

    static public native long timestamp();

    //media frame type
    @Keep
    private int type;
    //frame
    @Keep
    private byte[] data;
    /**
     * Count of valid bytes in data; copy relies on it not exceeding data.length.
     */
    @Keep
    private int datalength;
    //timestamp in ns
    @Keep
    private long timestamp;
    @Keep
    private long duration;

    @SuppressWarnings("NullableProblems")
    public static @NonNull MediaFrame createVideoFrame() {
        // Starts with an empty array and datalength 0; the bytes are set later through setData and
        // setDatalength.
        MediaFrame mediaframe = new MediaFrame();
        mediaframe.type = TYPE_VIDEO;
        mediaframe.data = new byte[0];
        return mediaframe;
    }

    public static @NonNull MediaFrame createAudioFrame(byte[] data, long duration) {
        MediaFrame audioframe = new MediaFrame();
        audioframe.type = TYPE_AUDIO;
        audioframe.data = data;
        // A null array gives datalength 0 instead of a NullPointerException.
        audioframe.datalength = data != null ? data.length : 0;
        audioframe.duration = duration;
        return audioframe;
    }

    @SuppressWarnings("NullableProblems")
    public static @NonNull MediaFrame createIntraFrame() {
        MediaFrame mediaFrame = new MediaFrame();
        mediaFrame.type = TYPE_INTRA;
        mediaFrame.data = new byte[0];
        return mediaFrame;
    }

    public MediaFrame(int capacity) {
        this.datalength = capacity;
        data = new byte[capacity];
    }

    public MediaFrame() {
    }

    public int getDatalength() {
        return datalength;
    }

    public void setDatalength(int datalength) {
        this.datalength = datalength;
    }

    public int getType() {
        return type;
    }

    public char getTypeChar(){
        // Types outside the three constants fall back to 'V', so type 7 prints as a video frame.
        char typeChar='V';
        switch(type) {
            case MediaFrame.TYPE_INTRA:
                typeChar='I';
                break;
            case MediaFrame.TYPE_VIDEO:
                typeChar='V';
                break;
            case MediaFrame.TYPE_AUDIO:
                typeChar='A';
                break;
        }
        return typeChar;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTimestampMillis() {
        // Integer division truncates: 1,999,999 ns gives 1 ms.
        return timestamp/1000000;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isVideoFrame(){
        return getType()==TYPE_INTRA || getType()==TYPE_VIDEO;
    }

    public MediaFrame copy(){
        MediaFrame copy = new MediaFrame();
        copy.setType(this.getType());
        copy.setTimestamp(this.getTimestamp());
        copy.setDuration(this.getDuration());

        // Only the first datalength bytes are copied; if datalength exceeds the array length,
        // System.arraycopy throws IndexOutOfBoundsException.
        int size = getDatalength();
        byte[] data = new byte[size];

        System.arraycopy(this.getData(),0, data,0,size);

        copy.setData(data);
        copy.setDatalength(size);
        return copy;
    }

    public void ensureCapacity(int capacity) {
        // Reallocation discards the old contents and leaves datalength unchanged, so callers must
        // refill data and reset datalength; an array that is already large enough is kept as is.
        if ((data == null) || (data.length < capacity))
            data = new byte[capacity];
    }

    @Override
    public String toString() {
        return "";
    }
}
