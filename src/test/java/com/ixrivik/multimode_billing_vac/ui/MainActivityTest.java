/*
 * Clicks the MainActivity view looked up by R.color.transparent and expects a toast joining
 * MultiModePay's UNPAID code and its text.
 */
package com.ixrivik.multimode_billing_vac.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import com.obreno.wawagame.jjlord3TH.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void buttonPaysAndShowsTheAnswer() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.color.transparent).performClick();
		// Advancing one second runs what the click scheduled on the main looper before the toast
		// is read.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(MultiModePay.UNPAID + " " + MultiModePay.UNPAID_TEXT, ShadowToast.getTextOfLatestToast());
	}
}
