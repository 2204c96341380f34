/*
 * Stores a player's values in two integer-keyed maps, one for ints and one for objects. Every
 * write then calls Component's dataChanged so that listeners hear of it.
 */
package com.obreno.wawapak.item;

import com.obreno.wawapak.scene.Component;

import java.util.HashMap;

/**
 * The player's record: int and object values by key (0 id, 1 nick, 7 password, 10 mobile number,
 * 16 IMEI, 30 gender, 31 head id, 33 vip, 49 cash, 58 beans, 59 operator, 69 MAC). An int value
 * that was never set is 0. Each set is told to the listeners (see Component).
 */
public class XPlayer extends Component {
	private final HashMap<Integer, Integer> ints = new HashMap<Integer, Integer>();
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public int getIntValue(int key) {
		Integer v = ints.get(key);
		// A missing key reads as 0, so a stored 0 and an unset key look the same.
		return v == null ? 0 : v;
	}

	public void setIntValue(int key, int value) {
		// dataChanged runs on every put, even when the value does not change.
		ints.put(key, value);
		dataChanged();
	}

	public Object getObjectValue(int key) {
		// Returns null for a key never set; callers cast the result themselves.
		return objects.get(key);
	}

	public void setObjectValue(int key, Object value) {
		objects.put(key, value);
		dataChanged();
	}
}
