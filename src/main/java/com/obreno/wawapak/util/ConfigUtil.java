/*
 * Keeps a Properties file under the external storage root. Each get reloads the whole file, and
 * each set reloads it, changes one key and rewrites the file, so no copy stays in memory. A
 * missing file or a read error gives empty properties, so a get then returns null.
 */
package com.obreno.wawapak.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Settings kept on the SD card, so that they outlive the game's own data (e.g. the device's MAC
 * address, key 69). They are stored by key in wawagame/config.properties.
 */
public class ConfigUtil {

	private static File file() {
		return new File(Environment.getExternalStorageDirectory(), "wawagame/config.properties");
	}

	private static Properties load() {
		Properties p = new Properties();
		try {
			FileInputStream in = new FileInputStream(file());
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		return p;
	}

	/** The value under key, or null when there is none (or no SD card). */
	public static String getConfigFromSdcard(int key) {
		return load().getProperty(String.valueOf(key));
	}

	/** Stores the value under key; nothing happens without a writable SD card. */
	public static void setConfigToSdcard(int key, String value) {
		Properties p = load();
		p.setProperty(String.valueOf(key), value);
		File f = file();
		// Creates the wawagame folder when it is missing; if it cannot be made, opening the file
		// fails and nothing is stored.
		f.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				// With a null comment, store writes only its date line and the key=value lines.
				p.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}
}
