/*
 * Wraps a sprite's bitmap, rescaled to the screen once at creation if asked, and draws it centred
 * on its owner's current position, so an owner's moves need no change here.
 */
package com.example.testanimation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/** The image of a sprite, drawn centred on the sprite's position. */
public class BitmapDrawable {
	private final ChildObject owner;
	private final Bitmap bitmap;

	private BitmapDrawable(ChildObject owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	/** The sprite's image from a bitmap, sized by type; filter smooths the scaling. */
	public static BitmapDrawable create(ChildObject owner, Bitmap bitmap, boolean filter, Unit.SupportType type) {
		// BOTH scales each side by the screen factors, at least 1 pixel; e.g. 100x50 on a 1280x720
		// screen (factors 1.6 and 1.5) becomes 160x75, while NO_CHANGE keeps the bitmap as given.
		if (type == Unit.SupportType.BOTH)
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * Unit.scaleX)),
					Math.max(1, Math.round(bitmap.getHeight() * Unit.scaleY)), filter);
		return new BitmapDrawable(owner, bitmap);
	}

	/** The sprite's image from a drawable resource, sized by type. */
	public static BitmapDrawable create(ChildObject owner, Context context, int resId, Unit.SupportType type) {
		return create(owner, BitmapFactory.decodeResource(context.getResources(), resId), true, type);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	void draw(Canvas canvas, Paint paint) {
		PointF p = owner.getPosition();
		// The top left is the position minus half the size: a 160x75 image at (200, 100) is drawn
		// from (120, 62.5).
		canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() / 2f, paint);
	}
}
