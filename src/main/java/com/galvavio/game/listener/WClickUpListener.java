/*
 * Callback naming the pressed child object when its touch is released.
 */
package com.galvavio.game.listener;

import com.galvavio.game.objects.ChildObject;

/** Told by the game scene when a touch that went down on a child object is released. */
public interface WClickUpListener {
	void childClickUp(ChildObject childObject);
}
