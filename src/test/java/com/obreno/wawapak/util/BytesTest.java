/*
 * Round-trips a BytesWriter buffer through BytesReader. It covers big-endian fixed widths, a UTF
 * string with a two-byte length, null and empty strings that both read back as null, moving back
 * with a negative skip, the end of the data, and a reader that keeps its position through Java
 * serialization.
 */
package com.obreno.wawapak.util;

import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BytesTest {

	@Test
	public void readerReadsWhatTheWriterWrites() throws Exception {
		byte[] b = new BytesWriter(2).write(new byte[] { 1, 2, 3 }).writeByte(-2).writeShort(-3)
				.writeInt(0x80000001).writeUTF("挖豆 ok").writeUTF(null).writeUTF("").writeByte(1).toByteArray();
		// The length bytes 0, 9 count UTF-8 bytes: two CJK characters of three bytes each, plus a
		// space and ok, make 9.
		assertArrayEquals(new byte[] { 1, 2, 3, -2, -1, -3, -128, 0, 0, 1, 0, 9 }, java.util.Arrays.copyOf(b, 12));

		BytesReader r = new BytesReader(b);
		assertEquals(0x010203, r.readInt3());
		assertEquals(-2, r.readByte());
		r.skip(-1);
		assertEquals(254, r.readUnsignedByte());
		assertEquals(-3, r.readShort());
		r.skip(-2);
		assertEquals(0xfffd, r.readUnsignedShort());
		assertEquals(0x80000001, r.readInt());
		assertEquals("挖豆 ok", r.readUTF());
		assertNull(r.readUTF());
		assertNull(r.readUTF());
		assertEquals(b.length - 1, r.position());
		assertTrue(r.readBoolean());
		// At the end, read() gives -1, while readByte throws instead.
		assertEquals(-1, r.read());
		try {
			r.readByte();
			fail("read past the end");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}

		r.reset();
		assertEquals(1, r.read());
		assertEquals(b.length, r.length());

		// readBytes takes a four-byte count: 2 gives 7 and 8, 0 gives null, and 9 runs past the
		// end.
		BytesReader bytes = new BytesReader(new byte[] { 0, 0, 0, 2, 7, 8, 0, 0, 0, 0, 0, 0, 0, 9 });
		assertArrayEquals(new byte[] { 7, 8 }, bytes.readBytes());
		assertNull(bytes.readBytes());
		try {
			bytes.readBytes();
			fail("a count beyond the end");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}

		ByteArrayOutputStream file = new ByteArrayOutputStream();
		new ObjectOutputStream(file).writeObject(r);
		BytesReader saved = (BytesReader) new ObjectInputStream(new ByteArrayInputStream(file.toByteArray())).readObject();
		assertEquals(1, saved.position());
		assertEquals(0x0203, saved.readUnsignedShort());
	}
}
