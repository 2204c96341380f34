package com.galtenor.open;

/**
 * Small replacement for the update SDK's global settings: each is a JVM system property, off
 * unless set (for example -DUSE_LEBIAN=true turns the update receiver on).
 */
public class GlobalSettingsHelper {
	public static boolean getGlobalBoolean(String name) {
		return Boolean.getBoolean(name);
	}
}
