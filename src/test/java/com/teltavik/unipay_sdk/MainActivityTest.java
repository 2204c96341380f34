/*
 * Checks the unipay_sdk demo screen: each pay button answers with the UNPAID_TEXT toast, select
 * server leaves the activity open, and exit finishes it.
 */
package com.teltavik.unipay_sdk;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.example.unipay_sdk.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachPayButtonToastsTheAnswer() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] pay = { R.id.unipay, R.id.unipay30, R.id.unipay40, R.id.unipay50, R.id.unipay60, R.id.unipay70,
				R.id.unipay80, R.id.unipay90, R.id.unipay100, R.id.unipay110, R.id.unipay120, R.id.unipay130,
				R.id.unipay140 };
		for (int id : pay) {
			// Reset before each click, so the latest toast can only come from this button.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals(UniPay.UNPAID_TEXT, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void selectServerThenExit() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.unipay_selectsrv).performClick();
		// Selecting the server must not finish the activity, so exit is shown to be what finishes
		// it.
		assertFalse(a.isFinishing());
		a.findViewById(R.id.unipay_exit).performClick();
		assertTrue(a.isFinishing());
	}
}
