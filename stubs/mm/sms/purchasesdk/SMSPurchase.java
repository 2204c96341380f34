package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the China Mobile MM SMS purchase SDK (a billing service, not available here):
 * initialisation succeeds (code 1000) once the app's id and key are set, and every order is
 * answered not paid (code NOT_PAID), each on the UI thread.
 */
public class SMSPurchase {
	public static final int INIT_OK = 1000, INIT_NO_APP_INFO = 1100, NOT_PAID = 1401;
	private static SMSPurchase instance;
	private String appId;

	public static synchronized SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		final int code = appId != null && appId.length() > 0 ? INIT_OK : INIT_NO_APP_INFO;
		post(new Runnable() {
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener, String userData) {
		// Always not paid, with a null map and no SMS; the MM SDK's smsOrder sends the billing SMS
		// and reports how it went.
		post(new Runnable() {
			public void run() {
				listener.onBillingFinish(NOT_PAID, null);
			}
		});
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case INIT_NO_APP_INFO:
			return "缺少应用信息";
		case NOT_PAID:
			return "未支付";
		default:
			return "错误" + code;
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
