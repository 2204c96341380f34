/*
 * Reads the location a provider last cached; no new fix is requested.
 */
package com.obreno.wawapak.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obreno.wawapak.scene.WaWaSystem;

/** The player's location, from the GPS or from the network (Wi-Fi); it needs the location permissions. */
public class WaWaLocationManger {
	/** The last location found; null before. */
	public static Location location;

	public static void do_gps() {
		find(LocationManager.GPS_PROVIDER);
	}

	public static void do_wifi() {
		find(LocationManager.NETWORK_PROVIDER);
	}

	private static void find(String provider) {
		LocationManager manager = (LocationManager) WaWaSystem.getActivity().getSystemService(Context.LOCATION_SERVICE);
		// Each call replaces the stored value. getLastKnownLocation may return null, and without
		// the permission it throws SecurityException.
		location = manager.getLastKnownLocation(provider);
	}
}
