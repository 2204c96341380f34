/*
 * A positioned bitmap with a tag and a visibility flag; invisible or bitmap-less objects neither
 * draw nor take touches.
 */
package com.galvavio.game.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A picture in the game scene: drawn with its top left at (x, y), touched inside its bounds, found by its tag. */
public class ChildObject {
	public Bitmap bitmap;
	public float x, y;
	public Object tag;
	/**
	 * Checked by both draw and contains.
	 */
	public boolean visible = true;

	public ChildObject(Bitmap bitmap, float x, float y) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
	}

	/** Called once the object is in the scene; an object that moves or animates starts here. */
	public void wakeUp() {
	}

	public void draw(Canvas canvas, Paint paint) {
		if (visible && bitmap != null)
			canvas.drawBitmap(bitmap, x, y, paint);
	}

	public boolean contains(float px, float py) {
		// Bounds are half-open: a 50x20 object at (10, 10) contains (10, 10) but not (60, 10).
		return visible && bitmap != null && px >= x && py >= y && px < x + bitmap.getWidth()
				&& py < y + bitmap.getHeight();
	}
}
