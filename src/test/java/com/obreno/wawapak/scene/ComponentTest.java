/*
 * Checks how XPlayer's value changes reach a registered Component.DataChange activity: once per
 * set, on the main looper when the set comes from another thread, and not at all after the
 * activity finishes.
 */
package com.obreno.wawapak.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obreno.wawapak.item.XPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest {
	/**
	 * Static so the test can read the count that the Robolectric-built Screen raises.
	 */
	static int changes;

	public static class Screen extends Activity implements Component.DataChange {
		@Override
		public void change() {
			changes++;
		}
	}

	@Test
	public void thePlayersChangesReachItsScreensUntilTheyFinish() throws Exception {
		XPlayer player = new XPlayer();
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		player.registerDataChage(screen);
		// Registering the same screen twice still gives one change per set, as the count of 2
		// after two sets shows.
		player.registerDataChage(screen);
		changes = 0;
		player.setIntValue(58, 100);
		player.setObjectValue(1, "nick");
		assertEquals(2, changes);
		Thread t = new Thread(() -> player.setIntValue(58, 200));
		t.start();
		t.join();
		assertEquals(2, changes);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, changes);
		screen.finish();
		player.setIntValue(58, 300);
		assertEquals(3, changes);
	}
}
