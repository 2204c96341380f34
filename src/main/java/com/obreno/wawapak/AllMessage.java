/*
 * Builds each request as bytes with BytesWriter, shared header first, and hands them to
 * WaWaSystem's communication object; when that object is null the request is dropped with no
 * error. The order and sizes of the fields are the wire format, so they must match what the server
 * reads byte for byte.
 */
package com.obreno.wawapak;

import android.content.Context;

import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesWriter;

/**
 * The client's requests to the game server. Each starts with its header: the 3-byte message id
 * and the player's id (an int, 0 before logon).
 */
public class AllMessage {
	public static boolean CMLogonFlag;
	/** Hours between two CM logon messages. */
	public static int CMLogon_session;

	/** Sends a request as written, header included. */
	public static void send(byte[] payload) {
		AbstractCommunication communication = WaWaSystem.getCommunication();
		if (communication != null) {
			communication.send(payload);
		}
	}

	private static BytesWriter header(int id) {
		// The player id is taken as index 0 of sysUser's int values.
		int userId = WaWaSystem.sysUser == null ? 0 : WaWaSystem.sysUser.getIntValue(0);
		// id >> 16 gives the top byte, 0x02 for 0x020101, and writeShort then gets the whole id
		// for the two bytes that remain.
		return new BytesWriter().writeByte(id >> 16).writeShort(id).writeInt(userId);
	}

	public static void sendLogon(String account, String password, int enterType) {
		send(header(0x020101).writeUTF(account).writeUTF(password).writeByte(enterType).toByteArray());
	}

	public static void sendLogout() {
		send(header(0x020103).toByteArray());
	}

	public static void sendRegister(String password, String nickName, int gender, String mobile) {
		send(header(0x020105).writeUTF(password).writeUTF(nickName).writeByte(gender)
				.writeUTF(mobile).toByteArray());
	}

	/**
	 * Asks for information of a kind; the server answers with a generic reply (message 0 with this
	 * request's header) whose sub-type is the kind. userId -1 is the player.
	 */
	public static void sendRequestInfo(int userId, int type, int gameId, int param) {
		// The target id comes after the header's own player id, so this message carries two ids.
		send(header(0x010101).writeInt(userId).writeShort(type).writeInt(gameId).writeInt(param)
				.toByteArray());
	}

	public static void sendRequestMsgList(int type, int page, int fromId) {
		send(header(0x040101).writeByte(type).writeShort(page).writeInt(fromId).toByteArray());
	}

	public static void sendJoinGame(Context context, int gameId, int joinType, String password,
			int playType, int zoneWinType) {
		send(header(0x060101).writeInt(gameId).writeByte(joinType).writeUTF(password)
				.writeShort(playType).writeByte(zoneWinType).toByteArray());
	}

	/** op 0 asks for the charge menu under parentItemId, op 2 for the charge records. */
	public static void sendRequestMoneyInfo(int toUserId, int op, int parentItemId, byte flag,
			String iconSize) {
		send(header(0x640101).writeInt(toUserId).writeByte(op).writeInt(parentItemId).writeByte(flag)
				.writeUTF(iconSize).toByteArray());
	}

	public static void sendFullChargeMoneyInfo(int type) {
		send(header(0x640103).writeInt(type).toByteArray());
	}

	public static void sendRequestRequestLXMoney(int toUserId, int money, int sp, String spServiceId,
			int moneyType, int opType, String data, String extra) {
		// Sends the same message with command null; the command field is still written.
		sendRequestRequestLXMoney(toUserId, money, sp, spServiceId, moneyType, opType, data, extra, null);
	}

	/** Places a charge order; the server answers with the order (0x640112). */
	public static void sendRequestRequestLXMoney(int toUserId, int money, int sp, String spServiceId,
			int moneyType, int opType, String data, String extra, String command) {
		// All nine fields are written every time and in this order, so the server reads one fixed
		// layout.
		send(header(0x640111).writeInt(toUserId).writeInt(money).writeInt(sp).writeUTF(spServiceId)
				.writeByte(moneyType).writeByte(opType).writeUTF(data).writeUTF(extra).writeUTF(command)
				.toByteArray());
	}

	public static void requestApplyMember() {
		// Header-only request: the message id and the player id are the whole payload.
		send(header(0x640121).toByteArray());
	}

	public static void requestJinNang() {
		send(header(0x640123).toByteArray());
	}
}
