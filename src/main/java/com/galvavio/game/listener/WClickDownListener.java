/*
 * Callback naming the child object a touch went down on.
 */
package com.galvavio.game.listener;

import com.galvavio.game.objects.ChildObject;

/** Told by the game scene when a touch goes down on a child object. */
public interface WClickDownListener {
	void childClickDown(ChildObject childObject);
}
