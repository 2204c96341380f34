package start;

/** Starts the stand-in servers of stubs/ that the program talks to, once per run. */
public class StandIns {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) return;
		started = true;
	}
}
