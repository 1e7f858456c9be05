/*
 * Notification record carrying a name, a timestamp, an int state and an optional byte payload. An
 * associated Buddy can be attached after construction.
 */
package com.fenrera.solmeria.common.struct;

public class Notification2
{

    /**
     * Describes a byte range inside data, starting at offset and running for length bytes. The
     * constructor keeps the array reference and does not copy it, and the fields stay public and
     * writable.
     */
    public static class Payload
	{
        public byte[] data;
        public int offset;
        public int length;

        public Payload(byte[] data, int offset, int length)
		{
            this.data = data;
            this.offset = offset;
            this.length = length;
        }
    }

    private long timestamp;
    private String name;
    private int state;
    private Payload payload;
    private Buddy buddy;

    public Notification2(String name, long timestamp, int state, Payload payload)
	{
        this.name = name;
        this.timestamp = timestamp;
        this.state = state;
        this.payload = payload;
    }

    public String getName()
	{
        return name;
    }

    public long getTimestamp()
	{
        return timestamp;
    }

    public int getState()
	{
        return state;
    }

    public Payload getPayload()
	{
        return payload;
    }

    public Buddy getBuddy()
	{
        return buddy;
    }

    /**
     * buddy is the only field that can change after construction; it stays null until this setter
     * is called.
     */
    public void setBuddy(Buddy buddy)
	{
        this.buddy = buddy;
    }
}
