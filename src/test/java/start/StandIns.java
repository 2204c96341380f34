/*
 * Gives tests one call that brings up every local server before the program first connects; it is
 * synchronized, so concurrent callers cannot both pass the checks.
 */
package start;

import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.util.HttpHelper;
import com.obreno.wawagame.jjlord3TH.R;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import gameserver.GameServer;
import hkportal.HKPortal;
import standin.ChannelServer;

/**
 * Starts the stand-in servers of stubs/ that the program talks to. Robolectric loads this class
 * anew in each sandbox: the game server and the HK portal, on the fixed addresses of their settings, start once per run
 * (kept in a system property); the channel server, on a free port, once per sandbox.
 */
public class StandIns {
	private static boolean started;

	public static synchronized void start() throws Exception {
		// The property lives in the JVM, not in a sandbox's copy of this class, so it survives the
		// reloads that reset the static flag.
		if (System.getProperty("standins.started") == null) {
			System.setProperty("standins.started", "true");
			GameServer.start(RuntimeEnvironment.getApplication().getString(R.string.game_server));
			HKPortal.start(RuntimeEnvironment.getApplication().getString(R.string.hk_portal));
		}
		if (started) return;
		started = true;
		// The channel SDK names its own hosts: its shared client is pointed at the stand-in.
		final int port = ChannelServer.start();
		HttpHelper.appContext = RuntimeEnvironment.getApplication();
		// Keeps each request's path and query and replaces only the scheme, host and port, so
		// every call on the shared client reaches the local channel server over plain http.
		Http.getOkHttpClient().interceptors().add(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				return chain.proceed(request.newBuilder()
						.url(request.httpUrl().newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build());
			}
		});
	}
}
