/*
 * Writes bytes to a file, creating its folders first, and reports whether external storage is
 * mounted.
 */
package com.obmerex.channel.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void writeFile(byte[] data, String path) throws IOException {
        File file = new File(path);
        // The path must name a parent folder, because getParentFile is null otherwise. The result
        // of mkdirs is ignored, so a failure shows up as the stream's exception.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static boolean IsSDExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
