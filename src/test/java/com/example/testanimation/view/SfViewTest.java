/*
 * Drives an SfView on a Robolectric activity by advancing the main looper's clock. Tasks posted to
 * the draw thread, immediate or delayed, run in time order. A moveTo travels linearly and reports
 * start, steps and a single end, and a BaseAnimation counts stages at a fixed period.
 */
package com.example.testanimation.view;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.example.testanimation.animation.AnimationListener;
import com.example.testanimation.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SfViewTest {
	final List<String> heard = new ArrayList<String>();
	int stages;

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, MILLISECONDS);
	}

	@Test
	public void spritesMoveEvenlyOnTheDrawThreadAndAnimateByStages() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SfView view = new SfView(a);
		a.setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		dm.widthPixels = 400;
		dm.heightPixels = 240;
		// On this 400x240 screen, a 40x20 bitmap is created at half size, 20x10, as the asserts
		// below show.
		Unit.initialize(a, dm);
		ChildObject bean = new ChildObject(view, a), light = new ChildObject(view, a);
		BitmapDrawable image = BitmapDrawable.create(bean, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), true,
				Unit.SupportType.BOTH);
		assertEquals(20, image.getWidth());
		assertEquals(10, image.getHeight());
		bean.setBackground(image);

		// This task is posted first but delayed 200 ms, so it runs after the move starts and
		// before the 500 ms check.
		view.submit2drawThreadDelayed(() -> heard.add("later"), 200);
		view.submit2drawThread(() -> {
			view.addChild(bean, 100, 0);
			bean.moveTo(100, 0, 100, 200, 1000, new AnimationListener() {
				public void onStart() {
					heard.add("start");
				}

				public void onStep() {
					heard.add("step");
				}

				public void onEnd() {
					heard.add("end");
				}
			});
			view.addChild(light, 50, 50);
			light.startAnimation(new BaseAnimation() {
				public void onEachStage() {
					stages++;
				}
			});
		});
		// Idling with zero advance runs the posted block, so onStart is heard before any time
		// passes.
		idle(0);
		assertEquals("start", heard.get(0));
		idle(500);
		// Halfway through the 1000 ms move from (100, 0) to (100, 200), y should be near 100,
		// within 7 for frame timing, while x stays at 100.
		assertEquals(100, bean.getPosition().y, 7);
		assertEquals(100, bean.getPosition().x, 0);
		assertTrue(heard.contains("later"));
		assertFalse(heard.contains("end"));
		idle(600);
		assertEquals(200, bean.getPosition().y, 0);
		assertEquals(1, Collections.frequency(heard, "end"));
		int steps = Collections.frequency(heard, "step");
		assertTrue(steps > 20);
		// Half a second after the end, no further steps arrive.
		idle(500);
		assertEquals(steps, Collections.frequency(heard, "step"));
		assertEquals(17, stages, 1); // one stage every 100 ms over 1600 ms
	}
}
