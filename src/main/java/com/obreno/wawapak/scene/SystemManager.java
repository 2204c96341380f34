/*
 * A singleton made on first use; getInstance is synchronized, so two threads cannot create two
 * instances. A failure report only goes to the log, and setNeedToStart stores a flag that starts
 * as true.
 */
package com.obreno.wawapak.scene;

import com.galvavio.game.util.LogWawa;

/** The system's housekeeping: failure reports and whether the game engine must be started. */
public class SystemManager {
	private static SystemManager instance;
	private boolean needToStart = true;

	public static synchronized SystemManager getInstance() {
		if (instance == null) {
			instance = new SystemManager();
		}
		return instance;
	}

	/** Reports a failure with what the client was doing; the report goes to the log. */
	public void sendExceptionReport(Exception e, String text) {
		LogWawa.e(text + ": " + e);
	}

	public void setNeedToStart(boolean needToStart) {
		this.needToStart = needToStart;
	}
}
