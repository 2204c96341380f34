/*
 * Sets prepareFinish once finish is called, so isPrepareFinish reports whether the activity is
 * closing.
 */
package com.galvavio.game;

import android.app.Activity;

public class BActivity extends Activity {

	// 标记活动是否准备回收
	private boolean prepareFinish = false;

	@Override
	public void finish() {
		prepareFinish = true;
		super.finish();
	}

	public boolean isPrepareFinish() {
		return prepareFinish;
	}
}
