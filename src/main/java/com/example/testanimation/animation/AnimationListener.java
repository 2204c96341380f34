/*
 * Callbacks for a sprite's move: its start, every frame step, and arrival.
 */
package com.example.testanimation.animation;

/** Told how a sprite's move goes: when it starts, after each step, and when it arrives. */
public interface AnimationListener {
	void onStart();

	void onStep();

	void onEnd();
}
