package com.obreno.wawapak.scene;

import android.content.Context;
import android.os.Handler;

import com.obreno.wawagame.jjlord3TH.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.communication.TCPCommunication;
import com.obreno.wawapak.item.XPlayer;

/** The client's system: the player, the current screen's handler and the server connection. */
public class WaWaSystem {
	/** The current screen's handler; server messages go to it. */
	public static Handler mainhandler;
	public static XPlayer sysUser;
	public static boolean isLogoning;
	public static boolean isRegisting;

	private static Context context;
	private static AbstractCommunication communication;

	public static void setContext(Context c) {
		context = c;
	}

	public static AbstractCommunication getCommunication() {
		return communication;
	}

	/** Connects to the server named by the setting R.string.game_server ("host:port"). */
	public static void openCommunication() {
		stopCommunication();
		communication = new TCPCommunication(context.getString(R.string.game_server));
	}

	public static void stopCommunication() {
		if (communication != null) {
			communication.stop();
			communication = null;
		}
	}

	public static void sendLogon(String user, String pwd, int enterType) {
		isLogoning = true;
		if (communication == null) {
			openCommunication();
		}
		AllMessage.sendLogon(user, pwd, enterType);
	}

	public static void sendRegister(String pwd, String nickName, int gender, String mobile) {
		isRegisting = true;
		if (communication == null) {
			openCommunication();
		}
		AllMessage.sendRegister(pwd, nickName, gender, mobile);
	}

	public static void sendLogout() {
		AllMessage.sendLogout();
	}
}
