/*
 * Checks frame cutting in two ways. splitBitmap runs on a drawn 2x3 grid of coloured cells, and
 * BitmapUtil.getBitmaps runs on a platform drawable whose frames must be recycled once ImageSafe
 * is told their context is destroyed.
 */
package com.galvavio.game.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.galvavio.imageFactory.ImageSafe;
import com.obreno.wawapak.game.lord.util.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LBitmapUtilTest {

	@Test
	public void framesAreCutRowByRowAndScaled() {
		// 2 rows x 3 columns of 10x10 cells, each its own colour
		Bitmap src = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(src);
		Paint p = new Paint();
		for (int i = 0; i < 6; i++) {
			// Cell i gets blue 40*(i+1), from 40 to 240, so each frame's colour identifies its
			// cell.
			p.setColor(0xFF000000 | (i + 1) * 40);
			c.drawRect(i % 3 * 10, i / 3 * 10, i % 3 * 10 + 10, i / 3 * 10 + 10, p);
		}
		// Two rows, three columns, width factor 0.5 and height factor 2 turn each 10x10 cell into
		// 5x20. Frames come row by row, so frame 3 is row 1, column 0.
		Bitmap[] frames = LBitmapUtil.splitBitmap(src, 2, 3, 0.5f, 2f, false);
		assertEquals(6, frames.length);
		for (int i = 0; i < 6; i++) {
			assertEquals(5, frames[i].getWidth());
			assertEquals(20, frames[i].getHeight());
			assertEquals(0xFF000000 | (i + 1) * 40, frames[i].getPixel(2, 10));
		}
	}

	@Test
	public void resourceFramesAreReleasedWithTheirContext() {
		Context ctx = RuntimeEnvironment.getApplication();
		// btn_star_big_on is 30x32
		Bitmap[] frames = BitmapUtil.getBitmaps(ctx, android.R.drawable.btn_star_big_on, 1, 3, 0.5f, true);
		assertEquals(3, frames.length);
		assertEquals(5, frames[2].getWidth());
		assertEquals(16, frames[2].getHeight());
		ImageSafe.notifyDestroy(ctx);
		assertTrue(frames[0].isRecycled() && frames[2].isRecycled());
	}
}
