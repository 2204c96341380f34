/*
 * Runs a single Runnable that reposts itself while attached: each run passes one shared timestamp
 * to every sprite's step and then invalidates, so onDraw paints the updated sprites in the order
 * they were added.
 */
package com.example.testanimation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of sprites. Its draw thread steps every sprite each frame (30 ms) while the view is in
 * a window, then redraws; work handed to it runs in order with the frames. The draw thread is
 * the UI thread's loop, so that this work may change views, as the bean shower's does.
 */
public class SfView extends View {
	static final int FRAME_MS = 30;

	/**
	 * Bound to the main looper, so frames, submitted work and drawing all run on one thread and
	 * need no locking.
	 */
	private final Handler drawThread = new Handler(Looper.getMainLooper());
	private final List<ChildObject> childs = new ArrayList<ChildObject>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private boolean running;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = now();
			// Iterates a copy so that a step callback can add sprites without disturbing the loop.
			for (ChildObject c : new ArrayList<ChildObject>(childs))
				c.step(now);
			invalidate();
			// Reposts 30 ms after this run, so the real period is 30 ms plus the run's own time.
			if (running)
				drawThread.postDelayed(this, FRAME_MS);
		}
	};

	public SfView(Context context) {
		super(context);
	}

	long now() {
		// The same uptime clock that Handler delays use, so sprite timing and frame posting agree.
		return SystemClock.uptimeMillis();
	}

	public void submit2drawThread(Runnable r) {
		drawThread.post(r);
	}

	public void submit2drawThreadDelayed(Runnable r, long delayMs) {
		drawThread.postDelayed(r, delayMs);
	}

	/** Adds a sprite centred on (x, y). */
	public void addChild(ChildObject child, int x, int y) {
		child.getPosition().set(x, y);
		childs.add(child);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
		drawThread.post(frame);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
		drawThread.removeCallbacks(frame);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (ChildObject c : childs)
			c.draw(canvas, paint);
	}
}
