package mm.sms.purchasesdk;

import java.util.HashMap;

/** Part of the stand-in for the China Mobile MM SMS purchase SDK: its result listener. */
public interface OnSMSPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap result);
}
