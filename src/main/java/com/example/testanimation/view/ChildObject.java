/*
 * SfView's frame calls step with the current time, which interpolates the position and fires the
 * move and stage callbacks; onDraw then calls draw, which rotates the canvas and lets the
 * BitmapDrawable read that position.
 */
package com.example.testanimation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.example.testanimation.animation.AnimationListener;
import com.example.testanimation.animation.BaseAnimation;

/**
 * A sprite of an SfView: an image centred on its position, turned about a centre, with an
 * alpha. It moves in a straight line at an even speed and runs an animation stage every 100 ms,
 * both on the view's draw thread.
 */
public class ChildObject {
	static final int STAGE_MS = 100;

	private final SfView view;
	private BitmapDrawable background;
	private final PointF position = new PointF();
	private float centerX, centerY, degrees;
	private int alpha = 255;

	private float x0, y0, x1, y1;
	private long moveStart;
	private int moveDuration;
	private AnimationListener moveListener;

	private BaseAnimation animation;
	private long nextStage;

	public ChildObject(SfView view, Context context) {
		this.view = view;
	}

	public void setBackground(BitmapDrawable background) {
		this.background = background;
	}

	/** The centre of the sprite, in view pixels. */
	public PointF getPosition() {
		return position;
	}

	/** Moves from (x0, y0) to (x1, y1) in duration ms; the listener hears each step. */
	public void moveTo(float x0, float y0, float x1, float y1, int duration, AnimationListener listener) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
		// Clamped to at least 1 ms so step never divides by zero.
		moveDuration = Math.max(1, duration);
		moveStart = view.now();
		// The sprite jumps to the start point at once, before any step.
		position.set(x0, y0);
		moveListener = listener;
		listener.onStart();
	}

	/** The point, in view pixels, the sprite is turned about. */
	public void setAbslRotateCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	/** Turns the sprite to the given angle, in degrees clockwise. */
	public void rotate(float degrees) {
		this.degrees = degrees;
	}

	public void startAnimation(BaseAnimation animation) {
		this.animation = animation;
		nextStage = view.now();
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/** Advances the move and the animation to the time now. */
	void step(long now) {
		AnimationListener l = moveListener;
		if (l != null) {
			// The fraction of the move elapsed, capped at 1; e.g. 250 ms into a 500 ms move gives
			// 0.5, the midpoint.
			float t = Math.min(1f, (now - moveStart) / (float) moveDuration);
			position.set(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t);
			l.onStep();
			if (t >= 1) {
				// Cleared before onEnd, through the local copy, so a listener that starts a new
				// move from onEnd keeps its new listener.
				moveListener = null;
				l.onEnd();
			}
		}
		if (animation != null && now >= nextStage) {
			// Advances from the last due time, not from now, keeping a 100 ms grid; after a lag,
			// missed stages run one per step.
			nextStage += STAGE_MS;
			animation.onEachStage();
		}
	}

	void draw(Canvas canvas, Paint paint) {
		if (background == null)
			return;
		paint.setAlpha(alpha);
		canvas.save();
		// save and restore keep this rotation off the next sprite.
		canvas.rotate(degrees, centerX, centerY);
		background.draw(canvas, paint);
		canvas.restore();
	}
}
