package com.teltavik.beans;

/** Stand-in for the UniPay SDK's pay item; the stand-in UniPay makes no payment, so it keeps none. */
public class PayValueBean {
	public PayValueBean(String platformCode, String payCode, String name, int money, String orderId) {
	}
}
