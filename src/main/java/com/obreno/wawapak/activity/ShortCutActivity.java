/*
 * A trampoline activity: it starts another screen and finishes itself at once, so it never stays
 * on screen.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obreno.wawapak.scene.WaWaSystem;

/** The notification's target: brings the game's current screen back, or starts the game. */
public class ShortCutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity current = WaWaSystem.getActivity();
		if (current != null && !current.isFinishing()) {
			// REORDER_TO_FRONT brings the running instance of the current screen's class forward
			// instead of stacking a new one; a finishing screen counts as none.
			startActivity(new Intent(this, current.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		} else {
			startActivity(new Intent(this, MainMenuActivity.class));
		}
		finish();
	}
}
