/*
 * Runs a login and registration handshake with a portal server. executeAuthReq or executeCheckMdn
 * schedules a LogonTask on a shared Timer; checkUser then posts form data, extractCheckStr parses
 * the "key=value" lines of the reply into fields and into WaWaSystem, and checkStatus maps the
 * returned status code to a dialog or a logon. Every prompt or dialog goes to the caller's Handler
 * as a Message carrying a MessageObj; matchHKDialog renders it and sends the pressed label to
 * softKeyAction, which picks the next task from status, state and orderStatus. The status string,
 * the button labels and HK_Status24Handler are static, so the most recent constructor call and the
 * most recent check reply apply to every instance. After an SMS sent for status 2.4, closing the
 * success dialog re-enters logonRequest through HK_Status24Handler.
 */
package com.obreno.wawapak.scene;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.unipay_sdk.R;
import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.communication.ChargeTask;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.item.MessageObj;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HKAuth {

	/** 检查用户 */
	private static final int TASK_CHECK = 0x01;
	/**
	 * Task id that makes LogonTask.run call executeOrderSucess; the ids are only compared with
	 * each other in run, so they just need to differ.
	 */
	private static final int TASK_SUBSCRIBE = 0x05;
	/** 用户登录 */
	private static final int TASK_LOGON_REQUEST = 0x09;

	/**
	 * Log tag shared by the static helpers and the instance methods.
	 */
	private static String Tag = "HKAuth";

	/** 检查用户URL地址 */
	private static final String checkUserUrl = "https://wap.portal.example/openportal/checkuser.jsp";

	/** 帐号类型 0:无帐号 1:蛙号 2:手机号码 */
	private static final String ACCOUNT_Type_NULL = "0";
	/**
	 * Account type codes sent as "accounttype"; executeAuthReq picks MDN for ids longer than ten
	 * characters and USERID otherwise.
	 */
	private static final String ACCOUNT_Type_USERID = "1";
	private static final String ACCOUNT_Type_MDN = "2";

	/** 已完成用户检查 */
	private static final int STATE_CHECK = 1;
	/** 已执行订购 */
	private static final int STATE_ORDER = 2;
	/**
	 * Message code that HK_Status24Handler reacts to; SMSSuccessDialog sends it when its close
	 * button is pressed.
	 */
	public static final int HK_Status24Handler_CODE = 24;
	/**
	 * Last status parsed by extractCheckStr, such as "1.3". It is static so the static
	 * sendSMSMessage methods can test for "2.4", and the constructor resets it to "" so the equals
	 * checks in softKeyAction never run on null.
	 */
	private static String status = "";
	/**
	 * Button labels are also the command identities: matchHKDialog and softKeyAction compare them
	 * with equals, so CMD_OK and CMD_CANCEL come from localized resources and CMD_AGAIN and
	 * CMD_EXIT are fixed text. If two labels were equal, the earlier branch in softKeyAction would
	 * always win.
	 */
	private static String CMD_OK;
	private static String CMD_CANCEL;
	private static String CMD_AGAIN;
	private static String CMD_EXIT;
	/**
	 * Raw op value from the last check reply, kept after being parsed into WaWaSystem.
	 */
	private static String checkOP;
	/**
	 * Text shown after the SMS for status 2.4 has been handed to SmsManager.
	 */
	public static String tip24;

	private Context mContext;
	/** 处理阶段 */
	private int state = 0;
	/** 订购状态 */
	private int orderStatus = -1;
	/**
	 * Single Timer thread: every LogonTask runs on it one after another, so the blocking HTTP
	 * calls in checkUser and executeOrderSucess stay off the UI thread and never overlap.
	 */
	private Timer timer;
	/**
	 * Account id the user entered. A "uid=" line in the check reply overwrites it, and
	 * logonRequest later parses it as an integer.
	 */
	String userID = "";
	String pwd = "";

	private String accountType = ACCOUNT_Type_NULL;
	/**
	 * Phone number from the "mdn=" line; checkStatus treats "0000" with status 1.0 as a login
	 * error.
	 */
	private String mdn = "";
	private String uid = "";
	/**
	 * Decoded "url=" value, used as the SMS destination when activating for status 2.5.
	 */
	private String url = "";
	private String op = "";
	/**
	 * Starts as a resource string and is replaced by the "sp=" line of a check reply.
	 */
	private String sp = "";
	private String mid = "";
	private String servertime = "";
	private String syspwd = "";
	/**
	 * Decoded "url=" value with three uses: the POST target in executeOrderSucess, the page opened
	 * for 1.2/2.2, and "content:number" for 1.4/2.4.
	 */
	private String checkUrl = "";
	/**
	 * Decoded "note=" text that becomes the body of the status dialogs.
	 */
	private String checkNote = "";
	/**
	 * Password from the "userpwd=" line; logonRequest sends it and the registration dialogs
	 * display it.
	 */
	private String userpwd = "";
	/**
	 * "1" selects the welcome text for a newly registered user in the registration dialogs.
	 */
	private String userinf = "";
	/** 开始订购的时间 */
	private long lastPlayTime = 0;
	/** 客户端当前时间 */
	long clienttime;
	/**
	 * Caller's Handler. what is -1 for a prompt without buttons, -2 for a dialog with buttons, and
	 * -3 when an account-less check returns anything but 2.5.
	 */
	private Handler mHandler;
	private Dialog processDialog;
	/**
	 * Activation number in 0..9999, drawn once and reused, so a resent activation SMS carries the
	 * same number; a draw of 0 counts as unset and is drawn again next time.
	 */
	public static int randomNum;
	/**
	 * Replaced by every constructor call, so it schedules logons on the Timer of the most recently
	 * built HKAuth.
	 */
	public static Handler HK_Status24Handler = null;

	/**
	 * One-shot task that dispatches on taskId. A TimerTask cannot be scheduled twice, so each step
	 * creates a new instance.
	 */
	private class LogonTask extends TimerTask {
		private final int taskId;

		public LogonTask(int tkId) {
			taskId = tkId;
		}

		@Override
		public void run() {
			if (taskId == TASK_CHECK) {
				checkUser();
			} else if (taskId == TASK_SUBSCRIBE) {
				executeOrderSucess(false);
			} else if (taskId == TASK_LOGON_REQUEST) {
				logonRequest();
			}
			cancel();
		}
	}

	/** 初始化 **/
	public HKAuth(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		this.state = 0;
		status = "";
		orderStatus = -1;
		timer = new Timer();
		// Default sp until a check reply supplies one.
		sp = context.getResources().getString(R.style.upomp_lthj_drop_button);
		CMD_OK = Locale.get(mContext, com.obreno.wawagame.jjlord3TH.R.string.cmd_OK);
		CMD_CANCEL = Locale.get(mContext, com.obreno.wawagame.jjlord3TH.R.string.cmd_Cancel);
		CMD_AGAIN = "重試";
		CMD_EXIT = "退出";
		tip24 = "您的短信已發送。";
		// new Handler() binds to the constructing thread's Looper, so the constructor must run on
		// a thread that has one, normally the UI thread.
		HK_Status24Handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HK_Status24Handler_CODE:
					// Continues with logonRequest on the Timer thread after 100 ms.
					timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100);
					break;
				}
			}
		};
	}

	/**
	 * Stores the credentials, classifies the account and starts the check after 500 ms. For
	 * example "12345678901" (11 characters) becomes MDN, "123456" becomes USERID, and null becomes
	 * the no-account type.
	 */
	public void executeAuthReq(String userID, String pwd) {
		this.userID = userID;
		this.pwd = pwd;
		accountType = "";
		if (userID == null) {
			accountType = ACCOUNT_Type_NULL;
		} else if (userID.length() > 10) {
			accountType = ACCOUNT_Type_MDN;
		} else {
			accountType = ACCOUNT_Type_USERID;
		}

		timer.schedule(new LogonTask(TASK_CHECK), 500);
	}

	/**
	 * Turns "a=1&b=&c" into form fields a=1, b="" and c="": split drops trailing empty strings, so
	 * "b=" yields one element. Duplicate keys keep the last value, and field order follows HashMap
	 * iteration. Values are URL-encoded here in UTF-8, so callers pass them raw. Returns null
	 * after any exception.
	 */
	public static String httpRequestPost(String url, String postStr) {
		Log.i(Tag, "url=" + url);
		// A null postStr leaves this empty, so the POST carries an empty form.
		String[] val = new String[] {};
		if (postStr != null) {
			val = postStr.split("&");
		}
		Map<String, String> parmas = new HashMap<String, String>();
		for (int i = 0; i < val.length; i++) {
			String[] vals = val[i].split("=");
			try {
				if (vals.length == 1) {
					parmas.put(vals[0], "");
				} else {
					parmas.put(vals[0], vals[1]);
				}
			} catch (Exception e) {

			}

		}

		HttpParams httpParameters = new BasicHttpParams();
		// Read timeout of 120000 ms, two minutes, for each socket read; no connect timeout is set
		// here.
		HttpConnectionParams.setSoTimeout(httpParameters, 120000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("User-Agent", "ACS-NF/3.0 NEC-c616/");
		try {

			ArrayList<BasicNameValuePair> al = new ArrayList<BasicNameValuePair>();
			if (parmas != null) {
				Set<String> keys = parmas.keySet();
				for (Iterator<String> i = keys.iterator(); i.hasNext();) {
					String key = i.next();
					al.add(new BasicNameValuePair(key, parmas.get(key)));

				}
			}
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(al, "utf-8");
			// HttpPost对象设置参数
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			// The whole body is read before the finally block shuts down the connection manager,
			// which would otherwise close the stream under the reader.
			String retStr = convertStreamToString(response.getEntity().getContent());
			Log.i(Tag, "retStr length=" + retStr.length());
			return retStr;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// null is how checkUser and executeOrderSucess detect a failed request.
		return null;
	}

	/** The portal's address with its host replaced by the setting R.string.hk_portal ("host:port") when that is set. */
	private static String portalUrl(String url) {
		String host = WaWaSystem.getActivity().getString(com.obreno.wawagame.jjlord3TH.R.string.hk_portal);
		return host.length() == 0 ? url : url.replaceFirst("//[^/]*", "//" + host);
	}

	/**
	 * Joins lines with no separator, so "<br/>" markers are the only line breaks the reply parsers
	 * can rely on. The reader uses the platform default charset, and the stream is closed even
	 * after a read error.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return sb.toString();

	}

	/**
	 * GET that returns "" both for non-200 responses and for exceptions, never null.
	 */
	public String queryURL(String httpUrl) {
		String data = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpGet request = new HttpGet(httpUrl);
		request.setHeader("User-Agent", "ACS-NF/3.0 NEC-c616/");
		try {

			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == 200) {

				data = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Runs the check again with the account type and credentials already stored.
	 */
	public void executeCheckMdn() {
		timer.schedule(new LogonTask(TASK_CHECK), 500);
	}

	public void executeCheckMdn(String acctype, String account, String accountpwd) {
		accountType = acctype;
		this.userID = account;
		this.pwd = accountpwd;
		timer.schedule(new LogonTask(TASK_CHECK), 500);
	}

	/**
	 * Posts an empty form to checkUrl, reads "status=" into orderStatus and "note=" as text, shows
	 * the note with OK only and sets STATE_ORDER, so the next OK in softKeyAction either logs on
	 * (orderStatus 1) or reports failure.
	 */
	private void executeOrderSucess(boolean continuelogin) {
		showPrompt("等待中,請稍候...");
		String data = null;
		String note = "";
		data = httpRequestPost(checkUrl, null);
		String[] result = MobileUtil.split(data, "<br/>");
		if (data != null) {
			for (int i = 0; i < result.length; i++) {
				String temp = result[i].trim(); // 获取结果的每行
				if (temp.indexOf("status=") != -1) {
					int index = temp.indexOf("status=");
					// Skips the seven characters of "status=": "status=1" gives 1.
					orderStatus = Integer.parseInt(temp.substring(index + 7));
				} else if (temp.indexOf("note=") != -1) {
					int index = temp.indexOf("note=");
					try {
						// Skips the five characters of "note=" before decoding.
						note = URLDecoder.decode(temp.substring(index + 5), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			disposePrompt();
			showSubscribe(note, CMD_OK, null);
			state = STATE_ORDER;
		} else {
			disposePrompt();
			showBackUI();
			handleMessage(-2,
					"訂購失敗，如有疑問請致電蛙園客服熱線 +852-55500100，或者重試。", CMD_AGAIN,
					CMD_EXIT);
		}

		// Applies only when the request failed and at least 15000 ms have passed since the user
		// confirmed. For example, a failure after 20 s sends this message as well as the retry
		// dialog above.
		if (data == null && System.currentTimeMillis() - lastPlayTime >= (1000 * 15)) {

			disposePrompt();
			showBackUI();
			final String ERROR = "連接超時，請退出遊戲重新登入。";
			handleMessage(-2, ERROR, CMD_AGAIN, CMD_EXIT);
		}

	}

	private void showBackUI() {
	}

	/**
	 * Builds the shared query string from resource values, WaWaSystem.broswerver and the current
	 * time in milliseconds. Nothing is encoded here, and httpRequestPost splits on '&' and '=', so
	 * these values must not contain either character.
	 */
	public static String getParameter() {
		String apiver = WaWaSystem.getActivity().getString(R.style.upomp_lthj_checkbox);
		String broswerver = WaWaSystem.broswerver;
		String clientver = WaWaSystem.getActivity().getString(R.style.upomp_lthj_tablelayout);
		String clienttype = WaWaSystem.getActivity().getString(R.style.AppTheme);
		long clienttime = System.currentTimeMillis();
		String model = WaWaSystem.getActivity().getString(R.style.upomp_lthj_dialog_tv);
		String hallid = WaWaSystem.getActivity().getString(com.obreno.wawagame.jjlord3TH.R.string.game_hallid);
		// 封装公用的参数
		StringBuilder temp = new StringBuilder();
		temp.append("apiver=" + apiver);
		temp.append("&broswerver=" + broswerver);
		temp.append("&clientver=" + clientver);
		temp.append("&clienttype=" + clienttype);
		temp.append("&clienttime=" + clienttime);
		temp.append("&model=" + model);
		temp.append("&hallid=" + hallid);
		return temp.toString();

	}

	/**
	 * A null label hides that button in matchHKDialog; checkStatus passes null for dialogs that
	 * only need OK.
	 */
	private void showSubscribe(final String info, String CMD_OK, String CMD_CANCEL) {
		handleMessage(-2, info, CMD_OK, CMD_CANCEL);
	}

	/**
	 * Public variant pairing OK with EXIT, used for the login-error note.
	 */
	public void showSubscribe(String info) {
		handleMessage(-2, info, CMD_OK, CMD_EXIT);
	}

	// 去掉长度超过10位的手机号码前面的852或853区号
	public String removeHeadOfMdn(String mobile) {
		String phone = mobile;
		// Only numbers longer than ten characters lose the prefix: "852" plus eight digits gives
		// the eight digits, a ten-character number is returned unchanged, and null gives "".
		if (mobile != null && mobile.length() > 10) {
			if (mobile.startsWith("852") || mobile.startsWith("853")) {
				phone = mobile.substring(3);
			}
		}
		if (phone == null) {
			phone = "";
		}
		return phone;
	}

	/**
	 * Logs on by phone number with no password and mode 8, saving the system settings first.
	 */
	private void logon(String mdn, String UID) {
		showBackUI();
		WaWaSystem.showWait(mContext, "“正在登錄，請稍候...",
				mContext.getString(com.obreno.wawagame.jjlord3TH.R.string.ID_SystemManager_0));
		WaWaSystem.getInstance().saveSystemSetting();
		WaWaSystem.sendLogon(mdn, null, 8);
	}

	/**
	 * Central key dispatcher; returns true when the label was handled. STATE_ORDER branches are
	 * tested before any status code, so after an order only orderStatus matters. For OK: 1.1 logs
	 * on, 1.2/2.2 open checkUrl, 1.3/2.3 start the order (only in STATE_CHECK), 1.4/2.4 send an
	 * SMS. For CANCEL: 1.x still logs on and 2.x closes. AGAIN reruns the check. OK with status
	 * "1.0" returns false.
	 */
	public boolean softKeyAction(String softKeyCMD) {
		Log.i(Tag, "softKeyCMD=" + softKeyCMD);
		if (softKeyCMD.equals(CMD_OK)) {
			Log.i(Tag, "enter OK orderStatus=" + orderStatus + " state=" + state);
			if (orderStatus == 1 && state == STATE_ORDER) {
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100);
				return true;
			} else if (orderStatus != 1 && state == STATE_ORDER) {
				showBackUI();
				handleMessage(-2,
						"註冊失敗！如有疑問請致電蛙園客服熱線：+852 55500100 查詢。按左鍵“重試”，按右鍵“返回”。", CMD_AGAIN,
						CMD_EXIT);
				return true;
			} else {
				if (status.equals("1.1")) {
					timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100);
					return true;
				} else if (status.equals("1.2") || status.equals("2.2")) {
					showBackUI();
					WaWaSystem.openWapExplorer(checkUrl, "");
					return true;
				} else if ((status.equals("1.3") || status.equals("2.3")) && state == STATE_CHECK) {
					lastPlayTime = System.currentTimeMillis();
					timer.schedule(new LogonTask(TASK_SUBSCRIBE), 500);
					return true;
				} else if ((status.equals("1.4") || status.equals("2.4"))) {
					// checkUrl is split at its first colon: "TEXT:12345" sends "TEXT" to 12345.
					String content = checkUrl.substring(0, checkUrl.indexOf(":"));
					String phoneNum = checkUrl.substring(checkUrl.indexOf(":") + 1);
					sendSMSMessage(phoneNum, content);
					return true;
				} else if ((status.equals("2.0"))) {
					disposePrompt();
					return true;
				} else if (status.equals("2.1")) {
					showBackUI();
					return true;
				}
			}
		} else if (softKeyCMD.equals(CMD_CANCEL)) {
			if (status.equals("1.2") || status.equals("1.3") || status.equals("1.4")) {
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100);
				return true;
			} else if (status.equals("2.2") || status.equals("2.3") || status.equals("2.0")) {
				showBackUI();
				return true;
			}

			else if (status.equals("2.4")) {
				showBackUI();
				return true;
			}
		} else if (softKeyCMD.equals(CMD_AGAIN)) {
			timer.schedule(new LogonTask(TASK_CHECK), 500);
			return true;
		} else if (softKeyCMD.equals(CMD_EXIT)) {
			showBackUI();
			return true;
		}
		return false;
	}

	/**
	 * Clears any wait screen before sending the new prompt, so only one prompt shows at a time.
	 */
	public void showPrompt(String info) {
		disposePrompt();
		handleMessage(-1, info, null, null);
	}

	public void disposePrompt() {
		WaWaSystem.ignoreWait();
	}

	private void saveParameter() {
		// Needs op and uid to hold integers; parseInt throws on their initial empty value.
		WaWaSystem.setOP(Integer.parseInt(op));
		WaWaSystem.sysUser.setObjectValue(10, mdn);
		WaWaSystem.sysUser.setIntValue(0, Integer.parseInt(uid));
	}

	/**
	 * Runs on the Timer thread. It sends a prompt, posts the common parameters and the account to
	 * the check URL, then branches on the reply: without an account only status 2.5 leads to
	 * registration, with an account checkStatus decides. A null reply shows a network timeout
	 * prompt with no buttons.
	 */
	private void checkUser() {
		if (ACCOUNT_Type_NULL.equals(accountType)) {
			handleMessage(-1, "正在處理，請稍候...", null, null);
		} else {
			handleMessage(-1, "正在登錄，請稍候...", null, null);
		}
		StringBuffer buffer;
		if (accountType.equals(ACCOUNT_Type_NULL)) {
			buffer = new StringBuffer();
			buffer.append(getParameter());
			buffer.append("&sp=" + WaWaSystem.getSP());
			buffer.append("&accounttype=" + accountType); // 不传递帐号，这里accountType为0
			buffer.append("&account=");
			buffer.append("&accountpwd=");
		} else {
			buffer = new StringBuffer();
			buffer.append(getParameter());
			buffer.append("&sp=" + WaWaSystem.getSP());
			buffer.append("&accounttype=" + accountType);
			buffer.append("&account=" + userID);
			buffer.append("&accountpwd=" + pwd);
		}

		// Posts to the configured portal host when the hk_portal setting is set.
		String data = httpRequestPost(portalUrl(checkUserUrl), buffer.toString());
		if (data != null) {
			System.out.println("wujl data length=" + data.length());
			extractCheckStr(data);
			if (accountType.equals(ACCOUNT_Type_NULL)) {
				if (status.equals("2.5")) {
					System.out.println("wujl 2.5");
					System.out.println("wujl url=" + url);
					if (checkNote != null) {
						mHandler.post(new Runnable() { public void run() { // the dialog is made on the UI thread
						GameHelp.matchDialog(WaWaSystem.getActivity(), CommonDialog.TYPE_REGISTER, checkNote, new Runnable() {

							@Override
							public void run() {

								// Stops with an error dialog when GameHelp.getSimCardState returns
								// false, before any channel or SMS work.
								if (!GameHelp.getSimCardState()) {
									WaWaSystem.ignoreWait();
									GameHelp.basicDialog(WaWaSystem.getActivity(),
											Locale.get(WaWaSystem.getActivity(),
													com.obreno.wawagame.jjlord3TH.R.string.sim_card_state_erro));
									return;
								}

								WaWaSystem.showWait(WaWaSystem.getActivity(), null, null);
								// Opens communication if needed, because the activation text needs
								// a positive channelID.
								if (WaWaSystem.getCommunication() == null) {
									WaWaSystem.openCommunication();
								}

								// With no channel yet, a background thread checks every 500 ms
								// until channelID becomes positive, then sends
								// "ACTIVE:<channel>:<random>" once.
								if (AbstractCommunication.channelID <= 0) {
									// 等待通道建立后再发送激活短信
									Thread mListener = new Thread() {
										private boolean flag = true;

										@Override
										public void run() {
											try {
												while (flag) {
													if (AbstractCommunication.channelID > 0) {
														if (randomNum == 0) {
															randomNum = new Random(System
																	.currentTimeMillis())
																	.nextInt(10000);
														}
														String temp = "";
														// A leading '+' is removed from the destination on
														// this path only; the direct branch below passes url
														// unchanged.
														if (url.startsWith("+")) {
															temp = url.substring(1);
														} else {
															temp = url;
														}
														ChargeTask sms = new ChargeTask(
																WaWaSystem.getActivity());
														sms.initSmsInfo(
																temp,
																"ACTIVE:"
																		+ AbstractCommunication.channelID
																		+ ":" + randomNum, 0);
														flag = false;
													}
													sleep(500);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
									mListener.start();
								} else {

									if (randomNum == 0) {
										randomNum = new Random().nextInt(10000);
									}

									ChargeTask sms = new ChargeTask(WaWaSystem.getActivity());
									sms.initSmsInfo(HKAuth.this.url, "ACTIVE:"
											+ AbstractCommunication.channelID + ":" + randomNum, 0);
								}
							}
						});
						}});

					}
				} else {
					// Account-less checks that need no registration are left to the caller through
					// code -3.
					mHandler.sendEmptyMessage(-3);
				}
			} else {
				checkStatus();
			}
		} else {
			disposePrompt();
			showBackUI();
			handleMessage(-1, "網絡連接超時，請檢查移動網絡信號和設置。", null, null);
		}
	}

	/**
	 * Builds the Message for mHandler, which handles it on the Handler's own thread, so
	 * Timer-thread callers can raise dialogs this way.
	 */
	private void handleMessage(int messageType, String messageInfo, String leftKey, String rightKey) {
		Message msg = new Message();
		msg.what = messageType;
		MessageObj msgObj = new MessageObj();
		msgObj.message = messageInfo;
		msgObj.leftKey = leftKey;
		msgObj.rightKey = rightKey;
		msg.obj = msgObj;
		mHandler.sendMessage(msg);
	}

	/**
	 * 提取查询后的数据
	 * 
	 * @param data
	 */
	private void extractCheckStr(String data) {
		System.out.println("wujl data length=" + data.length());
		String[] result = MobileUtil.split(data, "<br/>");
		for (int i = 0; i < result.length; i++) {
			String temp = result[i].trim(); // 获取结果的每行
			if (temp.indexOf("op=") != -1) {
				int index = temp.indexOf("op=");
				// Skips the three characters of "op="; the same value goes to WaWaSystem.setOP and
				// to sysUser slot 59.
				checkOP = temp.substring(index + 3);
				WaWaSystem.setOP(Integer.parseInt(checkOP));
				WaWaSystem.sysUser.setIntValue(59, Integer.parseInt(checkOP));
			}
			if (temp.indexOf("uid=") != -1) {
				int index = temp.indexOf("uid=");
				// The server's uid replaces the id the user typed, so logonRequest uses this
				// value.
				userID = temp.substring(index + 4);
			}
			if (temp.indexOf("mdn=") != -1) {
				int index = temp.indexOf("mdn=");
				mdn = temp.substring(index + 4);
				WaWaSystem.sysUser.setObjectValue(10, mdn);
				SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = setting.edit();
				// commit writes synchronously, on the Timer thread here.
				editor.putString("mdn", mdn).commit();
			}
			if (temp.indexOf("syspwd=") != -1) {
				int index = temp.indexOf("syspwd=");
				syspwd = temp.substring(index + 7);
			}
			if (temp.indexOf("status=") != -1) {
				int index = temp.indexOf("status=");
				status = temp.substring(index + 7);
			}
			if (temp.indexOf("note=") != -1) {
				int index = temp.indexOf("note=");
				try {
					checkNote = URLDecoder.decode(temp.substring(index + 5), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (temp.indexOf("url=") != -1) {
				int index = temp.indexOf("url=");
				try {
					checkUrl = URLDecoder.decode(temp.substring(index + 4), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (temp.indexOf("userpwd=") != -1) {
				int index = temp.indexOf("userpwd=");
				userpwd = temp.substring(index + 8);
			}
			if (temp.indexOf("userinf=") != -1) {
				int index = temp.indexOf("userinf=");
				userinf = temp.substring(index + 8);
			}
			if (temp.indexOf("sp=") != -1) {
				int index = temp.indexOf("sp=");
				sp = temp.substring(index + 3);
				WaWaSystem.setSP(Integer.parseInt(sp));
			}

			if (temp.indexOf("language=") != -1) {
				int index = temp.indexOf("language=");
				// Skips the nine characters of "language=".
				WaWaSystem.GAME_LANGUAGE = Integer.parseInt(temp.substring(index + 9));
			}

			if (temp.indexOf("url=") != -1) {
				int index = temp.indexOf("url=");
				try {
					url = URLDecoder.decode(temp.substring(index + 4), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Maps status to the next step: "1.0" logs on, or shows an error when mdn is "0000"; 1.1/2.1
	 * show the note with OK only; 1.2–1.4, 2.0 and 2.2–2.4 offer OK and CANCEL; 2.5 does nothing.
	 * Other codes go by their first character: "1.9" logs on, while "2.7" shows the note with OK.
	 */
	private void checkStatus() {
		Log.e("-----" + "HKAuth check status----", "status = " + status);
		// 状态解析
		disposePrompt();
		if (status.equals("1.0")) {
			if (mdn.equals("0000")) {
				showBackUI();
				showSubscribe(Locale.get(mContext, com.obreno.wawagame.jjlord3TH.R.string.label_login_erorr_info));
			} else {
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100);
			}
		} else if (status.equals("1.1") || status.equals("2.1")) {
			showSubscribe(checkNote, CMD_OK, null);
		}

		else if (status.equals("1.2") || status.equals("1.3") || status.equals("1.4") || status.equals("2.2") || status.equals("2.3")
				|| status.equals("2.4") || status.equals("2.0")) {
			showSubscribe(checkNote, CMD_OK, CMD_CANCEL);
		}

		else if (status.equals("2.5")) {
			// 2.5 无需处理
		}
		else {
			if (status.substring(0, 1).equals("1")) {
				timer.schedule(new LogonTask(TASK_LOGON_REQUEST), 100);
			} else if (status.substring(0, 1).equals("2")) {
				showSubscribe(checkNote, CMD_OK, null);
			}
		}

		// Set after every outcome, so softKeyAction accepts 1.3/2.3 orders only once a check has
		// been interpreted.
		state = STATE_CHECK;
	}

	/**
	 * Requires userID to be a numeric id, because it goes through parseInt into sysUser slot 0. An
	 * empty id ends with an error prompt instead of a logon.
	 */
	public void logonRequest() {
		disposePrompt();
		if (userID == null || userID.length() == 0) {
			showBackUI();
			handleMessage(-1, mContext
					.getString(com.obreno.wawagame.jjlord3TH.R.string.label_login_erorr_info), null, null);
			return;
		}
		showBackUI();
		handleMessage(-1, "蛙號" + userID + "正在登錄，請稍候... ", null, null);
		WaWaSystem.sysUser.setObjectValue(10, mdn);
		WaWaSystem.sysUser.setIntValue(0, Integer.parseInt(userID));
		WaWaSystem.getInstance().saveSystemSetting();
		// Logs on with the id and the server-issued password, using mode 0.
		WaWaSystem.sendLogon(userID, userpwd, 0);

	}

	/* 发送短信息 smsAddress:接收者 smsContent:短信内容 */
	public static boolean sendSMSMessage(String smsAddress, String smsContent) {
		System.out.println("sendMessage smsAddress=" + smsAddress + ",smsContent="
				+ smsContent);
		String content = "";
		/** true:发送成功 false:发送失败 */
		boolean isSuccess = false;
		String hintStr = "";
		try {
			SmsManager smsManager = SmsManager.getDefault();
			List<String> messages = smsManager.divideMessage(smsContent);
			for (String msg : messages) {
				smsManager.sendTextMessage(smsAddress, null, msg, null, null);
			}
			hintStr = Locale.get(WaWaSystem.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.ID_ChargeTask_19).replaceAll(
					"address>", "");
			if (status.equals("2.4")) {
				hintStr = tip24;
				SMSSuccessDialog(WaWaSystem.getActivity(), hintStr);
			}
			if(WaWaSystem.isForCharge5SendSMS){
				WaWaSystem.isForCharge5SendSMS = false;
				content = GameHelp.getRichString(WaWaSystem.jinNangDesc[1]).toString();
				GameHelp.basicDialog(WaWaSystem.getActivity(), content);
			}else{
				GameHelp.basicDialog(WaWaSystem.getActivity(), hintStr);
			}
			
			System.out.println("sucess send sms message[" + smsContent + "] to " + smsAddress);
			isSuccess = true;
		} catch (Throwable t) {
			WaWaSystem.isForCharge5SendSMS = false;
			System.out.println("Send sms caught: ");
			t.printStackTrace();
			GameHelp.basicDialog(WaWaSystem.getActivity(),
					WaWaSystem.getActivity().getString(com.obreno.wawagame.jjlord3TH.R.string.ID_ChargeTask_17));
			isSuccess = false;
		}
		return isSuccess;
	}

	/* 发送短信息 smsAddress:接收者 smsContent:短信内容 */
	public static boolean sendSMSMessage2(String smsAddress, String smsContent) {
		System.out.println("sendMessage smsAddress=" + smsAddress + ",smsContent="
				+ smsContent);
		/** true:发送成功 false:发送失败 */
		boolean isSuccess = false;
		String hintStr = "";
		try {
			SmsManager smsManager = SmsManager.getDefault();
			List<String> messages = smsManager.divideMessage(smsContent);
			for (String msg : messages) {
				smsManager.sendTextMessage(smsAddress, null, msg, null, null);
			}
			hintStr = Locale.get(WaWaSystem.getActivity(), com.obreno.wawagame.jjlord3TH.R.string.ID_ChargeTask_19).replaceAll(
					"address>", "");
			if (status.equals("2.4")) {
				hintStr = tip24;
				SMSSuccessDialog(WaWaSystem.getActivity(), hintStr);
			}
			System.out.println("sucess send sms message[" + smsContent + "] to " + smsAddress);
			isSuccess = true;
		} catch (Throwable t) {
			System.out.println("Send sms caught: ");
			t.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Renders a MessageObj; message1 must be one. The close button shows only for the CANCEL or
	 * EXIT label and the confirm button only for OK or AGAIN, but a non-null label still gets its
	 * listener. Each dialog is dismissed before softKeyAction runs, so a dialog it opens is not
	 * closed by mistake.
	 */
	public void matchHKDialog(Context mContext, Object message1) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.upomp_lthj_splash, null);
		final Dialog dialog = GameHelp.displayBigDialog(view);

		TextView description = (TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.description);
		String rightkey = ((MessageObj) message1).rightKey;
		String leftKey = ((MessageObj) message1).leftKey;
		String str = ((MessageObj) message1).message;
		Log.i(Tag, "str=" + str);

		description.setText(GameHelp.getRichString(str));
		ImageButton imageButton_close = (ImageButton) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.close);
		imageButton_close.setVisibility(View.GONE);
		if (rightkey != null) {

			if (rightkey.equals(CMD_CANCEL)) {
				imageButton_close.setVisibility(View.VISIBLE);
				imageButton_close.setBackgroundDrawable(BitmapUtil.getDrawable(
						WaWaSystem.getActivity(), R.drawable.upomp_lthj_keybtn_enlarge_1, null));
			}

			else if (rightkey.equals(CMD_EXIT)) {
				imageButton_close.setVisibility(View.VISIBLE);
				imageButton_close.setBackgroundDrawable(BitmapUtil.getDrawable(
						WaWaSystem.getActivity(), R.drawable.upomp_lthj_keybtn_enlarge_1, null));

			}

			ChangeImageButtonStyle.setButtonStateChangeListener(imageButton_close);
			imageButton_close.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					WaWaSystem.ignoreWait();
					softKeyAction(((MessageObj) message1).rightKey);
				}
			});

		}

		ImageButton imageButton = (ImageButton) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.match);
		imageButton.setVisibility(View.GONE);
		if (leftKey != null) {
			if (leftKey.equals(CMD_OK)) {
				imageButton.setVisibility(View.VISIBLE);

			}

			else if (leftKey.equals(CMD_AGAIN)) {
				imageButton.setVisibility(View.VISIBLE);

			}
			int textColor = mContext.getResources().getColor(com.obreno.wawagame.jjlord3TH.R.color.deep_brown);
			int borderColor = mContext.getResources().getColor(com.obreno.wawagame.jjlord3TH.R.color.brown);
			// The confirm button always shows the same text whatever its label, drawn at one
			// twelfth of the screen height.
			BitmapFont bitmapFont = new BitmapFont("確定", WaWaSystem.screenHeight * (1f / 12.0f));
			bitmapFont = bitmapFont.setBorder(borderColor).disableBold();
			bitmapFont = bitmapFont.setColor(textColor);
			imageButton.setImageBitmap(bitmapFont.getBitmap());
			ChangeImageButtonStyle.setButtonStateChangeListener(imageButton);
			imageButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					softKeyAction(((MessageObj) message1).leftKey);

				}
			});

		}
	}

	/**
	 * For a positive numeric userID, stores userpwd in sysUser slot 7 and shows the id (also as
	 * the nickname) and the password; pressing the button runs checkStatus. Without such an id,
	 * checkStatus runs directly.
	 */
	public void registerAndLoginDialog(Context mContext) {
		if (userID != null && userID.length() != 0 && Integer.parseInt(userID) > 0) {
			WaWaSystem.sysUser.setObjectValue(7, userpwd);
			View view = LayoutInflater.from(mContext).inflate(R.layout.upomp_lthj_supportcard, null);
			final Dialog dialog = GameHelp.displayBigDialog(view);

			TextView description = (TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.description);
			StringBuilder description_str = new StringBuilder();
			if (userinf.equals("1")) {
				description_str.append("歡迎加入蛙蛙樂園，鬥地主是本社區人氣最旺的真人對戰網遊。\n\n");
			} else {
				description_str.append("您已是註冊用戶，鬥地主是本社區人氣最旺的真人對戰網遊。\n\n");
			}
			// Colour markup tags that GameHelp.getRichString consumes when the text is set.
			description_str.append("[meta fontColor=\"0xff0000\" /]蛙號：");
			description_str.append("[meta fontColor=\"0xffff33\" /]" + userID);
			description_str.append("\n");
			description_str.append("[meta fontColor=\"0xff0000\" /]昵稱：");
			description_str.append("[meta fontColor=\"0xffff33\" /]" + userID);
			description_str.append("\n");
			description_str.append("[meta fontColor=\"0xff0000\" /]密碼：");
			description_str.append("[meta fontColor=\"0xffff33\" /]" + userpwd);
			description_str.append("\n");
			description.setText(GameHelp.getRichString(description_str.toString()));

			ImageButton imageButton = (ImageButton) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.dialog_register_logon);
			int textColor = mContext.getResources().getColor(com.obreno.wawagame.jjlord3TH.R.color.deep_brown);
			int borderColor = mContext.getResources().getColor(com.obreno.wawagame.jjlord3TH.R.color.brown);
			BitmapFont bitmapFont = new BitmapFont("立即進入", WaWaSystem.screenHeight * (1f / 12.0f));
			bitmapFont = bitmapFont.setBorder(borderColor).disableBold();
			bitmapFont = bitmapFont.setColor(textColor);
			imageButton.setImageBitmap(bitmapFont.getBitmap());
			imageButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					WaWaSystem.ignoreWait();
					dialog.dismiss();
					checkStatus();
				}
			});
		} else {
			checkStatus();
		}
	}

	/**
	 * Same dialog as registerAndLoginDialog, but its button calls logonRequest directly instead of
	 * checkStatus.
	 */
	public void registerAndLoginDialog_new(Context mContext) {
		if (userID != null && userID.length() != 0 && Integer.parseInt(userID) > 0) {
			WaWaSystem.sysUser.setObjectValue(7, userpwd);
			View view = LayoutInflater.from(mContext).inflate(R.layout.upomp_lthj_supportcard, null);
			final Dialog dialog = GameHelp.displayBigDialog(view);

			TextView description = (TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.description);
			StringBuilder description_str = new StringBuilder();
			if (userinf.equals("1")) {
				description_str.append("歡迎加入蛙蛙樂園，鬥地主是本社區人氣最旺的真人對戰網遊。\n\n");
			} else {
				description_str.append("您已是註冊用戶，鬥地主是本社區人氣最旺的真人對戰網遊。\n\n");
			}
			description_str.append("[meta fontColor=\"0xff0000\" /]蛙號：");
			description_str.append("[meta fontColor=\"0xffff33\" /]" + userID);
			description_str.append("\n");
			description_str.append("[meta fontColor=\"0xff0000\" /]昵稱：");
			description_str.append("[meta fontColor=\"0xffff33\" /]" + userID);
			description_str.append("\n");
			description_str.append("[meta fontColor=\"0xff0000\" /]密碼：");
			description_str.append("[meta fontColor=\"0xffff33\" /]" + userpwd);
			description_str.append("\n");
			description.setText(GameHelp.getRichString(description_str.toString()));

			ImageButton imageButton = (ImageButton) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.dialog_register_logon);
			int textColor = mContext.getResources().getColor(com.obreno.wawagame.jjlord3TH.R.color.deep_brown);
			int borderColor = mContext.getResources().getColor(com.obreno.wawagame.jjlord3TH.R.color.brown);
			BitmapFont bitmapFont = new BitmapFont("立即進入", WaWaSystem.screenHeight * (1f / 12.0f));
			bitmapFont = bitmapFont.setBorder(borderColor).disableBold();
			bitmapFont = bitmapFont.setColor(textColor);
			imageButton.setImageBitmap(bitmapFont.getBitmap());
			imageButton.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
					WaWaSystem.ignoreWait();
					dialog.dismiss();
					logonRequest();
				}
			});
		} else {
			checkStatus();
		}
	}

	/**
	 * Scrollable notice whose close button sends HK_Status24Handler_CODE, so closing it starts
	 * logonRequest on the HKAuth that last ran its constructor; without one, HK_Status24Handler is
	 * still null.
	 */
	public static void SMSSuccessDialog(final Context mContext, String tips) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.upomp_lthj_quickpay_userinfo,
				null);
		final Dialog dialog = GameHelp.displayBigDialog(view);

		TextView description = (TextView) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.description);
		description.setMovementMethod(ScrollingMovementMethod.getInstance());
		description.setText(GameHelp.getRichString(tips));
		ImageButton imageButton = (ImageButton) view.findViewById(com.obreno.wawagame.jjlord3TH.R.id.close);
		imageButton.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(),
				R.drawable.upomp_lthj_keybtn_enlarge_1, null));
		ChangeImageButtonStyle.setButtonStateChangeListener(imageButton);
		imageButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				WaWaSystem.ignoreWait();
				HKAuth.HK_Status24Handler.sendEmptyMessage(HK_Status24Handler_CODE);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Sets the password that logonRequest sends and the registration dialogs show.
	 */
	public void setUserPwd(String userPwd) {
		userpwd = userPwd;
	}

	public String getUserPwd() {
		return userpwd;
	}

}
