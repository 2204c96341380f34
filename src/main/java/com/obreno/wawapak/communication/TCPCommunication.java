/*
 * One background thread connects and then reads frames. Once the channel id arrives, a second
 * thread drains the queue and writes each payload after its length. The threads and stop share
 * socket, running and writer; socket and writer are set under the object's lock.
 */
package com.obreno.wawapak.communication;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The game server over TCP at "host:port". The server first sends the channel id (an int), then
 * framed messages. Requests queue until the connection is up. A failed connection or a lost one
 * reaches the handler as message 3 with the error text.
 */
public class TCPCommunication extends AbstractCommunication {
	public static String connIP;
	/** Why the last connection could not be made; null once one is made. */
	public static Exception e_conn;

	/**
	 * Unbounded, so send never blocks, and payloads sent before the connection is up wait here in
	 * order.
	 */
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	/**
	 * Volatile so that stop, the reader and the writer all see a cleared flag. fail also clears
	 * it, so only the first error is reported.
	 */
	private volatile boolean running = true;
	private Socket socket;
	private Thread writer;

	public TCPCommunication(final String address) {
		connIP = address;
		new Thread("TCPCommunication") {
			@Override
			public void run() {
				connect(address);
			}
		}.start();
	}

	@Override
	public void send(byte[] payload) {
		queue.add(payload);
	}

	@Override
	public synchronized void stop() {
		running = false;
		if (writer != null) {
			writer.interrupt();
		}
		close();
	}

	private void connect(String address) {
		Socket s = new Socket();
		try {
			int colon = address.lastIndexOf(':');
			s.connect(new InetSocketAddress(address.substring(0, colon),
					Integer.parseInt(address.substring(colon + 1))), 10000);
		} catch (Exception e) {
			e_conn = e;
			fail("无法连接服务器，请检查网络后重试");
			return;
		}
		e_conn = null;
		int channel = 0;
		try {
			final DataOutputStream out = new DataOutputStream(s.getOutputStream());
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			// The socket is published under the lock, so a stop that races the connect either
			// finds it and closes it or is noticed here through running.
			synchronized (this) {
				socket = s;
				if (!running) {
					close();
					return;
				}
				writer = new Thread("TCPCommunication writer") {
					@Override
					public void run() {
						try {
							while (running) {
								byte[] payload = queue.take();
								out.writeInt(payload.length);
								out.write(payload);
								out.flush();
							}
						} catch (Exception e) {
							close();
						}
					}
				};
			}
			// The writer starts only after the channel id is read, so no queued request goes out
			// before the server has sent its channel.
			channel = in.readInt();
			channelID = channel;
			writer.start();
			while (running) {
				// Each frame is an int length and then the payload. Its first three bytes form the
				// id, high byte first; for example, 0x00 0x01 0x02 gives 258, and the rest goes to
				// the reader.
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				receive((frame[0] & 0xff) << 16 | (frame[1] & 0xff) << 8 | frame[2] & 0xff,
						new BytesReader(Arrays.copyOfRange(frame, 3, frame.length)));
			}
		} catch (IOException e) {
			// Reached both when the connection is lost and when stop closes the socket. In the
			// latter case running is already false, so fail stays silent.
			fail("与服务器的连接已断开");
		} finally {
			// Reset only while the shared channelID still holds this connection's value, so a
			// newer connection's channel is left alone.
			if (channelID == channel) {
				channelID = 0;
			}
			close();
		}
	}

	private void fail(String text) {
		// Reports at most once per connection and never after stop.
		if (running) {
			running = false;
			receive(3, new BytesReader(new BytesWriter().writeUTF(text).toByteArray()));
		}
	}

	private synchronized void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}
}
