/*
 * An instance wrapper over GameHelp.matchDialog that passes the charge menu as the dialog's
 * object, so the dialog appears at once only in landscape.
 */
package com.obreno.wawapak.dialog;

import android.app.Activity;

import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.ChargeMenu;

public class DialogHelper {
	/** The dialog of the given type that offers to charge beans with the menu, showing tips. */
	public void showChargeBeanDialog(Activity activity, int type, String tips, ChargeMenu menu) {
		GameHelp.matchDialog(activity, type, tips, menu);
	}
}
