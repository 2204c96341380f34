/*
 * Looks up a resource id in the host package by name and type.
 */
package com.obmerex.channel.sdk.util;

import android.content.Context;

/**
 * Finds the host app's resources by type and name, so the SDK needs no R class.
 */
public class ResourceUtil {

    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when no such resource exists, so callers should check the id
        // before using it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
