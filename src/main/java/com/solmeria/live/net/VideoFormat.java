/*
 * Plain holder for a video stream's frame rate, codec, size, rotation and bitrate, sent through
 * Connector.sendVideoFormat and received through ConnectorNativeListener.fireVideoFormat.
 * fromMediaFormat builds one from an Android MediaFormat, and matches compares two formats field
 * by field.
 */
package com.solmeria.live.net;

import android.media.MediaFormat;
import android.support.annotation.Nullable;

import com.solmeria.live.Keep;

@Keep
public class VideoFormat {

    static public final int CODEC_NONE = 0;
    static public final int CODEC_DEFAULT = 1;

    /**
     * Rotation values in degrees; setRotation accepts any int without checking it against these.
     */
    static public final int ROTATION_0 = 0;
    static public final int ROTATION_90 = 90;
    static public final int ROTATION_180 = 180;
    static public final int ROTATION_270 = 270;

    public static VideoFormat fromMediaFormat(MediaFormat mediaformat) {
        VideoFormat videoformat = new VideoFormat();
        // Only the codec, width and height are set; framerate, rotation and bitrate stay 0.
        videoformat.setCodectype(CODEC_DEFAULT);
        videoformat.setWidth(mediaformat.getInteger("width"));
        videoformat.setHeight(mediaformat.getInteger("height"));
        return videoformat;
    }

    @Keep
    private int framerate;
    @Keep
    private int codectype;
    @Keep
    private int width;
    @Keep
    private int height;
    @Keep
    private int rotation;
    @Keep
    private int bitrate;

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public int getCodectype() {
        return codectype;
    }

    public void setCodectype(int codectype) {
        this.codectype = codectype;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public boolean matches(@Nullable VideoFormat other) {
        // True only when other is non-null and all six fields are equal; a 1280x720 format at
        // rotation 90 does not match the same format at rotation 0, and a format from
        // fromMediaFormat matches only one whose framerate, rotation and bitrate are also 0.
        return (other != null) && (this.framerate == other.framerate) && (this.codectype == other.codectype)
                && (this.width == other.width) && (this.height == other.height)
                && (this.rotation == other.rotation) && (this.bitrate == other.bitrate);
    }

    @Override
    public String toString() {
        return "";
    }
}
