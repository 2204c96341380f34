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

import start.StandIns;

@RunWith(RobolectricTestRunner.class)
public class TCPCommunicationTest {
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

	/** The profile reply up to the password: the user id, the nick and the password. */
	private static Object[] profile(BytesReader r) {
		assertEquals(0, r.read()); // no update
		r.readUTF();
		r.readUTF();
		Object[] p = { r.readInt(), r.readUTF(), null };
		assertEquals(2, r.read()); // gender
		r.skip(1 + 4 + 2 + 2);
		for (int i = 0; i < 4; i++) r.readUTF();
		p[2] = r.readUTF();
		return p;
	}

	@Test
	public void registerLogonAndWrongPassword() throws Exception {
		StandIns.start();
		WaWaSystem.sendRegister("secret7", null, 2, null);
		Object[] registered = profile(await(131330));
		assertTrue((Integer) registered[0] > 9999);
		assertNotNull(registered[1]);
		assertEquals("secret7", registered[2]);
		assertEquals(0, await(131352).readInt()); // no login award yet
		WaWaSystem.stopCommunication();

		String account = String.valueOf(registered[0]);
		WaWaSystem.sendLogon(account, "secret7", 0);
		assertArrayEquals(registered, profile(await(131330)));
		assertTrue(AbstractCommunication.channelID > 0);
		WaWaSystem.sendLogout();
		BytesReader logout = await(131332);
		assertEquals(registered[0], logout.readInt());
		logout.skip(1 + 4 * 5 + 2 + 1);
		assertEquals(3000, logout.readInt()); // a new player's beans
		WaWaSystem.stopCommunication();

		WaWaSystem.sendLogon(account, "secret8", 0);
		assertNotNull(await(3).readUTF());
		WaWaSystem.stopCommunication();
	}

	@Test
	public void anUnreachableServerIsReportedAsError3() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String address = RuntimeEnvironment.getApplication().getString(R.string.game_server)
				.replaceAll(":\\d+$", ":" + closed.getLocalPort());
		TCPCommunication communication = new TCPCommunication(address);
		communication.send(new byte[] { 1, 1, 1, 0, 0, 0, 0 });
		assertNotNull(await(3).readUTF());
		assertNotNull(TCPCommunication.e_conn);
		assertEquals(address, TCPCommunication.connIP);
		assertEquals(0, AbstractCommunication.channelID);
		communication.stop();
	}
}
