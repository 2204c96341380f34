/*
 * Checks how TCPCommunication reports a server it cannot reach: a send to a port with nothing
 * listening must post message 3 to WaWaSystem.mainhandler and fill the connection's static error
 * fields. setUp installs the context, an empty XPlayer and a main-looper handler that copies each
 * message into received, and await() runs the looper until a message with the wanted what arrives.
 */
package com.obreno.wawapak.communication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.item.XPlayer;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class TCPCommunicationTest {
	/**
	 * Holds copies because the looper recycles a Message once handleMessage returns.
	 */
	private final List<Message> received = new ArrayList<Message>();

	@Before
	public void setUp() {
		WaWaSystem.setContext(RuntimeEnvironment.getApplication());
		WaWaSystem.sysUser = new XPlayer();
		WaWaSystem.mainhandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				received.add(Message.obtain(msg));
			}
		};
	}

	private BytesReader await(int what) throws InterruptedException {
		// Up to 500 rounds of running the looper and sleeping 10 ms, about 5 s; the first match is
		// removed and returned, while other messages stay for later calls.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : received) {
				if (m.what == what) {
					received.remove(m);
					return (BytesReader) m.obj;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + what + " but " + received.size() + " others");
	}

	@Test
	public void anUnreachableServerIsReportedAsError3() throws Exception {
		// Binding port 0 takes a free port, and closing it leaves that port with nothing
		// listening; the trailing port of game_server is replaced, so "host:8000" becomes "host:"
		// plus that port.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String address = RuntimeEnvironment.getApplication().getString(R.string.game_server)
				.replaceAll(":\\d+$", ":" + closed.getLocalPort());
		AbstractCommunication.channelID = 0; // what an earlier test's connection left
		TCPCommunication communication = new TCPCommunication(address);
		communication.send(new byte[] { 1, 1, 1, 0, 0, 0, 0 });
		// Message 3 carries a UTF text, and the failed attempt leaves e_conn set, connIP equal to
		// the address and channelID still 0.
		assertNotNull(await(3).readUTF());
		assertNotNull(TCPCommunication.e_conn);
		assertEquals(address, TCPCommunication.connIP);
		assertEquals(0, AbstractCommunication.channelID);
		communication.stop();
	}
}
