/*
 * Paints picture bitmaps onto fresh ARGB canvases and registers each with its ImageUser in a
 * static weak map, so pictures are grouped by owner and released together by notifyDestroy. Every
 * factory method ends in keep, which wraps the bitmap in a BasePicture and files it; the singleton
 * holds no state of its own.
 */
package com.galvavio.imageFactory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.galvavio.imageFactory.ImageTools.BasePicture;
import com.galvavio.imageFactory.ImageTools.ImageUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Draws the backgrounds of dialogs, tips and buttons as plain shapes, sized in pixels of the
 * 800x480 design (the views they back stretch them). Each picture belongs to the user it was
 * drawn for until notifyDestroy(user), or until the user is gone.
 */
public class ImageFactory {
	private static ImageFactory instance;
	/**
	 * Weak keys let an entry go once its user is no longer strongly reachable, without a
	 * notifyDestroy call.
	 */
	private static final Map<ImageUser, List<BasePicture>> pictures = new WeakHashMap<ImageUser, List<BasePicture>>();

	public static synchronized ImageFactory getInstance() {
		if (instance == null)
			instance = new ImageFactory();
		return instance;
	}

	/** Releases every picture drawn for the user. */
	public static synchronized void notifyDestroy(ImageUser user) {
		// Removing first makes a repeated notifyDestroy a no-op.
		List<BasePicture> list = pictures.remove(user);
		if (list != null)
			for (BasePicture p : list)
				p.clear();
	}

	private static synchronized BasePicture keep(ImageUser user, Bitmap bitmap) {
		BasePicture p = new BasePicture(bitmap);
		List<BasePicture> list = pictures.get(user);
		// Each user's list is created with its first picture.
		if (list == null)
			pictures.put(user, list = new ArrayList<BasePicture>());
		list.add(p);
		return p;
	}

	/** One of the fixed pictures named in PP. */
	public BasePicture getPicture(ImageUser user, int pp) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap b;
		// NEWS_ICON is a red disc of radius 13 inside a white one of radius 15, leaving a 2-pixel
		// white ring; any other pp gives the line picture below.
		if (pp == PP.NEWS_ICON) {
			b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			p.setColor(Color.WHITE);
			c.drawCircle(15, 15, 15, p);
			p.setColor(0xFFE02020);
			c.drawCircle(15, 15, 13, p);
		} else {
			// A 400x4 bitmap with a 2-pixel band from y 1 to 3 shaded horizontally, clear at both
			// ends and opaque in the middle.
			b = Bitmap.createBitmap(400, 4, Bitmap.Config.ARGB_8888);
			p.setShader(new LinearGradient(0, 0, 400, 0, new int[] { 0x0080D8FF, 0xFF80D8FF, 0x0080D8FF }, null,
					Shader.TileMode.CLAMP));
			new Canvas(b).drawRect(0, 1, 400, 3, p);
		}
		return keep(user, b);
	}

	/**
	 * A dialog background w x h: a dark blue panel with corners of radius corner.x and a light
	 * frame corner.y wide, and a title band on top showing the title.
	 */
	public BasePicture getTipDialogBg(ImageUser user, String title, int w, int h, Point corner) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The title band is an eighth of the height: h = 240 gives a 30-pixel band and 21-pixel
		// text.
		float r = corner.x, f = corner.y, band = h / 8f;
		p.setColor(0xFF9FDCFF);
		// The layers overlap: the frame colour fills the whole shape, then the gradient panel
		// covers all but an f-wide border.
		c.drawRoundRect(new RectF(0, 0, w, h), r, r, p);
		p.setShader(new LinearGradient(0, 0, 0, h, 0xFF1B4F80, 0xFF0B2A4A, Shader.TileMode.CLAMP));
		c.drawRoundRect(new RectF(f, f, w - f, h - f), r, r, p);
		p.setShader(null);
		p.setColor(0xFF2D7BC0);
		c.drawRoundRect(new RectF(f, f, w - f, f + band), r, r, p);
		if (title != null && title.length() > 0) {
			p.setColor(Color.WHITE);
			p.setTextSize(band * 0.7f);
			p.setTypeface(Typeface.DEFAULT_BOLD);
			p.setTextAlign(Paint.Align.CENTER);
			// ascent is negative, so subtracting half of ascent plus descent centres the text
			// vertically in the band.
			c.drawText(title, w / 2f, f + band / 2f - (p.ascent() + p.descent()) / 2f, p);
		}
		return keep(user, b);
	}

	/**
	 * A rounded rectangle w x h filled with a gradient from topColor to bottomColor, with a frame
	 * of strokeWidth in strokeColor and a one pixel line in innerColor inside it.
	 */
	public BasePicture getRoundRectPicture(ImageUser user, int w, int h, int topColor, int bottomColor, int radius,
			int strokeWidth, int strokeColor, int innerColor) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(strokeColor);
		c.drawRoundRect(new RectF(0, 0, w, h), radius, radius, p);
		p.setColor(innerColor);
		// innerColor fills inside the stroke, then the gradient is inset one more pixel, leaving
		// innerColor as a 1-pixel ring.
		c.drawRoundRect(new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth), radius, radius, p);
		p.setShader(new LinearGradient(0, 0, 0, h, topColor, bottomColor, Shader.TileMode.CLAMP));
		c.drawRoundRect(new RectF(strokeWidth + 1, strokeWidth + 1, w - strokeWidth - 1, h - strokeWidth - 1), radius,
				radius, p);
		return keep(user, b);
	}

	/**
	 * A speech bubble w x h: a rounded body in fillColor with a frame of strokeWidth in
	 * strokeColor, and below it a pointer arrowWidth wide and arrowHeight high centred at arrowX
	 * (no pointer when arrowHeight is 0).
	 */
	public BasePicture getTalkBg(ImageUser user, int w, int h, int radius, int strokeWidth, int arrowX, int arrowWidth,
			int arrowHeight, int fillColor, int strokeColor) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The body's height; the pointer fills the rest down to h.
		float bottom = h - arrowHeight;
		Path arrow = new Path();
		// The pointer base starts radius above the body's bottom so it overlaps the rounded edge
		// without a gap; e.g. h = 100, arrowHeight 20 and radius 10 put the base at 70 and the tip
		// at 100.
		arrow.moveTo(arrowX - arrowWidth / 2f, bottom - radius);
		arrow.lineTo(arrowX, h);
		arrow.lineTo(arrowX + arrowWidth / 2f, bottom - radius);
		arrow.close();
		p.setColor(strokeColor);
		c.drawRoundRect(new RectF(0, 0, w, bottom), radius, radius, p);
		if (arrowHeight > 0)
			c.drawPath(arrow, p);
		p.setColor(fillColor);
		c.drawRoundRect(new RectF(strokeWidth, strokeWidth, w - strokeWidth, bottom - strokeWidth), radius, radius, p);
		if (arrowHeight > 0) {
			c.save();
			// The fill-coloured pointer is shifted up by 1.5 strokeWidth, leaving the stroke
			// colour showing along its sides and tip.
			c.translate(0, -strokeWidth * 1.5f);
			c.drawPath(arrow, p);
			c.restore();
		}
		return keep(user, b);
	}
}
