/*
 * A repeating sprite animation, advanced one stage per 100 ms tick.
 */
package com.example.testanimation.animation;

/** An endless animation of a sprite: the sprite calls onEachStage once per stage (100 ms). */
public abstract class BaseAnimation {
	public abstract void onEachStage();
}
