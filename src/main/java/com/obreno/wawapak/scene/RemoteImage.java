/*
 * Looks up a server image that is already saved in the current screen's private files and decodes
 * it; nothing here downloads an image.
 */
package com.obreno.wawapak.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Images of the server (players' heads) that the client keeps in its files, as
 * "remote_<id>_<size>.png" (size as RemoteImageUtil.getImageSize gives it).
 */
public class RemoteImage {

	/** The image in the given size, or null when the client holds none. */
	public static Bitmap getRemoteImage(String id, int size) {
		// getFileStreamPath resolves the name in the app's private files directory, e.g. id "12"
		// and size 64 give remote_12_64.png.
		File f = WaWaSystem.getActivity().getFileStreamPath("remote_" + id + "_" + size + ".png");
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}
}
