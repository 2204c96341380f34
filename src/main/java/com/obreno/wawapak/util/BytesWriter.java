/*
 * Collects bytes in a growing buffer: numbers high byte first, and strings as a 2-byte length
 * followed by UTF-8. Each write keeps only the low 8 bits of every value it writes.
 */
package com.obreno.wawapak.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Writes a message in the layout that BytesReader reads; every write returns this writer. */
public class BytesWriter {
	private final ByteArrayOutputStream out;

	public BytesWriter() {
		// The 32-byte buffer grows as needed.
		this(32);
	}

	public BytesWriter(int size) {
		out = new ByteArrayOutputStream(size);
	}

	public BytesWriter write(byte[] b) {
		out.write(b, 0, b.length);
		return this;
	}

	public BytesWriter writeByte(int v) {
		// write(int) keeps only the low byte, so writeShort(0x1234) writes 12 and then 34.
		out.write(v);
		return this;
	}

	public BytesWriter writeShort(int v) {
		return writeByte(v >> 8).writeByte(v);
	}

	public BytesWriter writeInt(int v) {
		return writeShort(v >> 16).writeShort(v);
	}

	/** null and "" are both written as an empty string, which BytesReader reads as null. */
	public BytesWriter writeUTF(String s) {
		byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
		return writeShort(b.length).write(b);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
