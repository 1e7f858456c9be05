/*
 * Fixed-size record of two longs, two ints and two longs, 8+8+4+4+8+8 = 40 bytes as getSize
 * reports. writeTo and readFrom walk the fields in the same order, so a record written and read
 * back with the same buffer byte order comes back unchanged.
 */
package com.fenrera.solmeria.connect.udp;

import com.fenrera.solmeria.ClassNames;

import java.nio.ByteBuffer;

public class PeerInfo
{
	public long userId;
	public long roomId;
	public int localAddress;
	public int localPort;
	public long publicAddress;
	public long publicPort;

	void writeTo(ByteBuffer dst)
	{
		dst.putLong(userId);
		dst.putLong(roomId);
		dst.putInt(localAddress);
		dst.putInt(localPort);
		dst.putLong(publicAddress);
		dst.putLong(publicPort);
	}

	void readFrom(ByteBuffer src)
	{
		userId = src.getLong();
		roomId = src.getLong();
		localAddress = src.getInt();
		localPort = src.getInt();
		publicAddress = src.getLong();
		publicPort = src.getLong();
	}

	public static int getSize()
	{
		return 8 + 8 + 4 + 4 + 8 + 8;
	}

	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}
}
