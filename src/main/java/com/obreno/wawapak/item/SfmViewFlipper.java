/*
 * Extends ViewFlipper with a jump that skips the animations: it clears them, calls
 * setDisplayedChild, then restores them.
 */
package com.obreno.wawapak.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/** A ViewFlipper that can also jump to a page without its flip animations. */
public class SfmViewFlipper extends ViewFlipper {

	public SfmViewFlipper(Context context) {
		super(context);
	}

	public SfmViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the child at index at once. */
	public void setCurrentChildIndex(int index) {
		// Saved before clearing so the flipper's normal flips animate again afterwards.
		Animation in = getInAnimation(), out = getOutAnimation();
		setInAnimation(null);
		setOutAnimation(null);
		// setDisplayedChild wraps out-of-range indices: an index past the end goes to 0, and one
		// below 0 goes to the last child.
		setDisplayedChild(index);
		setInAnimation(in);
		setOutAnimation(out);
	}
}
