/*
 * Asks the runtime for repeated garbage collection and finalization passes.
 */
package com.galvavio.game.util;

/** Memory safety helpers. */
public class WawaSafe {
	/** Runs the garbage collector and the finalizers the given number of times. */
	public static void GC(int times) {
		for (int i = 0; i < times; i++) {
			System.gc();
			System.runFinalization();
		}
	}
}
