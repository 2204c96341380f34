package com.galvavio.game.effect;

import android.graphics.Canvas;

/** An effect the game scene runs over its content, one frame per draw. */
public interface EffectInteface {
	/** Draws the next frame on the scene's canvas; returns false once the effect is over. */
	boolean drawEffect(Canvas canvas);
}
