/*
 * Declares the three calls a table window answers; GameManager.handleCloseWindow uses closeWindow.
 */
package com.obreno.wawapak.game.lord.window;

import android.view.View;

/** A window of the game table (such as the chat window) that the table shows and closes. */
public interface WindowObserver {
	void initWindow();

	void showWindow(View parentView);

	void closeWindow();
}
