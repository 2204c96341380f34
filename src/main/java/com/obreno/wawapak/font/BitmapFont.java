/*
 * The setters record colour, border, weight and typeface. getBitmap then measures the text with
 * those settings and paints it into a fresh bitmap, outline first and fill over it.
 */
package com.obreno.wawapak.font;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A line of text drawn into a bitmap, bold unless disabled, in a colour, optionally with a
 * border around each letter. The setters chain.
 */
public class BitmapFont {
	private final String text;
	private final float size;
	/**
	 * border is ignored until setBorder also sets hasBorder, so even a border colour of zero is
	 * drawn once set.
	 */
	private int color = Color.WHITE, border;
	private boolean bold = true, hasBorder;
	private Typeface font = Typeface.DEFAULT;

	public BitmapFont(String text, float size) {
		this.text = text;
		this.size = size;
	}

	public BitmapFont setColor(int color) {
		this.color = color;
		return this;
	}

	public BitmapFont setBorder(int color) {
		border = color;
		hasBorder = true;
		return this;
	}

	public BitmapFont disableBold() {
		bold = false;
		return this;
	}

	public BitmapFont setFont(Typeface font) {
		this.font = font;
		return this;
	}

	/** The text in a bitmap just large enough for it and its border. */
	public Bitmap getBitmap() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(size);
		p.setTypeface(Typeface.create(font, bold ? Typeface.BOLD : Typeface.NORMAL));
		// The outline is an eighth of the text size but at least 2 pixels; for example, size 32
		// gives 4. The bitmap grows by that amount on every side.
		float stroke = hasBorder ? Math.max(2, size / 8) : 0;
		Paint.FontMetrics fm = p.getFontMetrics();
		// The measured width plus a stroke on each side, rounded up, plus one; for example, 100.2
		// with a stroke of 4 gives ceil(108.2) + 1 = 110.
		int w = (int) Math.ceil(p.measureText(text) + 2 * stroke) + 1;
		int h = (int) Math.ceil(fm.descent - fm.ascent + 2 * stroke) + 1;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// The baseline sits at stroke minus ascent, and ascent is negative, so the tallest glyph
		// starts just inside the top margin.
		float x = stroke, y = stroke - fm.ascent;
		if (hasBorder) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(stroke);
			p.setStrokeJoin(Paint.Join.ROUND);
			p.setColor(border);
			c.drawText(text, x, y, p);
			// The fill is drawn last, over the stroke, so the outline shows only around the
			// letters.
			p.setStyle(Paint.Style.FILL);
		}
		p.setColor(color);
		c.drawText(text, x, y, p);
		return b;
	}
}
