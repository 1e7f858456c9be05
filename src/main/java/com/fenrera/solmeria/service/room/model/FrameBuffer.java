package com.fenrera.solmeria.service.room.model;

import com.fenrera.solmeria.service.Tags;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FrameBuffer {
	private static final String TAG = Tags.UTILS_TAG + "." + FrameBuffer.class.getSimpleName();
	private static final int INITIAL_CAPACITY = 0x10000;
	private static final int MAX_CAPACITY = 0x200000;
	private static final byte[] MAGIC = {'C', 'F', '1', '0'};
	private byte[] buffer = new byte[INITIAL_CAPACITY];

	// Length of usable data in buffer
	private int length = 0;

	// Buffer wrapper for reading data
	private ByteBuffer byteBuffer;

	public FrameBuffer() {
		byteBuffer = ByteBuffer.wrap(buffer);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
	}

	public int append(final byte[] data, final int size) throws IOException {
		int appended = 0;

		// A size larger than the array is ignored and 0 is returned.
		if (size <= data.length) {
			// Strict less-than means a buffer is grown before it becomes completely full.
			if (length + size < buffer.length) {
				// Put data to buffer and increase length
				System.arraycopy(data, 0, buffer, length, size);
				length += size;
				appended = size;
			} else {
				// Create new buffer and copy data
				final int capacity = buffer.length * 2;
				if (capacity > MAX_CAPACITY) {
					throw new IOException("Buffer Overflow");
				}

				final byte[] newBuffer = new byte[capacity];
				// The reader wrapper is rebuilt so it views the new array, not the old one.
				byteBuffer = ByteBuffer.wrap(newBuffer);
				byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
				System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
				buffer = newBuffer;

				// Retries after growing; this may grow again until the data fits or the limit is
				// hit.
				appended = append(data, size);
			}
		}

		return appended;
	}

	public byte[] extractFrame() {
		byte frame[] = null;

		if (length > 0) {
			byteBuffer.rewind();

			// Check signature byte
			final byte signature = byteBuffer.get();
			if (signature == 0x11) {
				if (length >= 6) {
					// Position ByteBuffer to the length bytes
					byteBuffer.position(4);

					// Frame length is the 16-bit value at offset 4 plus the 6-byte header
					final short frameLength = (short) (byteBuffer.getShort() + 6);
					if (frameLength < 6) {
						// Invalid frame length, dump buffer
						length = 0;
					} else if (frameLength <= length) {
						frame = new byte[frameLength];
						System.arraycopy(buffer, 0, frame, 0, frameLength);
						length -= frameLength;
						// Shifts the remaining bytes to the front so the next frame starts at
						// offset 0.
						System.arraycopy(buffer, frameLength, buffer, 0, length);
					}
				}
			} else {
				// Invalid signature, dump buffer
				length = 0;
			}
		}

		return frame;
	}

	public byte[] extractPacket() {
		byte[] frame = null;

		if (length > 0) {
			byteBuffer.rewind();

			// Check magic word and length of packet
			int magicIndex = indexOfMagic(buffer, MAGIC, 0, length);
			if (magicIndex >= 0) {
				// Header is the 4-byte magic plus a 4-byte little-endian length; the length counts
				// the whole packet.
				final int headerLength = MAGIC.length + 4;
				if ((length - magicIndex) >= headerLength) {
					byteBuffer.position(magicIndex);

					// Skip magic word
					for (int n = 0; n < MAGIC.length; n++) {
						byteBuffer.get();
					}

					// get packet length.
					final int frameLength = byteBuffer.getInt();
					if (frameLength < headerLength) {
						// Invalid packet length, dump buffer
						length = 0;
					} else if ((length - magicIndex) >= frameLength) {
						// We have fully assembled frame
						frame = new byte[frameLength];
						System.arraycopy(buffer, magicIndex, frame, 0, frameLength);
						// Bytes before the magic are discarded together with the extracted packet.
						System.arraycopy(buffer, magicIndex + frameLength, buffer, 0, length - (magicIndex + frameLength));
						length -= magicIndex + frameLength;
					}
				}
			} else {
				// No magic anywhere drops buffered data, except a tail that may be the start
				// of a magic word.
				final int keep = Math.min(length, MAGIC.length - 1);
				System.arraycopy(buffer, length - keep, buffer, 0, keep);
				length = keep;
			}
		}

		return frame;
	}

	private int indexOfMagic(final byte[] src, final byte[] dst, int off, final int len) {
		// Last offset where the whole magic still fits within len bytes.
		int lim = len - dst.length;
		final byte[] tmpArray = new byte[dst.length];
		while (off <= lim) {
			System.arraycopy(src, off, tmpArray, 0, dst.length);
			if (Arrays.equals(tmpArray, dst)) {
				return off;
			}
			off++;
		}
		return -1;
	}
}
