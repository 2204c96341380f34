/*
 * Both fields are static, so the process holds one purchase's data at a time.
 */
package com.obreno.wawapak.item.billing;

/** The Google purchase under way: the product asked for and the server's order id as its nonce. */
public class ChargeSecurity {
	public static long nonce;
	public static String productID;
}
