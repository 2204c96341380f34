package com.obreno.wawapak.communication;

/**
 * The game server reached over HTTP. The client only asks whether its connection is one; it
 * always connects by TCP, so nothing creates this.
 */
public abstract class HttpCommunication extends AbstractCommunication {
}
