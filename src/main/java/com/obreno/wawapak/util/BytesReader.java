/*
 * Reads a byte array with a single cursor. Every read moves the cursor forward, reset moves it
 * back to 0, and skip moves it without any bound check. Multi-byte numbers are built from unsigned
 * bytes, high byte first.
 */
package com.obreno.wawapak.util;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body of a server message: big-endian numbers, strings as an unsigned-short byte
 * count and UTF-8 bytes, byte arrays as an int count and the bytes. A count of 0 reads as null.
 * Reading past the end throws ArrayIndexOutOfBoundsException.
 */
public class BytesReader implements Serializable {
	private static final long serialVersionUID = 1L;
	private final byte[] data;
	private int pos;

	public BytesReader(byte[] data) {
		this.data = data;
	}

	public int length() {
		return data.length;
	}

	public int position() {
		return pos;
	}

	public void reset() {
		pos = 0;
	}

	public void skip(int n) {
		pos += n;
	}

	/** The next unsigned byte, or -1 at the end. */
	public int read() {
		// Unlike readByte, read returns -1 at the end instead of throwing.
		return pos < data.length ? data[pos++] & 0xff : -1;
	}

	public byte readByte() {
		return data[pos++];
	}

	public int readUnsignedByte() {
		return readByte() & 0xff;
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public short readShort() {
		// e.g. the bytes FF FE read as 65534 by readUnsignedShort and as -2 by readShort.
		return (short) readUnsignedShort();
	}

	public int readUnsignedShort() {
		return readUnsignedByte() << 8 | readUnsignedByte();
	}

	public int readInt3() {
		// e.g. the bytes 64 01 12 give 0x640112, the same number as a message code in
		// WaWaSystem.execute.
		return readUnsignedShort() << 8 | readUnsignedByte();
	}

	public int readInt() {
		// A top byte of 0x80 or more gives a negative int.
		return readUnsignedShort() << 16 | readUnsignedShort();
	}

	public String readUTF() {
		int n = readUnsignedShort();
		if (n == 0) {
			return null;
		}
		// The count is checked before decoding, so a count past the end throws with the end
		// position it asked for.
		String s = new String(data, pos, checked(n), StandardCharsets.UTF_8);
		pos += n;
		return s;
	}

	public byte[] readBytes() {
		int n = readInt();
		if (n == 0) {
			return null;
		}
		byte[] b = new byte[checked(n)];
		System.arraycopy(data, pos, b, 0, n);
		pos += n;
		return b;
	}

	private int checked(int n) {
		// n < 0 happens only with readBytes, when its int count has the top bit set.
		if (n < 0 || pos + n > data.length) {
			throw new ArrayIndexOutOfBoundsException(pos + n);
		}
		return n;
	}
}
