/*
 * Plain holder of two public fields, which start as false and 0.
 */
package com.obreno.wawapak.member;

/** The player's membership as the server reports it; MemberManager keeps the one instance. */
public class Member {
	public boolean memberIdentity;
	/** Days of membership left. */
	public int memberPeriod;
}
