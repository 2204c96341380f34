package com.obreno.wawapak.item.billing;

import android.content.Context;

/**
 * Stand-in for the market's in-app billing service, which is not available here: it reports
 * billing as supported and answers every purchase as not paid, through ChargeHandler.
 */
public class ChargeService {
	/** The stand-in needs no context. */
	public void setContext(Context context) {
	}

	public void checkBillingSupported() {
		ChargeHandler.billingSupported(true);
	}

	/** Accepts the request (true) and answers it unpaid. */
	public boolean requestPurchase(String productId, String developerPayload) {
		ChargeHandler.purchaseStateChanged(productId, false);
		return true;
	}
}
