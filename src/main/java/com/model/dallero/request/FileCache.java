/*
 * Stores stream contents as one file per key under a "requests" folder in the app's cache
 * directory. setKey must come before hasCache, isExpired, get or save, because file() builds the
 * path from the current key. Age is judged by the file's modification time against validity.
 */
package com.model.dallero.request;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One file per key under the app's cache folder; its modification time is the age of the entry.
 */
public class FileCache {
    private final File dir;
    /**
     * Milliseconds; with the default 0 an entry counts as expired once any time has passed since
     * it was written.
     */
    private long validity;
    private String key;

    public FileCache(Context context) {
        dir = new File(context.getCacheDir(), "requests");
    }

    public void setValidity(long validity) {
        this.validity = validity;
    }

    /**
     * Returns this so that a lookup chains, e.g. setKey(k).get().
     */
    public FileCache setKey(String key) {
        this.key = key;
        return this;
    }

    private File file() {
        return new File(dir, key);
    }

    public boolean hasCache() {
        return file().isFile();
    }

    public boolean isExpired() {
        // With validity 60000 and a file written 61 s ago, 61000 > 60000, so it is expired; a
        // missing file also counts as expired.
        return !hasCache() || System.currentTimeMillis() - file().lastModified() > validity;
    }

    public InputStream get() {
        try {
            // The caller owns the returned stream and must close it.
            return new FileInputStream(file());
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void save(InputStream is) {
        // The folder is created on first save; if that fails, opening the file throws and the
        // catch below handles it.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file());
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // After a failed read or write the partial file is removed, so hasCache never reports
            // a cut-off entry.
            file().delete();
        }
    }
}
