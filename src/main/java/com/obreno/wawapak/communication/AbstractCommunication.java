/*
 * The base of server connections. Subclasses implement send and stop and call receive for each
 * decoded reply, which forwards it as a Message to whatever handler WaWaSystem.mainhandler holds
 * at that moment.
 */
package com.obreno.wawapak.communication;

import android.os.Handler;

import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;

/**
 * A connection to the game server. Each message is an int byte count and a payload whose first
 * three bytes are the message id. A request's payload is written whole by its sender (id, user id,
 * body); a reply reaches WaWaSystem.mainhandler as a Message with what = id and obj = a
 * BytesReader over the rest.
 */
public abstract class AbstractCommunication {
	/** The channel the server gave this connection; 0 while there is none. */
	public static int channelID;

	public abstract void send(byte[] payload);

	public abstract void stop();

	/**
	 * Replies that arrive while mainhandler is null are dropped. The handler is read once, so a
	 * change between the check and the send cannot make it null.
	 */
	protected void receive(int id, BytesReader body) {
		Handler handler = WaWaSystem.mainhandler;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(id, body));
		}
	}
}
