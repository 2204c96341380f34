/*
 * Starts the TCL platform's intent for a charge order on a screen.
 */
package com.obreno.wawapak.party3;

import android.app.Activity;

/** A TCL platform helper, as Party3Util calls it (other builds supply it). */
public interface TCLInterface {
	void startTCLIntent(Activity context, String orderId);
}
