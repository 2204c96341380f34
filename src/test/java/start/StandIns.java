package start;

import org.robolectric.RuntimeEnvironment;

import com.obreno.wawagame.jjlord3TH.R;

import gameserver.GameServer;

/**
 * Starts the stand-in servers of stubs/ that the program talks to, once per run. Robolectric
 * loads this class anew in each sandbox, so "once" is kept in a system property.
 */
public class StandIns {

	public static synchronized void start() throws Exception {
		if (System.getProperty("standins.started") != null) return;
		System.setProperty("standins.started", "true");
		GameServer.start(RuntimeEnvironment.getApplication().getString(R.string.game_server));
	}
}
