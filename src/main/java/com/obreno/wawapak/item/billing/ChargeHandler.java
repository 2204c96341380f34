/*
 * Keeps one static observer and forwards the billing callbacks to it. Calls made before register,
 * or after a null register, are ignored.
 */
package com.obreno.wawapak.item.billing;

/** Hands the billing service's answers to the registered observer (the charge centre's). */
public class ChargeHandler {
	private static ChargeObserver observer;

	public static void register(ChargeObserver chargeObserver) {
		// A new registration replaces the previous observer.
		observer = chargeObserver;
	}

	/**
	 * Package-private, so only classes in this package can report through it.
	 */
	static void billingSupported(boolean supported) {
		if (observer != null) {
			observer.onBillingSupported(supported);
		}
	}

	static void purchaseStateChanged(String productId, boolean paid) {
		if (observer != null) {
			observer.onPurchaseStateChange(productId, paid);
		}
	}
}
