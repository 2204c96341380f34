package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the cocos2d-x engine's activity, which the network tips dialog hands on to.
 * The engine is not part of this tree; this screen only shows that it was reached.
 */
public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A label; cocos2d-x's AppActivity starts the engine.
		TextView text = new TextView(this);
		text.setText("cocos2d-x");
		setContentView(text);
	}
}
