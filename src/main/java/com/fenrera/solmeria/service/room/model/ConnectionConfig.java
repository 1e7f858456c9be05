/*
 * Holds the settings for one network connection as mutable fields whose defaults are zero, false,
 * empty strings and a four-slot zero array. Every setter except setResolution returns this, so
 * calls can be chained. NetworkClient reads the name and the resolution from the instance it was
 * built with.
 */
package com.fenrera.solmeria.service.room.model;

import com.fenrera.solmeria.ClassNames;

public class ConnectionConfig {
    /**
     * Starts as four zeros and becomes null only through setResolution(null); the getter hands out
     * this same array, so writing into the returned array changes the config.
     */
    private int[] resolution = new int[4];
    private String name = "";
    private byte codec = 0;
    private byte quality = 0;
    private boolean secure = false;
    private boolean muted = false;
    private byte priority = 0;
    private byte order = 0;
    /**
     * Stored as a Java short, so only -32768 to 32767 fit; a caller narrowing a larger int port
     * gets a wrapped value, e.g. 40000 becomes -25536.
     */
    private short port = 0;
    private String host = "";
    private int width = 0;
    private int height = 0;
    private int index = 0;

    public int[] getResolution() {
        return resolution;
    }

    /**
     * A four-element array is copied into the existing array (a new one after a null clear), so
     * later changes to the argument do not reach this config. Null clears it; any other length is
     * ignored and the old values stay.
     */
    public void setResolution(final int[] res) {
        if (res == null) {
            resolution = null;
        } else if (res.length == 4) {
            if (resolution == null) {
                resolution = new int[4];
            }
            System.arraycopy(res, 0, resolution, 0, 4);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Setters like this one return the same instance, so a config can be built as new
     * ConnectionConfig().setName(n).setPort(p); setResolution returns void and cannot be chained.
     */
    public ConnectionConfig setName(String name) {
        this.name = name;
        return this;
    }

    public byte getCodec() {
        return codec;
    }

    public ConnectionConfig setCodec(byte codec) {
        this.codec = codec;
        return this;
    }

    public byte getQuality() {
        return quality;
    }

    public ConnectionConfig setQuality(byte quality) {
        this.quality = quality;
        return this;
    }

    public boolean isSecure() {
        return secure;
    }

    public ConnectionConfig setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public boolean isMuted() {
        return muted;
    }

    public ConnectionConfig setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public byte getPriority() {
        return priority;
    }

    public ConnectionConfig setPriority(byte priority) {
        this.priority = priority;
        return this;
    }

    public byte getOrder() {
        return order;
    }

    public ConnectionConfig setOrder(byte order) {
        this.order = order;
        return this;
    }

    public short getPort() {
        return port;
    }

    public ConnectionConfig setPort(short port) {
        this.port = port;
        return this;
    }

    public String getHost() {
        return host;
    }

    public ConnectionConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ConnectionConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ConnectionConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public ConnectionConfig setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }
}
