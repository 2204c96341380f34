/*
 * Outlines the text by drawing the laid-out text once in stroke style before TextView's normal
 * fill pass. It reuses the view's own paint and restores it afterwards.
 */
package com.obreno.wawapak.font;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A TextView whose letters are outlined in a stroke colour (none until one is set). */
public class StrokeTextView extends TextView {
	private int strokeColor;
	private boolean stroked;

	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		stroked = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (stroked && layout != null) {
			TextPaint p = getPaint();
			// The paint is shared with the normal draw, so its colour is saved here and restored,
			// together with the fill style, below.
			int color = p.getColor();
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(Math.max(2, getTextSize() / 8));
			p.setStrokeJoin(Paint.Join.ROUND);
			p.setColor(strokeColor);
			int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
			// The vertical offset follows the gravity for top, centre and bottom; for example, a
			// box of 100 with a 40-high layout centred gives 30.
			int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK, dy = 0;
			if (gravity == Gravity.BOTTOM)
				dy = box - layout.getHeight();
			else if (gravity == Gravity.CENTER_VERTICAL)
				dy = (box - layout.getHeight()) / 2;
			canvas.save();
			// A negative offset is clamped to 0, so text taller than the box is outlined from the
			// top.
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + Math.max(0, dy));
			layout.draw(canvas);
			canvas.restore();
			p.setStyle(Paint.Style.FILL);
			p.setColor(color);
		}
		super.onDraw(canvas);
	}
}
