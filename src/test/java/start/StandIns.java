package start;

import com.obmerex.channel.sdk.http.Http;
import com.obmerex.channel.sdk.util.HttpHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.ChannelServer;

/** Starts the stand-in servers of stubs/ that the program talks to, once per run. */
public class StandIns {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) return;
		started = true;
		// The channel SDK names its own hosts: its shared client is pointed at the stand-in.
		final int port = ChannelServer.start();
		HttpHelper.appContext = RuntimeEnvironment.getApplication();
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
