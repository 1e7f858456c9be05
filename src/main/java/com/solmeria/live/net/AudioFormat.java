/*
 * Plain holder for an audio stream's sample rate, codec, channel count, bits per channel and
 * bitrate, passed to Connector.sendAudioFormat and delivered back through
 * ConnectorNativeListener.fireAudioFormat. create fills all five fields in one call, and matches
 * compares two formats field by field.
 */
package com.solmeria.live.net;

import android.support.annotation.Nullable;

import com.solmeria.live.Keep;

@Keep
public class AudioFormat {

    /**
     * Codec values for codectype; a format built with the no-argument constructor has codectype 0,
     * which is CODEC_NONE.
     */
    static public final int CODEC_NONE = 0;
    static public final int CODEC_DEFAULT = 1;

    /**
     * Arguments map one to one to the setters; no value is checked, so zero or negative numbers
     * are stored as given.
     */
    public static AudioFormat create(int samplerate, int codectype, int channelscount, int bitsperchannel, int bitrate) {
        AudioFormat audioFormat = new AudioFormat();
        audioFormat.setSamplerate(samplerate);
        audioFormat.setCodectype(codectype);
        audioFormat.setChannelscount(channelscount);
        audioFormat.setBitsperchannel(bitsperchannel);
        audioFormat.setBitrate(bitrate);
        return audioFormat;
    }

    @Keep
    private int samplerate;
    @Keep
    private int codectype;
    @Keep
    private int channelscount;
    @Keep
    private int bitsperchannel;
    @Keep
    private int bitrate;

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public int getCodectype() {
        return codectype;
    }

    public void setCodectype(int codectype) {
        this.codectype = codectype;
    }

    public int getChannelscount() {
        return channelscount;
    }

    public void setChannelscount(int channelscount) {
        this.channelscount = channelscount;
    }

    public int getBitsperchannel() {
        return bitsperchannel;
    }

    public void setBitsperchannel(int bitsperchannel) {
        this.bitsperchannel = bitsperchannel;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * True only when other is non-null and all five fields are equal; for example 44100 Hz, 2
     * channels, 16 bits at 64000 against the same at 96000 gives false because only the bitrate
     * differs.
     */
    public boolean matches(@Nullable AudioFormat other) {
        return other != null
                && this.samplerate == other.samplerate
                && this.codectype == other.codectype
                && this.channelscount == other.channelscount
                && this.bitsperchannel == other.bitsperchannel
                && this.bitrate == other.bitrate;
    }

    @Keep
    public AudioFormat() {
    }

    @Override
    public String toString() {
        return "";
    }
}
