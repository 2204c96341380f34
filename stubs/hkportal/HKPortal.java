package hkportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the HK portal (not rebuilt): the sign-in and subscription check that HKAuth posts
 * to (checkuser.jsp) and the order page it posts to, answered in HKAuth's "key=value<br/>" lines
 * over HTTPS on the address of the setting R.string.hk_portal, with the self-signed key of
 * portal.p12 beside this file (password "standin"; the test JVM trusts it, see the pom). It keeps
 * the accounts its caller adds, each with the status the portal gives it: 1.x may play and 2.x
 * may not; 1.0 logs on, x.1 shows a note, x.2 offers a WAP subscription page, x.3 an order, x.4
 * an SMS order ("content:number"); 2.0 refuses a wrong account or password; 2.5 asks a phone
 * without an account to activate by SMS. A request without an account comes from the phone whose
 * number the caller set (the carrier would tell the real portal). Orders are never paid.
 * Robolectric loads this class anew in each sandbox: the accounts and the phone are kept in the
 * process's system properties, so every copy of the class sees the running portal's.
 */
public class HKPortal implements HttpHandler {
	/** The number that subscription and activation SMS go to. */
	public static final String SMS_NUMBER = "+85255500200";
	/** uid: password, mdn, status, and "1" until the account's first answer. */
	@SuppressWarnings("unchecked")
	private static final Map<String, String[]> accounts = (Map<String, String[]>) System.getProperties()
			.computeIfAbsent("hkportal.accounts", k -> new HashMap<String, String[]>());

	/** Starts the portal on "host:port"; it serves until the process ends. */
	public static void start(String address) throws Exception {
		int colon = address.lastIndexOf(':');
		HttpsServer server = HttpsServer.create(new InetSocketAddress(address.substring(0, colon),
				Integer.parseInt(address.substring(colon + 1))), 0);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = HKPortal.class.getResourceAsStream("portal.p12")) {
			keys.load(in, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "standin".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", new HKPortal());
		server.start();
	}

	/** Adds (or replaces) an account with the status the portal gives it. */
	public static void addAccount(String uid, String password, String mdn, String status) {
		synchronized (accounts) {
			accounts.put(uid, new String[] { password, mdn, status, "1" });
		}
	}

	/** The number of the phone that requests come from (null: unknown). */
	public static void setPhone(String mdn) {
		if (mdn == null) {
			System.clearProperty("hkportal.phone");
		} else {
			System.setProperty("hkportal.phone", mdn);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query + "&") + body.toString("UTF-8")).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String base = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/openportal/";
		String reply = path.endsWith("/checkuser.jsp") ? check(form, base)
				: path.endsWith("/order.jsp") ? "status=0<br/>note=" + enc("訂購未完成，未有收費。") : null;
		byte[] out = reply == null ? new byte[0] : reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String check(Map<String, String> form, String base) throws IOException {
		synchronized (accounts) {
			return check(form.get("accounttype"), form.get("account"), form.get("accountpwd"), base);
		}
	}

	private static String check(String type, String account, String password, String base) throws IOException {
		String phone = System.getProperty("hkportal.phone");
		String uid = null;
		for (Map.Entry<String, String[]> e : accounts.entrySet()) {
			String[] a = e.getValue();
			boolean match = "0".equals(type) ? a[1].equals(phone)
					: ("1".equals(type) ? e.getKey() : a[1]).equals(account) && a[0].equals(password);
			if (match) {
				uid = e.getKey();
			}
		}
		if (uid == null) {
			return "0".equals(type) ? "status=2.5<br/>note=" + enc("請按確定發送短信激活帳號。") + "<br/>url=" + enc(SMS_NUMBER)
					: "status=2.0<br/>note=" + enc("帳號或密碼錯誤。");
		}
		String[] a = accounts.get(uid);
		String status = a[2], note = "", url = "";
		if (status.endsWith(".2")) {
			note = "請按確定到網頁訂購遊戲服務。";
			url = base + "subscribe.jsp?uid=" + uid;
		} else if (status.endsWith(".3")) {
			note = "請按確定訂購遊戲服務。";
			url = base + "order.jsp?uid=" + uid;
		} else if (status.endsWith(".4")) {
			note = "請按確定發送短信訂購遊戲服務。";
			url = "SUB " + uid + ":" + SMS_NUMBER;
		} else if (!status.equals("1.0")) {
			note = status.startsWith("1") ? "您已訂購遊戲服務。" : "帳號暫未能使用。";
		}
		String userinf = a[3];
		a[3] = "0";
		return "uid=" + uid + "<br/>mdn=" + a[1] + "<br/>status=" + status + "<br/>note=" + enc(note) + "<br/>url="
				+ enc(url) + "<br/>userpwd=" + a[0] + "<br/>userinf=" + userinf;
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
