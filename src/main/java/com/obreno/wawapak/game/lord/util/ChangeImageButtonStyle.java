/*
 * Attaches a touch listener that changes a view's look on press and restores it on release or
 * cancel. The three public setters differ only in the style number they give the shared Feedback
 * class, and its show method picks the effect from that number.
 */
package com.obreno.wawapak.game.lord.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for image buttons: while a finger is down on the view its look changes, and it
 * comes back on release. The touch still goes on to the view's click listener.
 */
public class ChangeImageButtonStyle {

	/** The background darkens while pressed. */
	public static void setButtonStateChangeListener(View v) {
		v.setOnTouchListener(new Feedback(0));
	}

	/** The background fades while pressed. */
	public static void setButtonStateChangeListener1(View v) {
		v.setOnTouchListener(new Feedback(1));
	}

	/** The whole view, image included, fades while pressed. */
	public static void setButtonStateChangeListener2(View v) {
		v.setOnTouchListener(new Feedback(2));
	}

	/**
	 * Style 0 tints the background gray, style 1 lowers the background's alpha, and style 2 lowers
	 * the alpha of the whole view.
	 */
	private static class Feedback implements View.OnTouchListener {
		private final int style;

		Feedback(int style) {
			this.style = style;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Uses the masked action so that pointer-index bits cannot hide a down or an up.
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN)
				show(v, true);
			else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				show(v, false);
			// Returning false leaves the event unconsumed. Returning true would stop the view's
			// own touch handling, and the click with it.
			return false;
		}

		private void show(View v, boolean pressed) {
			// mutate gives this view its own drawable state, so the alpha or filter does not
			// change other views that share the same background resource.
			Drawable bg = v.getBackground() == null ? null : v.getBackground().mutate();
			// Style 2 needs no background. Styles 0 and 1 do nothing on a view that has none.
			if (style == 2)
				v.setAlpha(pressed ? 0.6f : 1f);
			else if (bg == null)
				return;
			else if (style == 1)
				bg.setAlpha(pressed ? 150 : 255);
			else if (pressed)
				bg.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			else
				bg.clearColorFilter();
			v.invalidate();
		}
	}
}
