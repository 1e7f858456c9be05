/*
 * Holds one media endpoint as a packed addressInfo string plus a numeric port, connection id and
 * connection cookie. The string is decoded lazily: each parsed getter calls parseAddressInfo,
 * which splits it on ';' into address, direction, bitrate, sample rate, channel count and frame
 * size. It then empties addressInfo so that later calls reuse the parsed values. setAddressInfo
 * stores a new string, which the next parsed getter decodes afresh.
 */
package com.fenrera.solmeria.nwsdk.room.old;

import com.fenrera.solmeria.nwsdk.annotation.ExposedApi;

import java.util.StringTokenizer;

@ExposedApi
public class NwRoomMediaConnectInfo
{
    public static final String audioInTag = "AIN";
    public static final String videoInTag = "VIN";
    private static final String separator = ";";
    private static final String audioOutTag = "AOUT";
    private static final String videoOutTag = "VOUT";

    @ExposedApi private String addressInfo = "";
    @ExposedApi private int port = 0;
    @ExposedApi private long connectionId = 0;
    @ExposedApi private long connectionCookie = 0;

    private String address = "";
    private String direction = "";
    private int bitrate = 0;
    private int sampleRate = 0;
    private int channelCount = 0;
    private int frameSize = 0;
    
    @ExposedApi
    private NwRoomMediaConnectInfo()
    {
    }
    
    public String getAddress()
    {
        this.parseAddressInfo();
        return this.address;
    }
    
    public int getPort()
    {
        return this.port;
    }

    public void setAddressInfo(final String address)
    {
        this.addressInfo = address;
    }

    public String getDirection()
    {
        this.parseAddressInfo();
        return this.direction;
    }

    public long getConnectionId()
    {
        return this.connectionId;
    }

    public long getConnectionCookie()
    {
        return this.connectionCookie;
    }

    public int getBitrate()
    {
        this.parseAddressInfo();
        return this.bitrate;
    }

    public int getSampleRate()
    {
        this.parseAddressInfo();
        return this.sampleRate;
    }

    public int getFrameSize()
    {
        this.parseAddressInfo();
        return this.frameSize;
    }

    private void parseAddressInfo()
    {
        // With nothing pending, the getters return the values from the last parse, or the defaults
        // if no parse has happened.
        if (this.addressInfo == null || "".equals(this.addressInfo))
        {
            return;
        }

        // Every parsed field is reset first, so fields missing from a shorter string read as empty
        // or 0 instead of keeping older values.
        this.address = "";
        this.direction = "";
        this.bitrate = 0;
        this.sampleRate = 0;
        this.channelCount = 0;
        this.frameSize = 0;

        // StringTokenizer skips empty fields. For example, "h;;64000" yields h and then 64000;
        // 64000 fails the direction check, and bitrate stays 0.
        final StringTokenizer tokenizer = new StringTokenizer(this.addressInfo, separator);

        if (tokenizer.hasMoreTokens())
        {
            this.address = tokenizer.nextToken();
        }

        if (tokenizer.hasMoreTokens())
        {
            final String direction = tokenizer.nextToken();

            // Only the four known tags are kept. For example, "h;AIN;64000;48000;2;960" gives
            // direction AIN, bitrate 64000, sample rate 48000, 2 channels and frame size 960.
            if (audioOutTag.equals(direction) || audioInTag.equals(direction) || videoInTag.equals(direction) || videoOutTag.equals(direction))
            {
                this.direction = direction;
            }
        }

        if (tokenizer.hasMoreTokens())
        {
            // A non-numeric field throws NumberFormatException out of the calling getter, before
            // addressInfo is cleared.
            this.bitrate = Integer.valueOf(tokenizer.nextToken());
        }

        if (tokenizer.hasMoreTokens())
        {
            this.sampleRate = Integer.valueOf(tokenizer.nextToken());
        }

        if (tokenizer.hasMoreTokens())
        {
            this.channelCount = Integer.valueOf(tokenizer.nextToken());
        }

        if (tokenizer.hasMoreTokens())
        {
            this.frameSize = Integer.valueOf(tokenizer.nextToken());
        }

        // Marks the string as consumed so the next getter skips parsing.
        this.addressInfo = "";
    }
}
