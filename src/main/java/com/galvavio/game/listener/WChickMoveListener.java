/*
 * Callback for a pressed child object while the touch moves.
 */
package com.galvavio.game.listener;

import com.galvavio.game.objects.ChildObject;

/** Told by the game scene while a touch that went down on a child object moves. */
public interface WChickMoveListener {
	void clickMove(ChildObject childObject);
}
