/*
 * True when external storage is mounted with read and write access.
 */
package com.dallero.utils;

import android.os.Environment;

public class FileUtils {

    public static boolean isSdcardValid() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
