/*
 * Holds three public strings that whoever builds the dialog fills in; all of them start as null.
 */
package com.obreno.wawapak.item;

/** A message for a dialog, with the texts of its two soft keys. */
public class MessageObj {
	public String message;
	public String leftKey;
	public String rightKey;
}
