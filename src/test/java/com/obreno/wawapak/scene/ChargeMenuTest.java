/*
 * Checks that clearNonSupport removes dropped items from all the parallel arrays at once, keeps
 * the survivors in order, and cuts count and the array lengths to match.
 */
package com.obreno.wawapak.scene;

import static org.junit.Assert.*;

import org.junit.Test;

public class ChargeMenuTest {

	/**
	 * Each slot gets values derived from its index, so the test can tell which slot ended up
	 * where.
	 */
	private static ChargeMenu menu(int... flags) {
		ChargeMenu m = new ChargeMenu(13, flags.length);
		for (int i = 0; i < flags.length; i++) {
			m.flag[i] = flags[i];
			m.itemID[i] = 100 + i;
			m.name[i] = "item" + i;
			m.icon[i] = new byte[] { (byte) i };
		}
		return m;
	}

	@Test
	public void unsupportedTypesAreDroppedFromEveryArray() {
		ChargeMenu m = menu(11, 21, 13, 1700, 9);
		m.clearNonSupport();
		assertEquals(3, m.count);
		assertArrayEquals(new int[] { 11, 13, 9 }, m.flag);
		assertArrayEquals(new int[] { 100, 102, 104 }, m.itemID);
		assertArrayEquals(new String[] { "item0", "item2", "item4" }, m.name);
		// Kept indices 0, 2 and 4 become slots 0, 1 and 2, so slot 2 holds item 4's icon.
		assertEquals(4, m.icon[2][0]);
		assertEquals(3, m.tips.length);
		assertEquals(13, m.itemIDParent);
	}

	@Test
	public void aChargeTypeIsDropped() {
		ChargeMenu m = menu(9, 11, 9);
		m.clearNonSupport(9);
		assertEquals(1, m.count);
		assertArrayEquals(new int[] { 11 }, m.flag);
		assertArrayEquals(new String[] { "item1" }, m.name);
	}
}
