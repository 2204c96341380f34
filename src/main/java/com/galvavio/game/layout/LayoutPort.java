/*
 * Lets layout code add or remove child objects without knowing the scene.
 */
package com.galvavio.game.layout;

import com.galvavio.game.objects.ChildObject;

/** Where child objects are laid out: the game activity puts them into its scene. */
public interface LayoutPort {
	void addOneChild(ChildObject obj);

	void removeOneChild(ChildObject obj);
}
