/*
 * Checks the network tips screen, which shows a dialog as soon as it is set up. Its sure button
 * starts AppActivity and finishes, while cancel, the close image, the back key and a touch outside
 * all finish without starting anything.
 */
package com.obreno.wawapak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.ww.charge.R;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTipsActivityTest {

	private NetWorkTipsActivity start() {
		return Robolectric.buildActivity(NetWorkTipsActivity.class).setup().get();
	}

	@Test
	public void sureStartsTheEngineAndFinishes() {
		NetWorkTipsActivity a = start();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.btn_sure).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void cancelCloseBackAndOutsideFinish() {
		NetWorkTipsActivity a = start();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		a = start();
		// The close image's id comes from the game's R class, not the charge module's.
		ShadowDialog.getLatestDialog().findViewById(com.obreno.wawagame.jjlord3TH.R.id.img_btnClose).performClick();
		assertTrue(a.isFinishing());

		a = start();
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());

		a = start();
		ShadowDialog.getLatestDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -100, -100, 0));
		// The main looper is run so that whatever the touch posted takes effect before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}
}
