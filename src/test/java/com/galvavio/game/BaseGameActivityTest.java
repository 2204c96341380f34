/*
 * Exercises BaseGameActivity through a Game subclass on a 400x240 landscape screen with native
 * graphics, so images are really scaled. Game registers a background, a single image and a strip,
 * counts the two add-children hooks and records the down, move and up callbacks by child tag. The
 * tests check image sizes, that the hooks run once, and how touches are routed.
 */
package com.galvavio.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.galvavio.game.data.skin.BitmapSplitParam;
import com.galvavio.game.objects.ChildObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A 400x240 screen: half the 800x480 design. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h240dp-land-mdpi")
public class BaseGameActivityTest {
	static final int BG = android.R.drawable.ic_dialog_alert, ONE = android.R.drawable.ic_menu_camera,
			STRIP = android.R.drawable.btn_star_big_on; // 32x32, 32x32, 30x32

	public static class Game extends BaseGameActivity {
		int global, locality, touches;
		List<String> clicks = new ArrayList<String>();

		@Override
		protected void prepareResource() {
			setBackgroundPaths(new Object[] { BG });
			setSinglePaths(new Object[] { ONE });
			// The 30x32 strip is cut into two frames stacked vertically, each 30x16 before
			// scaling, as the 15x8 frame asserted below shows.
			setSeveralParams(new BitmapSplitParam[] { new BitmapSplitParam(STRIP, 2, 1) });
		}

		@Override
		protected void setBackground() {
			setBackground(getOneBackground(BG));
		}

		@Override
		protected void addChildsWithGlobalBitmap() {
			global++;
		}

		@Override
		protected void addChildsWithLocalityBitmap() {
			locality++;
			Bitmap[] frames = getSeveralBitmaps(STRIP);
			addOneChild(child(frames[0], 0, "a"));
			// The frames sit at x 0 and x 100 and are both 15 wide, so x 5 hits a, x 105 hits b
			// and x 60 hits neither.
			addOneChild(child(frames[1], 100, "b"));
		}

		@Override
		public void childClickDown(ChildObject o) {
			clicks.add("down " + o.tag);
		}

		@Override
		public void clickMove(ChildObject o) {
			clicks.add("move " + o.tag);
		}

		@Override
		public void childClickUp(ChildObject o) {
			clicks.add("up " + o.tag);
		}

		@Override
		public void LTouchEvent(MotionEvent event) {
			touches++;
		}
	}

	static ChildObject child(Bitmap b, float x, String tag) {
		ChildObject o = new ChildObject(b, x, 0);
		o.tag = tag;
		return o;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsItsImagesScaledThenAddsItsChildrenOnce() {
		ActivityController<Game> c = Robolectric.buildActivity(Game.class).setup();
		Game g = c.get();
		idle();
		assertEquals(1, g.global);
		assertEquals(1, g.locality);
		assertSame(g.getGameScene(), ((ViewGroup) g.getContentView()).getChildAt(0));
		Bitmap bg = g.getOneBackground(BG), one = g.getOneBitmap(ONE), frame = g.getSeveralBitmaps(STRIP)[1];
		// The background is stretched to the full 400x240 screen, while the 32x32 image and the
		// 30x16 frame are halved to 16x16 and 15x8.
		assertEquals(Arrays.asList(400, 240, 16, 16, 15, 8), Arrays.asList(bg.getWidth(), bg.getHeight(),
				one.getWidth(), one.getHeight(), frame.getWidth(), frame.getHeight()));
		// Pausing and resuming must not run the add hooks again, so each count stays 1.
		c.pause().resume();
		idle();
		assertEquals(1, g.global);
		assertEquals(1, g.locality);
	}

	static void touch(Game g, int action, float x) {
		// The y value of 4 lies within the 8-pixel-high frames, so only x decides which child is
		// hit.
		g.getGameScene().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 4, 0));
	}

	@Test
	public void touchesGoToThePressedObjectAndDialogsAreModal() {
		Game g = Robolectric.buildActivity(Game.class).setup().get();
		idle();
		touch(g, MotionEvent.ACTION_DOWN, 105);
		// The move and the up at x 140 fall outside b, yet both still go to b, the object pressed
		// on down.
		touch(g, MotionEvent.ACTION_MOVE, 140);
		touch(g, MotionEvent.ACTION_UP, 140);
		touch(g, MotionEvent.ACTION_DOWN, 60);
		assertEquals(Arrays.asList("down b", "move b", "up b"), g.clicks);
		// Every event, whether it hits a child or not, reaches LTouchEvent, and getMotionEvent
		// holds the last one.
		assertEquals(4, g.touches);
		assertEquals(60, g.getMotionEvent().getX(), 0);

		ChildObject dialog = child(g.getOneBitmap(ONE), 100, "d");
		g.addOneDialogChild(dialog);
		assertSame(dialog, g.findChildObjectByTag("d"));
		g.clicks.clear();
		// While the dialog child is added, a down on a at x 5 is ignored and x 105 reaches d,
		// which spans 100 to 116. After its removal, a can be pressed again.
		touch(g, MotionEvent.ACTION_DOWN, 5);
		touch(g, MotionEvent.ACTION_DOWN, 105);
		g.removeOneDialogChild(dialog);
		touch(g, MotionEvent.ACTION_DOWN, 5);
		assertEquals(Arrays.asList("down d", "down a"), g.clicks);
	}
}
